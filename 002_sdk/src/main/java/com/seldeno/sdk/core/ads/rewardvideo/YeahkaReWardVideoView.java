/*
 * A rewarded-video ad view. Its Activity constructors obtain a ReWardVideoManager for the key and
 * adid, optionally with an orientation, and hand the proxy listener to that manager. Playback runs
 * through the inherited videoListener's showVideo. The constructor used for layout inflation calls
 * only the superclass, so it neither binds a manager nor sets a listener.
 */
package com.seldeno.sdk.core.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.logic.ReWardVideoManager;
import com.seldeno.sdk.core.pi.YKRewardVideoProxyListener;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;

@Keep
public class YeahkaReWardVideoView extends YKAdsLayout<ReWardVideoManager> {

    /**
     * Only show(String, String) sets this. show() reads it but leaves it unchanged.
     */
    private boolean showed = false;

    public YeahkaReWardVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public YeahkaReWardVideoView(Activity activity, String key, String adid, YKRewardVideoProxyListener rewardVideoListener) {
        super(activity, key, adid);
        initManager(ReWardVideoManager.getInstance(new SoftReference<Context>(activity), key, adid));
        setRewardVideoListener(rewardVideoListener);
    }

    public YeahkaReWardVideoView(Activity activity, int orientation, String key, String adid, YKRewardVideoProxyListener rewardVideoListener) {
        super(activity, orientation, key, adid);
        initManager(ReWardVideoManager.getInstance(new SoftReference<Context>(activity), key, adid));
        setRewardVideoListener(rewardVideoListener);
    }

    @Override
    public int getType() {
        return YKAdConstants.VIDEO_TYPE;
    }

    /**
     * Neither argument is read. The result of showVideo is recorded, so later calls skip playback
     * once a start has succeeded.
     */
    public void show(String mRewardId, String mUserId) {
        if (videoListener != null && !showed) {
            showed = videoListener.showVideo();
        }
    }

    /**
     * Returns showVideo's result without storing it, so isShowed keeps its previous value after
     * this path.
     */
    public boolean show() {
        if (videoListener != null && !showed) {
            return videoListener.showVideo();
        } else {
            return false;
        }
    }

    public void setRewardVideoListener(YKRewardVideoProxyListener iAdListener) {
        adsConfigManager.setVideoListener(iAdListener);
    }

    /**
     * Built the same way as the handler's map key: the key followed by this view's hash code.
     */
    public String getViewKey() {
        return key + hashCode();
    }

    public boolean isShowed() {
        return showed;
    }


}
