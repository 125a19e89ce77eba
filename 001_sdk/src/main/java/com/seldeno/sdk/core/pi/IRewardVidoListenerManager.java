/*
 * Adds a RewardVideoProxyListener slot to the IAdListener slot inherited from IAdListenerManager.
 */
package com.seldeno.sdk.core.pi;

public interface IRewardVidoListenerManager  extends IAdListenerManager{
    public void setVideoListener(RewardVideoProxyListener videoListener);
    public RewardVideoProxyListener getVideoListener();
}
