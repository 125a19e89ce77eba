/*
 * Adds a RewardVideoListener holder next to the general IAdListener inherited from
 * IAdListenerManager.
 */
package com.seldeno.sdk.comm.pi;

public interface IRewardVidoListenerManager extends IAdListenerManager{
    void setVideoListener(RewardVideoListener videoListener);

    RewardVideoListener getVideoListener();
}
