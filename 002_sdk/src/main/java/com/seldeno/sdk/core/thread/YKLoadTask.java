/*
 * Runnable that asks an ad, held through a SoftReference, to fetch its content, and does nothing
 * once the ad has been garbage collected.
 */
package com.seldeno.sdk.core.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;

public class YKLoadTask<T extends IAD> implements Runnable {

    private SoftReference<T> softReference;

    public YKLoadTask(T ad) {
        softReference = new SoftReference<T>(ad);
    }

    @Override
    public void run() {
        T ad = softReference.get();
        if (null == ad) return;
        ad.getAdContent();
    }

}
