/*
 * Shows an ad's target in a full-screen WebView and decides where each link the page opens should
 * go. onCreate reads the ad bean, or a plain URL extra, through initUrl and sets up the WebView in
 * initView. It then installs a WebViewClient and does one of three things: hands a deep link to an
 * installed app, loads the deep link in the WebView, or loads the landing page. The
 * isShowDeeplLinkUrl flag is shared by onCreate and the client. While it is set, every navigation
 * reports the deep-link success URLs, and the first load error falls back to the landing page and
 * reports the failure URLs. Links containing ".apk" are downloaded instead of loaded, the tracking
 * URL arrays are fired at start, finish and install, and the activity closes.
 */
package com.seldeno.sdk.ads.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.pi.OnYKDownloadListener;
import com.seldeno.sdk.core.util.YKAndroidUtil;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.List;

/**
 * Describe: 用来展示跳转重定向得Web内容界面.
 */

public class YkWebViewActivity extends Activity {

    private WebView webView;
    private Context mContext;
    /**
     * Taken from the ad bean. When no bean is passed, only landPageUrl is set, from the URL_KEY
     * extra.
     */
    private String deepLinkUrl;
    private String landPageUrl;

    private String landview_url;
    /**
     * Tracking URL arrays read from intent extras in initUrl. Each is null when its extra is
     * absent, and doTracking then sends nothing.
     */
    private String[] start_download_urls ;
    private String[] end_download_urls;
    private String[] deeplink_urls;
    private String[] install_urls;
    private String[] installed_urls;

