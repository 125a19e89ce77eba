package com.seldeno.sdk.core.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

/**
 * Loads the next ad on the timer thread. Once the target is collected it skips quietly, and a
 * repeating schedule is not cancelled here.
 */
public class YKReloadTask<T extends IAD> extends TimerTask {

    private SoftReference<T> softReference;

    public YKReloadTask(T yeahkaLayoutManager) {
        softReference = new SoftReference<T>(yeahkaLayoutManager);
    }


    @Override
    public void run() {

        T yeahkaAdsLayout = softReference.get();
        if (null == yeahkaAdsLayout) return;
        yeahkaAdsLayout.loadNextAd();
    }
}
