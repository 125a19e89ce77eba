/*
 * Checks APK download and install for the g002 ads in three ways: from a reward video's download
 * button, from an .apk link on YkWebViewActivity, and through YKHttpRequestUtil.downloadApk
 * directly. setUp binds YKDownloadService through the shadow application, so code that binds to it
 * reaches the running service. Both flow tests wait for the download, downloaded and install
 * tracking hits. They then share installerStartedThenPackageAdded, which expects the
 * package-archive viewer intent and broadcasts ACTION_PACKAGE_ADDED, which must lead to the
 * installed hit.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkInstallActivity;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.core.YKDownloadService;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.pi.OnYKDownloadListener;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    private AdServer server;
    private Application app;

    @Before
    public void setUp() {
        server = G002.server();
        app = RuntimeEnvironment.getApplication();
        // Robolectric stands in for the system: binding YKDownloadService gives the running service.
        YKDownloadService service = Robolectric.setupService(YKDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, YKDownloadService.class),
                new ComponentName(app, YKDownloadService.class), service.onBind(null));
    }

    private Intent nextStarted() {
        // peek leaves the intent queued. Once one exists, getNextStartedActivity removes it, so
        // each call returns a different started intent.
        Supplier<Intent> next = () -> shadowOf(app).peekNextStartedActivity();
        waitUntil(() -> next.get() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The installer is started for the downloaded APK; adding the package reports the installed URLs. */
    private void installerStartedThenPackageAdded(String ad) {
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The broadcast names com.example.sample as the added package, and it must lead to the
        // installed tracking hit for this ad.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sample")));
        waitUntil(hit(server, "installed?ad=" + ad));
    }

    @Test
    public void downloadAdFromTheVideoInstallsThroughYkInstallActivity() {
        // Installs from unknown sources start out not allowed, so the install must first pass
        // through YkInstallActivity.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // The download is started by tapping the bottom bar of the shown video.
        RewardVideoTest.loadAndShow("apk-app", "2015", new G002.Calls()).get()
                .findViewById(R.id.bottom_container).performClick();
        waitUntil(hit(server, "download?ad=video-apk"));
        waitUntil(hit(server, "downloaded?ad=video-apk"));
        waitUntil(hit(server, "install?ad=video-apk"));

        Intent ask = nextStarted();
        assertEquals(YkInstallActivity.class.getName(), ask.getComponent().getClassName());
        Activity install = Robolectric.buildActivity(YkInstallActivity.class, ask).setup().get();
        // YkInstallActivity must ask for the unknown-sources settings screen for a result. The
        // permission is then granted and RESULT_OK delivered, as when the user comes back from
        // settings.
        Intent settings = shadowOf(install).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(install).receiveResult(settings, Activity.RESULT_OK, null);

        installerStartedThenPackageAdded("video-apk");
    }

    @Test
    public void apkLinkOnTheLandingPageDownloadsAndInstalls() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        YeahkaReqManager.getInstance(app); // done by the ad that opens the landing page
        Intent intent = new Intent(app, YkWebViewActivity.class)
                .putExtra(YkWebViewActivity.URL_KEY, "http://cdn.adserver.example/files/landing.html")
                .putExtra(YkWebViewActivity.START_DOWNLOAD_URL_KEY, new String[]{"http://track.adserver.example/download?ad=page"})
                .putExtra(YkWebViewActivity.END_DOWNLOAD_URL_KEY, new String[]{"http://track.adserver.example/downloaded?ad=page"})
                .putExtra(YkWebViewActivity.START_INSTALL_URL_KEY, new String[]{"http://track.adserver.example/install?ad=page"})
                .putExtra(YkWebViewActivity.END_INSTALL_URL_KEY, new String[]{"http://track.adserver.example/installed?ad=page"});
        Activity page = Robolectric.buildActivity(YkWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The WebResourceRequest overload is used here, built by request(), rather than the String
        // overload.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request("http://cdn.adserver.example/files/sample.apk"));

        waitUntil(hit(server, "download?ad=page"));
        waitUntil(hit(server, "downloaded?ad=page"));
        waitUntil(hit(server, "install?ad=page"));
        installerStartedThenPackageAdded("page");
    }

    @Test
    public void apkDownloadEndsInSuccessOverAnOlderFileOrInFailureOnAnErrorStatus() throws Exception {
        List<String> ends = new CopyOnWriteArrayList<>();
        OnYKDownloadListener listener = new OnYKDownloadListener() {
            @Override public void onDownloadStart(String url) { }
            @Override public void onDownloading(int progress) { }
            @Override public void onDownloadSuccess(String filePath) { ends.add(filePath); }
            @Override public void onDownloadFailed() { ends.add("failed"); }
        };
        YKHttpRequestUtil.downloadApk(app, "http://cdn.adserver.example/files/sample.apk", listener);
        // Each download ends in exactly one listener call, so the list size counts finished
        // downloads.
        waitUntil(() -> ends.size() == 1);
        File apk = new File(ends.get(0));
        long size = apk.length();
        Files.write(apk.toPath(), new byte[]{1}); // the server's file has changed since
        YKHttpRequestUtil.downloadApk(app, "http://cdn.adserver.example/files/sample.apk", listener);
        waitUntil(() -> ends.size() == 2);
        // Downloading again over the changed local file must report the same path and restore the
        // original length, so the file on disk is rewritten rather than kept.
        assertEquals(apk.getPath(), ends.get(1));
        assertEquals(size, apk.length());

        // missing.apk gets an error status from the server, and that must end in onDownloadFailed.
        YKHttpRequestUtil.downloadApk(app, "http://cdn.adserver.example/files/missing.apk", listener);
        waitUntil(() -> ends.size() == 3);
        assertEquals("failed", ends.get(2));
    }

    /**
     * A minimal main-frame GET with a user gesture and no headers; only getUrl carries the test's
     * input.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
