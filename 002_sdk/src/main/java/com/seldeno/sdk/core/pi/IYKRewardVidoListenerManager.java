/*
 * Extends the ad listener manager contract with a setter and getter for a reward-video proxy
 * listener.
 */
package com.seldeno.sdk.core.pi;

public interface IYKRewardVidoListenerManager extends IYeahkaAdListenerManager {

    void setVideoListener(YKRewardVideoProxyListener yeahkaVideoListener);

    public YKRewardVideoProxyListener getVideoListener();
}
