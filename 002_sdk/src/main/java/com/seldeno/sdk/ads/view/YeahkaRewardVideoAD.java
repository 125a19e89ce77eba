/*
 * Ties the reward-video request type into YeahkaAdsView. getType supplies the type, initialize and
 * doTracking only log, and showContent draws nothing, so no listener callbacks come from this
 * class.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

/**
 * 激励视频广告
 */
public class YeahkaRewardVideoAD extends YeahkaAdsView {
    public YeahkaRewardVideoAD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YeahkaRewardVideoAD(Context context, String appKey, String adid, Hashtable<String, String> hashtable) {
        super(context, appKey, adid, hashtable);
    }

    public YeahkaRewardVideoAD(Context context, String appKey, String adid, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, includeLocation, animation);
    }

    public YeahkaRewardVideoAD(Context context, String appKey, String adid, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, mode, includeLocation, animation);
    }

    @Override
    protected void initialize(final Context context) {
        // Only logs; no layout is inflated and no child views are added here.
        YeahkaLogUtil.d("initialize RewardVideoAD");
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void doTracking() {
        // Only logs, with no impression or listener call.
        YeahkaLogUtil.d("RewardVideoAD  doTracking ");
    }

    @Override
    protected String getType() {
        // The REWARD_VIDEO request type is the only ad-specific value this class supplies.
        return YKADRequestType.REWARD_VIDEO.type();
    }


}
