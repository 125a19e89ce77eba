package com.seldeno.sdk.core.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;

/**
 * The soft reference lets the target be collected before the task runs, and then run does nothing.
 */
public class YKLoadTask<T extends IAD> implements Runnable {

    private SoftReference<T> softReference;

    public YKLoadTask(T yeahkaLayoutManager) {
        softReference = new SoftReference<T>(yeahkaLayoutManager);
    }

    @Override
    public void run() {
        T yeahkaLayoutManager = softReference.get();
        if (null == yeahkaLayoutManager) return;
        yeahkaLayoutManager.getAdContent();
    }

}
