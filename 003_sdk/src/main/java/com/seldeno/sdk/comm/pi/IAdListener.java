/*
 * Callbacks an ad reports through: receipt, no ad with an AdMessage, presentation, click, leaving
 * the app, close and dismissal.
 */
package com.seldeno.sdk.comm.pi;

import com.seldeno.sdk.core.constants.AdMessage;

public interface IAdListener {

	public void onADReceive();

	public void onNoAD(AdMessage errorMsg);

	public void onADClose();

	public void onADPresent();

	/**
	 * 广告点击回调
	 */
	public void onADClicked();

	/**
	 * 离开应用时回调
	 */
	public void onADLeftApplication();

	/**
	 * 广告关闭回调
	 */
	public void onADDismissed();

}
