/*
 * Lets a view ask the adapter registered with it to show the video that adapter has cached.
 */
package com.seldeno.sdk.comm.pi;

/**
 * 激励视频展示：加载成功的适配器通过 AdRotationView.setVideoListener 注册自己
 */
public interface IVideoListener {
    void showVideo();
}
