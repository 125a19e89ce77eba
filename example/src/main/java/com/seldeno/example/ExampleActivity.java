/*
 * Builds one vertical layout and starts three generations of the SDK from it. Banners for 001, 002
 * and 003 are added to the layout. Reward videos for 001, 003 and 002 are loaded, and each shows
 * itself from its onVideoCached callback. Every callback goes through log, which appends to events
 * and prints a tagged line, so the order of callbacks can be checked afterwards. 001 and 003 name
 * a placement with one string, while 002 takes an app name and a slot string.
 */
package com.seldeno.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.ads.rewardvideo.ReWardVideoHandler;
import com.seldeno.sdk.core.ads.rewardvideo.YKReWardVideoHandler;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.RewardVideoListener;
import com.seldeno.sdk.core.pi.YKRewardVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small app that uses the SDK as an app does, one part per generation, and logs every callback it gets.
 */
public class ExampleActivity extends Activity {

    /** Every callback so far, e.g. "002 banner: onADPresent". */
    public final List<String> events = new CopyOnWriteArrayList<>();

    void log(String event) {
        // events is a CopyOnWriteArrayList, so it can be read safely while callbacks keep adding
        // to it.
        events.add(event);
        System.out.println("[example] " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        // 001: a banner from the placement's configuration (placement g1-banner: the SDK's own server)
        BannerView banner001 = new BannerView(this, "g1-banner");
        // Each callback logs under a generation and ad-type prefix, so lines from the three SDKs
        // can be told apart.
        banner001.setAggAdListener(new IAdListener() {
            @Override public void onADReceive() { log("001 banner: onADReceive"); }
            @Override public void onADPresent() { log("001 banner: onADPresent"); }
            @Override public void onADClicked() { log("001 banner: onADClicked"); }
            @Override public void onADLeftApplication() { log("001 banner: onADLeftApplication"); }
            @Override public void onADClose() { log("001 banner: onADClose"); }
            // onNoAD logs the message's code and text after the callback name.
            @Override public void onNoAD(AdMessage msg) { log("001 banner: onNoAD " + msg.getCode() + " " + msg.getMsg()); }
            @Override public void onADDismissed() { log("001 banner: onADDismissed"); }
        });
        root.addView(banner001);

        // 001: a reward video (placement g1-video), shown as soon as its file is cached
        final ReWardVideoHandler video001 = new ReWardVideoHandler();
        video001.load(this, "g1-video", new RewardVideoListener() {
            @Override public void onVideoLoadSuccess() { log("001 reward video: onVideoLoadSuccess"); }
            @Override public void onVideoLoadFail(String message) { log("001 reward video: onVideoLoadFail " + message); }
            @Override public void onAdShow() { log("001 reward video: onAdShow"); }
            @Override public void onShowFail(String message) { log("001 reward video: onShowFail " + message); }
            @Override public void onAdClose() { log("001 reward video: onAdClose"); }
            @Override public void onVideoAdClicked() { log("001 reward video: onVideoAdClicked"); }
            @Override public void onVideoComplete(String s) { log("001 reward video: onVideoComplete (reward) " + s); }
            @Override public void onVideoCached() {
                log("001 reward video: onVideoCached");
                // Showing from onVideoCached means show is called only once the video file is
                // ready, and its return value is logged.
                log("001 reward video: show() = " + video001.show());
            }
        });

        // 002: a banner from the placement's configuration (placement 2001: the SDK's own server)
        YeahkaBannerView banner = new YeahkaBannerView(this, "example-app", "2001");
        banner.setAggAdListener(new IYeahkaAdListener() {
            @Override public void onADReceive() { log("002 banner: onADReceive"); }
            @Override public void onADPresent() { log("002 banner: onADPresent"); }
            @Override public void onADClicked() { log("002 banner: onADClicked"); }
            @Override public void onADLeftApplication() { log("002 banner: onADLeftApplication"); }
            @Override public void onADClose() { log("002 banner: onADClose"); }
            @Override public void onNoAD(AdMessage msg) { log("002 banner: onNoAD " + msg.getCode() + " " + msg.getMsg()); }
            @Override public void onADDismissed() { log("002 banner: onADDismissed"); }
        });
        root.addView(banner);

        // 003: a banner from its placement's configuration (placement g3-banner: the SDK's own server)
        com.seldeno.sdk.ads.banner.BannerView banner3 = new com.seldeno.sdk.ads.banner.BannerView(this, "g3-banner");
        banner3.setAggListener(new com.seldeno.sdk.comm.pi.IAdListener() {
            @Override public void onADReceive() { log("003 banner: onADReceive"); }
            @Override public void onADPresent() { log("003 banner: onADPresent"); }
            @Override public void onADClicked() { log("003 banner: onADClicked"); }
            @Override public void onADLeftApplication() { log("003 banner: onADLeftApplication"); }
            @Override public void onADClose() { log("003 banner: onADClose"); }
            @Override public void onNoAD(AdMessage msg) { log("003 banner: onNoAD " + msg.getCode() + " " + msg.getMsg()); }
            @Override public void onADDismissed() { log("003 banner: onADDismissed"); }
        });
        root.addView(banner3);

        // 003: a reward video (placement g3-video), shown as soon as its file is cached
        final com.seldeno.sdk.ads.rewardvideo.ReWardVideoHandler video3 = com.seldeno.sdk.ads.rewardvideo.ReWardVideoHandler.getInstance();
        video3.load(this, "g3-video");
        // For 003, the listener is set in its own call after load instead of being passed to load.
        video3.setRewardVideoListener(new com.seldeno.sdk.comm.pi.RewardVideoListener() {
            @Override public void onVideoLoadSuccess() { log("003 reward video: onVideoLoadSuccess"); }
            @Override public void onVideoLoadFail(String msg) { log("003 reward video: onVideoLoadFail " + msg); }
            @Override public void onAdShow() { log("003 reward video: onAdShow"); }
            @Override public void onShowFail(String msg) { log("003 reward video: onShowFail " + msg); }
            @Override public void onAdClose() { log("003 reward video: onAdClose"); }
            @Override public void onVideoAdClicked() { log("003 reward video: onVideoAdClicked"); }
            @Override public void onVideoComplete(String msg) { log("003 reward video: onVideoComplete (reward) " + msg); }
            @Override public void onVideoCached() {
                log("003 reward video: onVideoCached");
                // Unlike 001 and 002, the result of show is not logged, only the fact that it was
                // called.
                video3.show();
                log("003 reward video: show()");
            }
        });

        // 002: a reward video (placement 2005), shown as soon as its file is cached
        final YKReWardVideoHandler video = new YKReWardVideoHandler();
        // The 002 handler takes the activity, app name, slot and listener in one load call.
        video.load(this, "example-app", "2005", new YKRewardVideoListener() {
            @Override public void onVideoLoadSuccess() { log("002 reward video: onVideoLoadSuccess"); }
            @Override public void onVideoLoadFail(String errorMsg) { log("002 reward video: onVideoLoadFail " + errorMsg); }
            @Override public void onAdShow() { log("002 reward video: onAdShow"); }
            @Override public void onShowFail(String errorMsg) { log("002 reward video: onShowFail " + errorMsg); }
            @Override public void onAdClose() { log("002 reward video: onAdClose"); }
            @Override public void onVideoAdClicked() { log("002 reward video: onVideoAdClicked"); }
            @Override public void onVideoComplete(String s) { log("002 reward video: onVideoComplete (reward) " + s); }
            @Override public void onVideoCached() {
                log("002 reward video: onVideoCached");
                // The returned value of show is logged, as it is for 001.
                log("002 reward video: show() = " + video.show());
            }
        });
    }
}
