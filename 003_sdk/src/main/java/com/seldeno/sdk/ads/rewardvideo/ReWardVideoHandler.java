/*
 * Holds one process-wide ReWardVideoView for rewarded video. A load call builds a new view, and
 * show and setRewardVideoListener then act on the view from the latest load. Before any load, show
 * only logs and setRewardVideoListener does nothing, so callers should load first, then set the
 * listener, then show.
 */
package com.seldeno.sdk.ads.rewardvideo;

import android.app.Activity;

import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

/**
 * 激励视频加载
 */
public class ReWardVideoHandler {

    private static ReWardVideoHandler reWardVideoHandler;


    private ReWardVideoView reWardVideoView;

    private ReWardVideoHandler(){

    }

    public static ReWardVideoHandler getInstance(){
        // Creates the holder lazily on the first call. Later calls return the same instance.
        if(reWardVideoHandler == null){
            synchronized (ReWardVideoHandler.class){
                    reWardVideoHandler = new ReWardVideoHandler();
            }
        }
      return reWardVideoHandler;
    }


    public void show(){
        if(reWardVideoView != null)
            reWardVideoView.show();
        else
            YeahkaLogUtil.d("视频没有加载！！！ 请先加载");
    }

    public void load(Activity  activity, int mode, String appId){
         // Each load replaces the held view with a new one. A listener set on the old view has to
         // be set again after a reload.
         reWardVideoView = new ReWardVideoView(activity,mode,appId);
    }

    public void load(Activity  activity, String appId){
        reWardVideoView = new ReWardVideoView(activity,appId);
    }


    /**
     * 监听广告
     */
    public void setRewardVideoListener(RewardVideoListener listener){
        // When no load has happened yet, the listener is dropped without any log.
        if(reWardVideoView != null)
         reWardVideoView.setRewardVideoListener(listener);
    }

}
