package com.seldeno.sdk.core.net;

import java.util.concurrent.ArrayBlockingQueue;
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
                // 5 core threads and at most 10. Threads above the core count start only once the
                // 5-slot queue is full, and idle ones end after 500 ms. With 10 running and 5
                // queued, execute throws RejectedExecutionException.
                if (null == executor) {
                    //也可采用PriorityBlockingQueue<Runnable>版(支持优先级)
                    executor = new ThreadPoolExecutor(5, 10, 500,
                            TimeUnit.MILLISECONDS,
                            new ArrayBlockingQueue<Runnable>(5));
                }
            }
        }
    }



    public boolean addTask(Runnable runnable) {
        // False only while no pool exists. After getInstance the pool always exists.
        if (null == executor){
            return false;
        }
        // A rejection surfaces as an exception to the caller, not as false.
        executor.execute(runnable);
        return true;
    }


}
