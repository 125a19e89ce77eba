/*
 * Follows a banner's download link through the APK flow. A click on a package URL makes
 * DownloadService fetch the file and send download, install and downloaded tracking hits.
 * InstallActivity then asks for install permission and launches the package installer, and a
 * package-added broadcast triggers the installed hit. A second test forces SDK level 25 to show
 * that InstallActivity goes straight to the installer, and a third checks that the service drops
 * its broadcast receiver on destroy.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.seldeno.sdk.ads.activity.InstallActivity;
import com.seldeno.sdk.ads.view.Banner;
import com.seldeno.sdk.core.DownloadService;
import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {
    /**
     * Prefix of the tracking request lines the server logs; each check appends the event path and
     * the ad key.
     */
    private static final String TRACK = "GET http://track.adserver.example/";

    @Test
    public void downloadClickFetchesTheApkInstallsItAndReportsTheInstall() throws Exception {
        AdServer server = AdServer.ensureStarted();
        Activity activity = Looping.activity();
        Application app = RuntimeEnvironment.getApplication();
        // The app may not install packages yet; the system binds DownloadService when asked.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // The service is created by hand and its binder registered, so a bindService for
        // DownloadService reaches this same instance, whose pendingUrls the test reads later.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        Looping.Events events = new Looping.Events();
        BannerView bannerView = new BannerView(activity, "g1-apk");
        bannerView.setAggAdListener(events);
        activity.setContentView(bannerView);
        events.waitFor("present");

        // The banner's first child is a ViewFlipper whose current view is the WebView showing the
        // ad.
        WebView web = (WebView) ((ViewFlipper) ((Banner) bannerView.getChildAt(0)).getChildAt(0)).getCurrentView();
        // Calling the WebViewClient directly makes the page navigate to an APK link without a real
        // click.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cdn.adserver.example/files/sample.apk");
        // Each tracking line gets up to 5000 ms to reach the server.
        assertTrue(server.waitFor(TRACK + "download?ad=g1-apk", 5000));
        assertTrue(server.waitFor(TRACK + "install?ad=g1-apk", 5000));
        assertTrue(server.waitFor(TRACK + "downloaded?ad=g1-apk", 5000));

        // InstallActivity asks, the user allows it.
        Looping.until("the install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), ask.getComponent().getClassName());
        // Install permission is still false when the activity is set up, so it starts its own
        // request first. Permission is granted before that request's RESULT_OK is delivered.
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class, ask).setup().get();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(install).receiveResult(shadowOf(install).getNextStartedActivity(), Activity.RESULT_OK, null);

        // After the result, the installer view intent is queued on the application.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // pendingUrls gains the package name once the service watches for its install; a broadcast
        // sent earlier would find nothing to match.
        Looping.until("the install watch", () -> service.pendingUrls.containsKey("com.example.sample"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sample")));
        // The map empties once the service's receiver handles the package-added broadcast for the
        // watched package.
        Looping.until("the broadcast", () -> service.pendingUrls.isEmpty());
        assertTrue(server.waitFor(TRACK + "installed?ad=g1-apk", 5000));
    }

    /** Below Android 8 there is no unknown-sources screen: InstallActivity installs at once. */
    @Test
    public void installActivityInstallsAtOnceBelowAndroid8() {
        Looping.activity();
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = new Intent(app, InstallActivity.class)
                .putExtra(InstallActivity.INSTALL_APK_PATH_KEY, new File(app.getCacheDir(), "g1.apk").getPath())
                .putExtra(InstallActivity.INSTALL_URL_KEY, new String[0]);
        // SDK_INT is patched by reflection; the finally restores it so later tests in the same
        // process see the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            InstallActivity install = Robolectric.buildActivity(InstallActivity.class, ask).setup().get();
            // At level 25 the activity finishes during setup, having already started the installer
            // view intent on the application.
            assertTrue(install.isFinishing());
            assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The service's package receiver goes when the service is destroyed. */
    @Test
    public void downloadServiceUnregistersItsReceiverOnDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        // Counts receivers first, so receivers left by earlier tests do not upset the comparison.
        int before = shadowOf(app).getRegisteredReceivers().size();
        Robolectric.buildService(DownloadService.class).create().destroy();
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
    }
}
