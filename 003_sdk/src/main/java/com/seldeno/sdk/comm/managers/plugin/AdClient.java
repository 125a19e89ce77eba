/*
 * Serializes an ad request to JSON with Gson, posts it through the executor from ReqManager, and
 * turns the reply back into an AdResponse. parseResponse keeps a reply only when its return code
 * is "200" and it carries at least one ad. It then sets the first ad's refresh interval, preflight
 * flag and YKAdType from that ad's admt value. Any other reply comes back as null.
 */
package com.seldeno.sdk.comm.managers.plugin;

import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.ads.models.YKAdType;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.comm.models.bean.AdResponse;
import com.seldeno.sdk.comm.models.bean.AdsRequest;
import com.google.gson.Gson;

import java.util.List;

/**
 * Sends ads requests and reads ads from the server.
 */
public final class AdClient {

	/**
	 * Send the ads request to the ad server and parse its response.
	 */
	public static AdResponse send(final AdsRequest request) {

		Gson gson = new Gson();
		String msg = gson.toJson(request);
		String resp = ReqManager.getExecutor().get("https://sdk.adnetwork.example/sdk", MethodName.POST, msg);

		return parseResponse(resp);
	}

	public static AdResponse parseResponse(String response) {
		AdResponse adModel = null;
		Gson gson = new Gson();
		adModel = gson.fromJson(response, AdResponse.class);

		// The code is compared as the string "200", so a reply with code "500", a null ads list or
		// an empty one all end in the else branch and return null, never a partial model.
		if (adModel != null && "200".equals(adModel.getReturncode()) && adModel.getAds() != null && !adModel.getAds().isEmpty()) {

			/* type 1:"视频",2:"文本",3:"图文",4:"自定义html" */
			List<AdEntity> adList = adModel.getAds();

			// Only the first ad in the list is adjusted; an admt value outside 1 to 4 leaves that
			// ad exactly as parsed.
			switch (adList.get(0).getAdmt()) {
				case 1:
					adList.get(0).setRefresh(15);
					adList.get(0).setSkipPreflight(true);
					adList.get(0).setAdtype(YKAdType.VAST);
					break;
				case 2:
				case 3:
					adList.get(0).setRefresh(15);
					adList.get(0).setSkipPreflight(true);
					adList.get(0).setAdtype(YKAdType.PARAMTER);
					break;
				case 4:
					adList.get(0).setRefresh(15);
					adList.get(0).setAdtype(YKAdType.HTML);
					break;
			}


		} else {
			adModel = null;
		}

		return adModel;
	}

}
