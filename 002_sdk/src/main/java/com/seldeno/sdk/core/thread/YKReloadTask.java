/*
 * TimerTask that makes a softly referenced ad load its next ad each time the timer fires, and
 * skips silently after the ad has been collected.
 */
package com.seldeno.sdk.core.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

public class YKReloadTask<T extends IAD> extends TimerTask {

    private SoftReference<T> softReference;

    public YKReloadTask(T ad) {
        softReference = new SoftReference<T>(ad);
    }


    @Override
    public void run() {

        T ad = softReference.get();
        if (null == ad) return;
        ad.loadNextAd();
    }
}
