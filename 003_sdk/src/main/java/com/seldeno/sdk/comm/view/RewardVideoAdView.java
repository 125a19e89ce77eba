/*
 * Shows a reward video ad by starting RewardVideoActivity with the response's first ad as the
 * intent extra "agg_reward_video". initView inflates no layout, and trackImpression only writes a
 * log line.
 */
package com.seldeno.sdk.comm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seldeno.sdk.comm.activity.RewardVideoActivity;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

public class RewardVideoAdView extends BaseAdView {


    public RewardVideoAdView(Context context, String placementid, Hashtable<String, String> params) {
        super(context, placementid, params);
    }

    @Override
    protected final void initView(Context context) {

        YeahkaLogUtil.d("initialize RewardVideoAD");
    }

    @Override
    protected final void renderAd() {
        // The cast requires this view to have been created with an Activity context; any other
        // Context makes it throw ClassCastException.
        Activity activity = (Activity) getContext();
        if (activity == null) return;


        Intent intent = new Intent(activity, RewardVideoActivity.class);
        // The activity reads the ad back under this same key.
        intent.putExtra("agg_reward_video", response.getAds().get(0));
        activity.startActivity(intent);
    }

    @Override
    public final void trackImpression() {
        YeahkaLogUtil.d("RewardVideoAD  doTracking ");
    }

    @Override
    protected String getType() {
        return YKADRequestType.REWARD_VIDEO.type();

    }

}
