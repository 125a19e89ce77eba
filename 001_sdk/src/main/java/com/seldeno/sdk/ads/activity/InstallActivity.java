/*
 * Installs a downloaded APK after securing the platform's permission to install from unknown
 * sources. The caller passes the file path and a list of report URLs as intent extras. From
 * Android 8 on, onCreate opens this app's system settings page for that permission and waits for a
 * result. Below Android 8 it calls onActivityResult directly. Either way onActivityResult decides
 * whether to call AndroidUtil.installAPK, and then closes the screen.
 */
package com.seldeno.sdk.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.seldeno.sdk.R;
import com.seldeno.sdk.comm.util.AndroidUtil;

public class InstallActivity extends Activity {

    /**
     * Extra keys the caller must fill. The path is required for an install, while the URL array is
     * forwarded unchanged to AndroidUtil.installAPK.
     */
    public static final String INSTALL_APK_PATH_KEY = "apk_path";
    public static final String INSTALL_URL_KEY = "installed_url";
    private String apk_path;
    private String[] installUrls;

    /**
     * Request code that links the settings launch below to the check in onActivityResult. Results
     * that carry any other code are ignored.
     */
    private static final int INSTALL_PERMISSION_REQ = 10010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agg_activity_install);

        apk_path = getIntent().getStringExtra(INSTALL_APK_PATH_KEY);
        installUrls = getIntent().getStringArrayExtra(INSTALL_URL_KEY);

        requestPermissions();
    }

    // 请求安装未知应用来源的权限
    private void requestPermissions() {
        // Below Android 8 there is no such settings screen: the install goes ahead at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onActivityResult(INSTALL_PERMISSION_REQ, RESULT_OK, null);
            return;
        }
        // The "package:" URI opens the settings page for this app's own switch rather than the
        // list of all apps.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, INSTALL_PERMISSION_REQ);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INSTALL_PERMISSION_REQ) {
            Log.e("TAGG", "");
            // Defaults to allowed, so on platforms below Android 8, or in apps targeting below it,
            // the install runs without a permission query.
            boolean installAllowed = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //检查是否已允许安装未知应用来源
                if(getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O ) {
                    installAllowed = getPackageManager().canRequestPackageInstalls();
                }
            }
            // resultCode is never read. The decision comes only from canRequestPackageInstalls, so
            // leaving settings with back still installs if the switch was turned on. An empty path
            // skips the install but the activity still finishes.
            if (installAllowed && !TextUtils.isEmpty(apk_path)) {
                AndroidUtil.installAPK(getApplicationContext(), apk_path, installUrls, true);
            }
            finish();
        }
    }

}
