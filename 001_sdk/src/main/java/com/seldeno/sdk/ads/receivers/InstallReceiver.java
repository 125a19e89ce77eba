/*
 * Turns package broadcasts into three listener calls. registerBroadcast builds the receiver,
 * registers it for add, replace and remove, and returns it so the caller can later unregister it.
 * onReceive reads the package name from the intent data and picks at most one callback for each
 * broadcast.
 */
package com.seldeno.sdk.ads.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/** Tells its listener when a package is added, replaced or removed. */
public class InstallReceiver extends BroadcastReceiver {
    private final InstallListener listener;

    public interface InstallListener {
        void onAddedPackage(String packageName);

        void onChangedPackage(String packageName);

        void onRemovedPackage(String packageName);
    }

    private InstallReceiver(InstallListener listener) {
        this.listener = listener;
    }

    public static InstallReceiver registerBroadcast(Context context, InstallListener listener) {
        InstallReceiver receiver = new InstallReceiver(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        // From TIRAMISU on, runtime registration takes an export flag; older releases only have
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For a URI like package:com.example.app, the scheme-specific part is com.example.app, the
        // bare package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            listener.onChangedPackage(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // An app update sends REMOVED and ADDED with EXTRA_REPLACING true, then REPLACED, so
            // skipping the flagged ones reports an update once, as a change.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                listener.onAddedPackage(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                listener.onRemovedPackage(packageName);
            }
        }
    }
}
