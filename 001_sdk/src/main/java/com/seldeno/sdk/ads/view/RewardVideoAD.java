/*
 * Ad view that only declares the reward-video request type on top of AdsView: initialize and
 * doTracking just log, showContent does nothing, and no layout or listener callback comes from
 * this class.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

public class RewardVideoAD extends AdsView {
    public RewardVideoAD(Context context, String placementId, Hashtable<String, String> parameters) {
        super(context, placementId, parameters);
    }

    public RewardVideoAD(Context context, String placementId, boolean includeLocation, boolean animation) {
        super(context, placementId, includeLocation, animation);
    }

    public RewardVideoAD(Context context, String placementId, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, placementId, mode, includeLocation, animation);
    }

    public RewardVideoAD(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initialize(Context context) {
        YeahkaLogUtil.d("initialize RewardVideoAD");
    }

    /**
     * Empty, so a received response produces no view content and no listener calls from this
     * class.
     */
    @Override
    protected void showContent() {

    }

    @Override
    public void doTracking() {
        YeahkaLogUtil.d("RewardVideoAD  doTracking ");
    }

    /**
     * Reports REWARD_VIDEO as the type string.
     */
    @Override
    protected String getType() {
        return YKADRequestType.REWARD_VIDEO.type();
    }
}
