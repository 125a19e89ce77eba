/*
 * Registers one lifecycle observer on the Application the first time getInstance runs. That
 * observer forwards every event to whichever callbacks object is in the slot at that moment.
 * setActivityLifecycleCallbacks replaces the slot, so only one listener receives events at a time.
 * Passing null stops forwarding without unregistering anything.
 */
package com.seldeno.sdk.core.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Registers one lifecycle callback on the Application and forwards its events to a single slot,
 * which an ad view (a splash, for example) sets to learn when its activity comes back.
 */
public class InitHelper {
    private static InitHelper instance;
    /**
     * volatile, so a listener set on one thread is seen by the lifecycle handlers, which run on
     * the main thread.
     */
    private volatile MyActivityLifecycleCallbacks callbacks;

    /**
     * An empty sub-interface, so an implementer must supply all seven callbacks of the platform
     * interface.
     */
    public interface MyActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    }

    private InitHelper(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Read once into a local so that a null set between the check and the call cannot
                // cause a NullPointerException; each handler below does the same.
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyActivityLifecycleCallbacks c = callbacks;
                if (c != null) c.onActivityDestroyed(activity);
            }
        });
    }

    public static synchronized InitHelper getInstance(Context context) {
        if (instance == null) {
            // The cast works for the ordinary application context. The observer is registered only
            // here, once per process, because the instance is kept.
            instance = new InitHelper((Application) context.getApplicationContext());
        }
        return instance;
    }

    public void setActivityLifecycleCallbacks(MyActivityLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public MyActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return callbacks;
    }
}
