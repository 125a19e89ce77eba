package com.seldeno.sdk.comm.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class AppEnvironment$3 implements Application.ActivityLifecycleCallbacks {
    final AppEnvironment environment;

    AppEnvironment$3(AppEnvironment environment) {
        this.environment = environment;
    }

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (this.environment.activityCallback != null) {
            AppEnvironment.ActivityCallback activityCallback = this.environment.activityCallback;
        }
    }

    public final void onActivityStarted(Activity activity) {
        if (this.environment.activityCallback != null) {
            AppEnvironment.ActivityCallback activityCallback = this.environment.activityCallback;
        }
        AppEnvironment.startedActivityCount += 1;
    }

    public final void onActivityResumed(Activity activity) {
        if (this.environment.activityCallback != null) {
            this.environment.activityCallback.onResumed(activity);
        }
    }

    public final void onActivityPaused(Activity activity) {
        if (this.environment.activityCallback != null) {
            this.environment.activityCallback.onPaused(activity);
        }
    }

    public final void onActivityStopped(Activity activity) {
        AppEnvironment.startedActivityCount -= 1;
        if (this.environment.activityCallback != null) {
            AppEnvironment.ActivityCallback activityCallback = this.environment.activityCallback;
        }
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (this.environment.activityCallback != null) {
            AppEnvironment.ActivityCallback activityCallback = this.environment.activityCallback;
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        if (this.environment.activityCallback != null) {
            this.environment.activityCallback.onDestroyed(activity);
        }
    }
}
