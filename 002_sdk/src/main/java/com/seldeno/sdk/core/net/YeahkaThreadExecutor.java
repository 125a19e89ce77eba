package com.seldeno.sdk.core.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YeahkaThreadExecutor {

    private static YeahkaThreadExecutor instance = null;

    private static ThreadPoolExecutor executor = null;

    public static YeahkaThreadExecutor getInstance(){
        if (instance == null){
            synchronized (YeahkaThreadExecutor.class){
                if (instance == null){
                    instance = new YeahkaThreadExecutor();
                    //到这才new Obj,把初始化动作放到这儿.
                    instance.init();
                }
            }
        }
        return instance;
    }



    private YeahkaThreadExecutor() {
    }

    /**
     * 在双重锁中做初始化操作
     */
    private void init() {
        if (null == executor) {//第一个检查锁的操作
            synchronized (this) {
                // 5 core threads. The queue has no bound, so tasks beyond the 5 running wait their
                // turn instead of being rejected (and no thread above the core count starts).
                if (null == executor) {
                    //也可采用PriorityBlockingQueue<Runnable>版(支持优先级)
                    executor = new ThreadPoolExecutor(5, 10, 500,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
    }



    public boolean addTask(Runnable runnable) {
        // False only while no pool exists. After getInstance the pool always exists.
        if (null == executor){
            return false;
        }
        executor.execute(runnable);
        return true;
    }


}
