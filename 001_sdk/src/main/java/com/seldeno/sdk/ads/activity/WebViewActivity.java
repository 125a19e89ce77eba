/*
 * Shows an ad landing page full screen in a WebView, or downloads it as an APK when the URL
 * contains ".apk", and sends tracking GET requests along the way. onCreate reads the target URL
 * and five tracking-URL arrays from the launching Intent, configures the WebView through initView,
 * and installs a WebViewClient that routes every later navigation. Non-http links go to an
 * external activity with deep-link tracking, .apk links go to downloadApk, and other http links
 * load in place. downloadApk sends start-download tracking, hands the URL to the download helper
 * and finishes the activity at once. Its success callback then sends end-download and install
 * tracking and passes installed_urls on to the installer.
 */
package com.seldeno.sdk.ads.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.core.pi.OnDownloadListener;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;

/**
 * 打开 url 的 webview
 */
public class WebViewActivity extends Activity {
    /**
     * Assigned in initView, which onCreate calls before it sets the WebViewClient or loads
     * anything; touching it earlier would hit null.
     */
    private WebView webView;
    private String landview_url;
    /**
     * Each tracking array stays null when the Intent lacks its extra; doTracking treats null as
     * nothing to send, so any of them may be omitted.
     */
    private String[] start_download_urls;
    private String[] end_download_urls;
    private String[] deeplink_urls;
    private String[] install_urls;
    private String[] installed_urls;

    /**
     * Intent extra keys a launcher must use: URL_KEY carries one String, and the other five carry
     * String arrays read with getStringArrayExtra, so an extra of any other type leaves its field
     * null.
     */
    public static final String URL_KEY = "agg_open_url";
    public static final String START_DOWNLOAD_URL_KEY = "agg_start_download_urls";
    public static final String END_DOWNLOAD_URL_KEY = "agg_end_download_urls";
    public static final String START_DEEP_LINK_URL_KEY = "agg_deep_link_urls";
    public static final String START_INSTALL_URL_KEY = "agg_install_urls";
    public static final String END_INSTALL_URL_KEY = "agg_installed_urls";

    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "ShowToast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agg_activity_web_view);
        // 载入的 url
        landview_url = getIntent().getStringExtra(URL_KEY);
        // 开始下载的监测
        start_download_urls = getIntent().getStringArrayExtra(START_DOWNLOAD_URL_KEY);
        // 完全下载的监测
        end_download_urls = getIntent().getStringArrayExtra(END_DOWNLOAD_URL_KEY);
        // 深度连接
        deeplink_urls = getIntent().getStringArrayExtra(START_DEEP_LINK_URL_KEY);
        // 开始安装
        install_urls = getIntent().getStringArrayExtra(START_INSTALL_URL_KEY);
        // 完全安装
        installed_urls = getIntent().getStringArrayExtra(END_INSTALL_URL_KEY);
        // 全屏展示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Below Jelly Bean the fullscreen window flag is used. From that level on, the decor
            // view's system UI flag is used instead and the action bar is hidden, which can be
            // null for themes without one.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        }
        // 初始化
        initView();
        // Webview 各种监听效果啊
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                handler.cancel();
            }


            @SuppressLint("ShowToast")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        doTracking(deeplink_urls);
                        startActivity(intent);
                    }
                } else {
                    if (url.contains(".apk")) {
                        downloadApk(url);
                    } else {
                        webView.loadUrl(url);
                    }
                }
                // Returning true in every branch means the WebView never navigates on its own; the
                // http branch reloads through loadUrl explicitly.
                return true;
            }

        });
        // 如果 url 为空，则收工
        if (null == landview_url) {
            // A missing URL_KEY extra closes the activity without loading anything, even though
            // the client was already installed above.
            finish();
            return;
        } else {
            // 包含 .apk 则默认为 apk 下载
            if (landview_url.contains(".apk")) {
                // A landing URL that is itself an APK skips the page entirely: downloadApk starts
                // the download and finishes the activity before anything is shown.
                downloadApk(landview_url);
            } else {
                webView.loadUrl(landview_url);
            }
        }
    }

    /**
     * Start-download tracking is sent before the request, and the activity finishes right after
     * the download is handed off. The callbacks therefore use the application context, which
     * outlives this activity. Progress, start and failure callbacks do nothing, so a failed
     * download sends no tracking at all.
     */
    private void downloadApk(String url) {
        Toast.makeText(this, "开始下载……", Toast.LENGTH_SHORT).show();
        doTracking(start_download_urls);
        YKHttpRequestUtil.download(getApplicationContext(), url, new OnDownloadListener() {

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }

            @Override
            public void onDownloadSuccess(String path) {
                // 下载完成
                doTracking(end_download_urls);
                // 开始安装
                doTracking(install_urls);
                // installed_urls is passed to AndroidUtil.installAPK instead of being tracked
                // here.
                AndroidUtil.installAPK(getApplicationContext(), path, installed_urls);
            }

            @Override
            public void onDownloadStart(String path) {
            }
        }, 0);
        finish();
    }

    /**
     * tracking urls
     *
     * @param urls 需要 tracking 的 url
     */
    public void doTracking(String[] urls) {
        // Sends one GET with an empty body per URL through the shared request executor. A null or
        // empty array sends nothing, and duplicate URLs are each sent again.
        if (null == urls) {
            return;
        }
        for (String url : urls) {
            ReqManager.getExecutor().send(url, MethodName.GET, "");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // This must run after setContentView so that findViewById can find R.id.webview in the
        // inflated layout.
        webView = findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
        // JavaScript, DOM storage, and file and content access are turned on so that ad pages
        // relying on them work inside this view.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.supportMultipleWindows(); // 多窗口
        webSetting.setAllowContentAccess(true); // 是否可访问 Content Provider 的资源，默认值 true
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true); // 设置此属性，可任意比例缩放，大视图模式
        // Wide viewport plus overview mode make a page laid out for a desktop width zoom out to
        // fit the screen.
        webSetting.setLoadWithOverviewMode(true); // 和 setUseWideViewPort(true)一起解决网页自适应问题
        webSetting.setSavePassword(true); // 保存密码
        webSetting.setSaveFormData(true); // 保存表单数据
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
    }

}
