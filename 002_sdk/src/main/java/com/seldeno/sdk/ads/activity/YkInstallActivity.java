/*
 * Asks the user to allow installs from unknown sources for this app, then hands a downloaded APK
 * to the installer. onCreate reads the APK path and the tracking URL list from the launching
 * intent, and requestPermissions opens the per-app settings screen. onActivityResult checks the
 * grant, calls YKAndroidUtil.installAPK and finishes. Below Android O the settings step is skipped
 * by calling onActivityResult directly, so the install and finish both happen inside onCreate.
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
import com.seldeno.sdk.core.util.YKAndroidUtil;

public class YkInstallActivity extends Activity {

    public final static String INSTALL_APK_PATH_KEY = "apk_path";
    public final static String INSTALL_URL_KEY = "installed_url";

    /**
     * Request code matched in onActivityResult; the direct call for older versions passes the same
     * value, so both paths share one branch.
     */
    private final static int INSTALL_PERMISSION_REQ = 10010;

    private String apk_path;
    private String[] installUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agg_activity_install);

        apk_path = getIntent().getStringExtra(INSTALL_APK_PATH_KEY);
        installUrls = getIntent().getStringArrayExtra(INSTALL_URL_KEY);

        requestPermissions();
    }

    private void requestPermissions(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // no such settings screen: unknown sources are set system-wide
            onActivityResult(INSTALL_PERMISSION_REQ, RESULT_OK, null);
            return;
        }
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, INSTALL_PERMISSION_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTALL_PERMISSION_REQ){
            Log.e("TAGG", "");
            boolean canInstall = true;
            // The grant is only queried when both the device and the target SDK are O or higher;
            // otherwise canInstall stays true. The settings screen's result code is not checked,
            // so backing out of the screen still reaches this test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && getApplicationInfo().targetSdkVersion
                    >= Build.VERSION_CODES.O) {
                canInstall = getPackageManager().canRequestPackageInstalls();
            }
            if (canInstall && !TextUtils.isEmpty(apk_path)){
                YKAndroidUtil.installAPK(getApplicationContext(), apk_path, installUrls, true);
            }
            // Finishes whether or not the install ran, so the activity never stays open after the
            // settings step.
            finish();
        }
    }
}