    /**
     * Intent extra keys that callers use to pass a bare landing URL and the tracking URL arrays to
     * this activity.
     */
    public static final String URL_KEY = "agg_open_url";
    public static final String START_DOWNLOAD_URL_KEY = "agg_start_download_urls";
    public static final String END_DOWNLOAD_URL_KEY = "agg_end_download_urls";
    public static final String START_DEEP_LINK_URL_KEY = "agg_deep_link_urls";
    public static final String START_INSTALL_URL_KEY = "agg_install_urls";
    public static final String END_INSTALL_URL_KEY = "agg_installed_urls";
    /**
     * Key of the serializable ad bean. When present, it supplies both URLs and the two deep-link
     * report lists.
     */
    public static final String ADS_BEAN_DATA = "ADS_BEAN_DATA";
    private YKAdResponse.AdsBean adsBean;
    private boolean isShowDeeplLinkUrl; //标记是否使用deeplink
    private List<String> deepLinkedUrl;//ldp建立后上报
    private List<String> dpFailUrl;//deeplink跳转失败上报

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.agg_activity_web_view);
        // The flag stays false unless a deep link is actually chosen below; the client callbacks
        // read it.
        isShowDeeplLinkUrl = false;
        if (getIntent() != null) {
            adsBean = (YKAdResponse.AdsBean) getIntent().getSerializableExtra(ADS_BEAN_DATA);
            // initUrl must run before the load decision at the end of onCreate, which reads
            // deepLinkUrl and landPageUrl.
            initUrl();
        }

        // Before Jelly Bean, full screen uses the window flag. Later versions hide the status bar
        // through system UI flags and hide the action bar separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // 运行全屏模式
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        // initView assigns webView, so it must run before the client is registered and any URL is
        // loaded.
        initView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                YeahkaLogUtil.e("webView url : " + error);
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request form is only acted on from Lollipop. It forwards to the string
                // overload so both paths share the deep-link reporting and the .apk handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    return shouldOverrideUrlLoading(view, url); // the one that also catches .apk links
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While a deep link is the current target, any further navigation counts as the
                // deep link having opened. The success URLs are therefore sent again on every such
                // call.
                if(isShowDeeplLinkUrl) {
                    reportDeeplinked();
                }
                if(url.contains(".apk")) {
                    downloadApk(url);
                    return true;
                }
                return handleOverrideUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only an error that arrives while the flag is set falls back to the landing page.
                // The flag is cleared so later errors and navigations stop triggering deep-link
                // reports, and the failure URLs are sent once.
                if(isShowDeeplLinkUrl) {
                    view.loadUrl(landPageUrl);
                    isShowDeeplLinkUrl = false;
                    reportDpFailUrl();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            private boolean handleOverrideUrl(String url) {
                // Anything starting with "http", which includes https, returns false so the
                // WebView loads it itself. Every other scheme is offered to an external app.
                if(url.startsWith("http")) {
                    return false;
                }
                return sendToThirdParty(mContext, url);
            }

            private boolean sendToThirdParty(Context context, String url) {
                Intent thirdParty = new Intent(Intent.ACTION_VIEW);
                thirdParty.setData(Uri.parse(url));
                PackageManager packageManager = context.getPackageManager();
                // 查找第三方是否安装
                if (thirdParty.resolveActivity(packageManager) != null) {
                    context.startActivity(thirdParty);
                }
                // Returns true even when no app resolves the intent, so an unknown scheme is
                // dropped rather than loaded by the WebView.
                return true;
            }
        });

        if (TextUtils.isEmpty(deepLinkUrl) && TextUtils.isEmpty(landPageUrl)) {
            webView.loadUrl("");
        } else {
            // A non-empty deep link takes priority over the landing page. The flag is set before
            // either branch so the next navigation or error is treated as the deep-link outcome.
            if(!TextUtils.isEmpty(deepLinkUrl)) {
                isShowDeeplLinkUrl = true;
                Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                if (!deepLinkUrl.startsWith("http") && deepLink.resolveActivity(getPackageManager()) != null) {
                    // the app is there: open it, as the WebView cannot load its scheme
                    startActivity(deepLink);
                    reportDeeplinked();
                    finish();
                } else {
                    webView.loadUrl(deepLinkUrl);
                }
            }else {
                // Without a deep link the flag stays false, so a load error here gets no fallback
                // and no report.
                webView.loadUrl(landPageUrl);
            }

        }
    }
    private String getNoHttpUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String[] s = url.split(":");
        if (s.length > 1) {
            return s[1];
        }
        return url;
    }

    /**
     * Sends one GET with an empty body per success URL through the shared request executor. A null
     * or empty list sends nothing.
     */
    private void reportDeeplinked() {
        if(deepLinkedUrl == null || deepLinkedUrl.isEmpty()) return;
        for(String url : deepLinkedUrl) {
            YeahkaReqManager.getExecutor().send(url, MethodName.GET, "");
        }
    }

    /**
     * Works like reportDeeplinked but for the failure list. It is called only from the error
     * fallback.
     */
    private void reportDpFailUrl() {
        if(dpFailUrl == null || dpFailUrl.isEmpty()) return;
        for(String url : dpFailUrl) {
            YeahkaReqManager.getExecutor().send(url, MethodName.GET, "");
        }
    }

    /**
     * The tracking arrays are read from extras even when a bean is present, so they have to be
     * passed as separate extras in both cases.
     */
    private void initUrl() {
        if(adsBean != null) {
            deepLinkUrl = adsBean.getDeepLink_url();
            landPageUrl = adsBean.getLanding_page();
            deepLinkedUrl = adsBean.getDeepLinked_url();
            dpFailUrl = adsBean.getDp_fail_url();
            YeahkaLogUtil.d("deepLinkUrl : " + deepLinkUrl + '\t' + landPageUrl);
        } else {
            landPageUrl = getIntent().getStringExtra(URL_KEY);
        }
        start_download_urls = getIntent().getStringArrayExtra(START_DOWNLOAD_URL_KEY);
        end_download_urls = getIntent().getStringArrayExtra(END_DOWNLOAD_URL_KEY);
        deeplink_urls = getIntent().getStringArrayExtra(START_DEEP_LINK_URL_KEY);
        install_urls = getIntent().getStringArrayExtra(START_INSTALL_URL_KEY);
        installed_urls = getIntent().getStringArrayExtra(END_INSTALL_URL_KEY);
    }

    /**
     * Shows a toast, fires the start trackers, hands the download to YKHttpRequestUtil and
     * finishes at once. The listener can therefore run after this activity is gone, and it only
     * uses the application context.
     */
    private void downloadApk(final String downloadUrl) {
        Toast.makeText(YkWebViewActivity.this, "开始下载……", Toast.LENGTH_SHORT).show();
        doTracking(start_download_urls);
        YKHttpRequestUtil.downloadApk(getApplicationContext(), downloadUrl, new OnYKDownloadListener() {
            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadSuccess(final String filePath) {
                // On success, the end-download and install trackers fire before the install
                // starts, and installed_urls is passed on to installAPK.
                doTracking(end_download_urls);
                doTracking(install_urls);
                YKAndroidUtil.installAPK(getApplicationContext(), filePath, installed_urls);
            }

            @Override
            public void onDownloadFailed() {
            }
        });
        finish();
    }

    /**
     * Fires one GET with an empty body per URL. A null array, as when the extra was not passed,
     * sends nothing.
     */
    public void doTracking(String[] urls) {
        if(urls != null) {
            for (String url : urls) {
                YeahkaReqManager.getExecutor().send(url, MethodName.GET, "");
            }
        }
    }

    public void initView() {
        // Relies on setContentView in onCreate having already inflated the layout that holds
        // R.id.webview.
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(false);// 解决图片不显示
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setAppCacheEnabled(true); // 设置是否使用应用缓存API
        webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);// 支持viewport
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setSavePassword(true);// 设置webview保存密码
        webSettings.setSaveFormData(true);// 设置webview保存表单数据
        // 让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
    }
}
