/*
 * Plays a locally stored reward video ad full screen and reports playback milestones to tracking
 * URLs. After the video ends it shows an end card whose clicks open a landing page, download and
 * install an APK, or follow a deep link. onCreate restores or reads the ad entity, source data and
 * video path, builds the views and starts the video, then registers prepared, completion and error
 * listeners. The prepared listener starts refreshCountDown, which reschedules itself every second
 * and fires the quartile tracking. Completion calls goLandView, which fetches the end image off
 * the UI thread and then shows the end card; YKRewardVideoAdapter.iAdListener receives show,
 * complete, click, failure and close events.
 */
package com.seldeno.sdk.ads.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.adapters.YKRewardVideoAdapter;
import com.seldeno.sdk.ads.models.bean.YKADVideoEntity;
import com.seldeno.sdk.ads.models.bean.YKAdEntity;
import com.seldeno.sdk.ads.provider.YKAggFileProvider;
import com.seldeno.sdk.ads.view.YKAggRewardVideoView;
import com.seldeno.sdk.ads.view.RewardVideoContainer;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.OnYKDownloadListener;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YKAndroidUtil;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.core.util.YKSharedPreferencesUtils;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YkRewardVideoActivity extends Activity {

    public static final String VIDEO_FILE_PATH = "video_file_path";
    public static final String AGG_REWARD_VIDEO = "agg_reward_video";
    public static final String AGG_RATION = "agg_ration";

    private YKADVideoEntity adVideoEntity;
    private YKAdEntity adEntity;
    private YKAggRewardVideoView mVideoView;
    private TextView mCountdownView; //倒计时数值
    private int refresh;
    double countdownCurrentPosition; //当前倒计时计数
    double duration; //视频时长
    /**
     * Static, so every instance shares it: onPause stores the playback position here, onResume
     * seeks back to it, and onDestroy resets it to 0.
     */
    private static int currentPosition;
    private Button close_btn; //正常关闭按钮
    private Button false_close_btn; //假关闭按钮
    private Button download_btn; //下载按钮
    private Button complete_download_btn; //下载按钮
    private boolean isPlay = false;
    private boolean isVideoComplete = false;
    private ImageView video_icon; //视频左上角logo
    private ImageView complete_video_icon; //视频完成后的左上角logo
    private ImageView complete_img; //视频完成后的右下角图
    private RewardVideoContainer bottom_container; //视频中右下角的容器
    private RewardVideoContainer complete_container; //视频完成后的右下角素材容器
    private RelativeLayout complete_container_bg; //背景容器
    /**
     * Click action type from the ad entity, read in initView; click and onResume use it to choose
     * between landing page, download and deep link behaviour.
     */
    private int adct;
    private boolean isDownload = false;
    private static final int ICON_MSG = 11;
    private static final int LOGO_MSG = 12;
    private static final int UPDATE_PROGRESS_MSG = 13;
    private TextView tV_title;
    private TextView tv_desc;
    private TextView complete_tV_title;
    private TextView complete_tv_desc;
    private int totalTime;
    /**
     * Set true on the first progress callback and false on failure. It is not cleared on success,
     * where apkDownloadedPath becomes the guard instead.
     */
    private boolean apkDownloading = false;
    ExecutorService cachedThreadPool;
    private ViewGroup progressBar_container;
    private YeahkaAdSourceData ration;
    private String videoPath;
    /**
     * Path of the finished APK; once it is set, further clicks install this file instead of
     * downloading again.
     */
    private String apkDownloadedPath;
    /**
     * One-shot flags, so each playback milestone is reported at most once even though
     * refreshCountDown runs every second.
     */
    private boolean startTracked, firstQuartileTracked,midpointTracked,thirdQuartileTracked,completeTracked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agg_activity_reward_video);

        // Before Jelly Bean a window flag hides the status bar; from Jelly Bean on the decor
        // view's system UI flag is used and the action bar is hidden as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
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

        // After recreation the saved position, duration, countdown and ad entity are restored
        // first, and the intent only fills what is still null. ration and videoPath are never
        // saved, so they always come from the intent.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            duration = savedInstanceState.getDouble("duration");
            refresh = savedInstanceState.getInt("refresh");
            adEntity = (YKAdEntity) savedInstanceState.getSerializable("adEntity");
        }

        if (adEntity == null) {
            adEntity = (YKAdEntity) getIntent().getSerializableExtra(AGG_REWARD_VIDEO);
        }

        if (ration == null) {
            ration = (YeahkaAdSourceData) getIntent().getSerializableExtra(AGG_RATION);
        }

        if (adEntity != null) {
            adVideoEntity = adEntity.getVideo();
        }

        if (videoPath == null) {
            videoPath = getIntent().getStringExtra(VIDEO_FILE_PATH);
        }

        // The pool must exist before initView runs, because initView calls loadIcon, which submits
        // work to it.
        cachedThreadPool = Executors.newCachedThreadPool();
        initView();
        // startVideo returns without setting a URI when the file is missing, so the listeners
        // below never see a prepared video and the countdown never starts.
        startVideo();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // isPlay makes this block run once. A later prepare does not repeat the impression
                // tracking, the countdown start or the show count.
                if (isPlay) return;
                isPlay = true;
                //视频开始播放监控
                doTracking(adVideoEntity.getImpurls());
                mCountdownView.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
                false_close_btn.setVisibility(View.GONE);
                // Duration is in milliseconds and totalTime is whole seconds. For example, 15400
                // ms gives 15, which is also the first value refreshCountDown receives and the
                // value that triggers the start tracking.
                duration = mVideoView.getDuration();
                totalTime = (int) (duration / 1000);
                refreshCountDown(totalTime);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // 3: first video frame rendered
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                            bottom_container.setVisibility(View.VISIBLE);
                            progressBar_container.setVisibility(View.GONE);
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            // onAdShow and the show count fire on the first rendered frame, not on
                            // prepare, so a video that prepares but never renders is not counted.
                            if (YKRewardVideoAdapter.iAdListener != null){
                                YKRewardVideoAdapter.iAdListener.onAdShow();
                            }
                            if (ration != null) {
                                // Per-source show counter stored in shared preferences under the
                                // source concatenated with the ad type; it is read with a default
                                // of 0 and raised by one.
                                int show = (int) YKSharedPreferencesUtils.getParam(YkRewardVideoActivity.this, ration.source + ration.getAdtype(), 0);
                                show++;
                                YKSharedPreferencesUtils.setParam(YkRewardVideoActivity.this, ration.source + ration.getAdtype(), show);
                            }
                        }
                        return true;
                    }
                });
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The video's logo URL serves as the end-card image. isVideoComplete then stops
                // onResume from restarting playback.
                goLandView(adVideoEntity.getLogo());
                isVideoComplete = true;
                if (YKRewardVideoAdapter.iAdListener != null){
                    YKRewardVideoAdapter.iAdListener.onVideoComplete("视频播放完成");
                }
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                YeahkaLogUtil.d("onError: " + what + "  extra  " + extra);
                // Every error reports onShowFail, but only MEDIA_ERROR_UNKNOWN shows the dialog
                // whose button finishes the activity; other errors leave the screen open.
                if (YKRewardVideoAdapter.iAdListener != null){
                    YKRewardVideoAdapter.iAdListener.onShowFail("视频播放失败");
                }
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(YkRewardVideoActivity.this);
                    builder.setMessage("不支持该视频格式，无法播放视频！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same four values that onCreate restores.
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPosition);
        outState.putDouble("duration", duration);
        outState.putInt("refresh", refresh);
        outState.putSerializable("adEntity", adEntity);
    }

    /**
     * Opens YkWebViewActivity on the video's click URL and passes the ad's download, downloaded,
     * deep link, install and installed URL lists as extras.
     */
    public void openHtml() {
        Intent intent = new Intent(YkRewardVideoActivity.this, YkWebViewActivity.class);
        intent.putExtra("agg_open_url", adVideoEntity.getC_url());
        intent.putExtra("agg_start_download_urls", adEntity.getDownload_urls());
        intent.putExtra("agg_end_download_urls", adEntity.getDownloaded_urls());
        intent.putExtra("agg_deep_link_urls", adEntity.getDeeplink_urls());
        intent.putExtra("agg_install_urls", adEntity.getInstall_urls());
        intent.putExtra("agg_installed_urls", adEntity.getInstalled_urls());
        startActivity(intent);
    }

    /**
     * 视频播放事件监控
     */
    private void playtracksinfo(int type) {
        // Fires every tracking group whose track type equals type. The callers in this class use 1
        // for start, 2 to 4 for the quartiles, 5 for completion and 9 for close.
        if (adVideoEntity.getPlaytracksinfo() == null) return;
        for (YKADVideoEntity.Playtracksinfo playtracksinfo : adVideoEntity.getPlaytracksinfo()) {
            if (playtracksinfo.getTracktype() == type) doTracking(playtracksinfo.getUrls());
        }
    }

    /**
     * 刷新倒数时间
     */
    private void refreshCountDown(int secondsLeft) {
        // The label is updated before the guard, so 0 is still shown and then the loop stops.
        mCountdownView.setText(secondsLeft + "");
        if (secondsLeft <= 0 || mVideoView == null) return;
        // countdownCurrentPosition keeps its last value while the video is not playing, so the
        // percentage stops advancing until playback resumes.
        if (mVideoView.isPlaying()) {
            countdownCurrentPosition = mVideoView.getCurrentPosition();
        }
        double percent = countdownCurrentPosition / duration;
        if (secondsLeft == totalTime && !startTracked){
            playtracksinfo(1);
            startTracked = true;
        }
        // Each milestone fires only inside its window; the first quartile, for example, fires only
        // between 20% and 30%. The check runs about once a second, so jumping past a window skips
        // that milestone.
        if (percent >= 0.2 && percent <= 0.3 && !firstQuartileTracked){
            playtracksinfo(2);
            firstQuartileTracked = true;
        }
        if (percent >= 0.45 && percent <= 0.55 && !midpointTracked){
            playtracksinfo(3);
            midpointTracked = true;
        }
        if (percent >= 0.7 && percent <= 0.8 && !thirdQuartileTracked){
            playtracksinfo(4);
            thirdQuartileTracked = true;
        }
        if (percent >= 0.95 && !completeTracked){
            playtracksinfo(5);
            completeTracked = true;
        }

        // Remaining whole seconds from the played fraction. With duration 15000 ms and position
        // 7500 ms, percent is 0.5 and refresh is (int)(0.5 * 15) = 7.
        refresh = (int) ((1 - percent) * (duration / 1000));

        // Reschedules itself on the countdown view every second. The loop ends only when the value
        // reaches 0 or when mVideoView is null, which onDestroy sets.
        mCountdownView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCountDown(refresh);
            }
        }, 1000);

    }

    private void initView() {
        // Reads adEntity and adVideoEntity without null checks, so onCreate must have set both
        // before this runs.
        adct = adEntity.getAdct();
        progressBar_container = findViewById(R.id.progressBar_container);
        tv_desc = (TextView) findViewById(R.id.text_desc);
        tV_title = (TextView) findViewById(R.id.text_title);

        complete_tV_title = (TextView) findViewById(R.id.complete_text_title);
        complete_tv_desc = (TextView) findViewById(R.id.complete_text_desc);

        download_btn = (Button) findViewById(R.id.btn_download);
        complete_download_btn = (Button) findViewById(R.id.complete_btn_download);

        // The same title and description fill both the in-video panel and the end-card panel.
        tV_title.setText(adVideoEntity.getTitle());
        tv_desc.setText(adVideoEntity.getDesc());
        complete_tV_title.setText(adVideoEntity.getTitle());
        complete_tv_desc.setText(adVideoEntity.getDesc());
        mVideoView = (YKAggRewardVideoView) findViewById(R.id.videoview);

        close_btn = (Button) findViewById(R.id.close);
        false_close_btn = (Button) findViewById(R.id.false_close);
        video_icon = (ImageView) findViewById(R.id.video_icon);
        complete_video_icon = (ImageView) findViewById(R.id.complete_video_icon);
        mCountdownView = (TextView) findViewById(R.id.countdown);
        complete_img = (ImageView) findViewById(R.id.complete_img);
        bottom_container = (RewardVideoContainer) findViewById(R.id.bottom_container);
        complete_container_bg = (RelativeLayout) findViewById(R.id.complete_container_bg);
        // The end-card background, the end-card container and the in-video container all route to
        // the same click handler with the ad's action type.
        complete_container_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(adct);
            }
        });
        complete_container = (RewardVideoContainer) findViewById(R.id.complete_container);
        complete_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YeahkaLogUtil.d("onClick    " + adct);
                click(adct);
            }
        });
        bottom_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(adct);
            }
        });

        loadIcon(adVideoEntity.getIcon());

        // Close reports track type 9 before finishing; onDestroy then sends onAdClose.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playtracksinfo(9);
                finish();
            }
        });

    }

    public void click(int adct) {
        // Runs the action for adct, then always reports onVideoAdClicked and the click URLs, even
        // when adct matches no case. The landing-view-download type also just opens the landing
        // page.
        switch (adct) {
            case YKAdConstants.ADCT_LANDINGVIEW:
                openHtml();
                break;
            case YKAdConstants.ADCT_DOWNLOAD:
                downloadAPK();
                break;
            case YKAdConstants.ADCT_DEEPLINK:
                // Deep link URLs are reported before the check, but the click URL is opened only
                // when AggUtil.isInstall returns true.
                doTracking(adEntity.getDeeplink_urls());
                if (AggUtil.isInstall(YkRewardVideoActivity.this, adEntity.getApp_package(), adVideoEntity.getC_url())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adVideoEntity.getC_url()));
                    startActivity(intent);
                }
                break;
            case YKAdConstants.ADCT_LANDING_VIEW_DOWNLOAD:
                openHtml();
                break;
        }

        if (YKRewardVideoAdapter.iAdListener != null){
            YKRewardVideoAdapter.iAdListener.onVideoAdClicked();
        }
        doTracking(adVideoEntity.getClkurls());
    }

    public void loadIcon(final String url) {
        // An empty URL, a failed decode or an IO error leaves both logos unchanged. The network
        // read runs on the pool, and only the view updates go to the UI thread.
        if (TextUtils.isEmpty(url)) return;
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap iconBitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                    if (iconBitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                video_icon.setImageBitmap(iconBitmap);
                                complete_video_icon.setImageBitmap(iconBitmap);
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void goLandView(final String url) {
        // An empty URL shows the end card at once. Otherwise the image is fetched on the pool, and
        // showLandView runs in finally, so the end card appears even if the fetch fails, just
        // without the image. The video view is hidden only when a bitmap decodes.
        if (TextUtils.isEmpty(url)) {
            showLandView();
            return;
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap imageBitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                    if (imageBitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoView.setVisibility(View.GONE);
                                complete_img.setImageBitmap(imageBitmap);
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    showLandView();
                }
            }
        });

    }

    private void showLandView() {
        // Hides the in-video container and the countdown and shows the end image and end card.
        // false_close_btn is shown first and is swapped for close_btn after 3000 ms.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottom_container.setVisibility(View.GONE);
                false_close_btn.setVisibility(View.VISIBLE);
                close_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close_btn.setVisibility(View.VISIBLE);
                        false_close_btn.setVisibility(View.GONE);
                    }
                }, 3000);
                mCountdownView.setVisibility(View.GONE);
                complete_img.setVisibility(View.VISIBLE);
                complete_container_bg.setVisibility(View.VISIBLE);
            }
        });
    }

    public void doTracking(String[] datas) {
        // Sends a GET to each URL through YeahkaReqManager's executor; a null array sends nothing.
        if (datas != null)
            for (String data : datas) {
                YeahkaReqManager.getExecutor().send(data, MethodName.GET, "");
            }
    }

    public void doTracking(List<String> datas) {
        // List overload with the same behaviour, so URL collections of either form can be
        // reported.
        if (datas != null)
            for (String data : datas) {
                YeahkaReqManager.getExecutor().send(data, MethodName.GET, "");
            }
    }

    private void installApk(String path) {
        // Install tracking is reported before the file is handed to YKAndroidUtil.installAPK
        // together with the installed tracking URLs.
        doTracking(adEntity.getInstall_urls());
        YKAndroidUtil.installAPK(getApplicationContext(), path, adEntity.getInstalled_urls());
    }

    private void downloadAPK() {
        // A finished download is installed again instead of downloaded again. While a download is
        // in progress, a click only shows a toast. Otherwise the download URLs are reported and
        // the click URL is downloaded.
        if (!TextUtils.isEmpty(apkDownloadedPath)) {
            installApk(apkDownloadedPath);
            return;
        } else {
            if (apkDownloading) {
                Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        doTracking(adEntity.getDownload_urls());
        YKHttpRequestUtil.downloadApk(this, adVideoEntity.getC_url(), new OnYKDownloadListener() {

            @Override
            public void onDownloadStart(String taskId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YkRewardVideoActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // Stored before posting to the UI thread, so a click that arrives meanwhile
                // installs the file instead of downloading it again.
                apkDownloadedPath = filePath;
                doTracking(adEntity.getDownloaded_urls());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YkRewardVideoActivity.this, "下载完成...", Toast.LENGTH_SHORT).show();
                        installApk(apkDownloadedPath);

                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                apkDownloading = true;
            }

            @Override
            public void onDownloadFailed() {
                apkDownloading = false;
                YeahkaLogUtil.d("onDownloadFailed");
            }
        });
    }


    public void startVideo() {
        // videoPath must be non-null, because new File(null) throws NullPointerException.
        File file = new File(videoPath);
        if (!file.exists()) return;
        // From Android N the file is passed as a content URI from YKAggFileProvider, with the
        // package name plus ".AggFileProvider" as the authority; older versions parse the raw
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri videoUri = YKAggFileProvider.getUriForFile(YkRewardVideoActivity.this, getPackageName() + ".AggFileProvider", file);
            mVideoView.setVideoURI(videoUri);
        } else {
            mVideoView.setVideoURI(Uri.parse(videoPath));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the ad can only be left through the close button or the error
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position is saved to the static field before pausing, and onResume seeks back to it.
        currentPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After completion the video stays paused, so resuming does not replace the end card with
        // a replay.
        if (isVideoComplete) {
            mVideoView.pause();
            return;
        }
        mVideoView.seekTo(currentPosition);
        mVideoView.start();
        // Button labels are set on every resume, so returning after a finished download shows the
        // install label. The deep link type leaves the labels unchanged.
        switch (adct) {
            case YKAdConstants.ADCT_LANDINGVIEW:
                download_btn.setText("打开详情");
                complete_download_btn.setText("打开详情");
                break;
            case YKAdConstants.ADCT_DOWNLOAD:
                if (TextUtils.isEmpty(apkDownloadedPath)) {
                    download_btn.setText("立即下载");
                    complete_download_btn.setText("立即下载");
                } else {
                    download_btn.setText("立即安装");
                    complete_download_btn.setText("立即安装");
                }
                break;
            case YKAdConstants.ADCT_DEEPLINK:

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling mVideoView also ends the refreshCountDown loop. The shared position is reset so
        // a new instance starts from the beginning, the pool is shut down, and onAdClose is sent.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        currentPosition = 0;
        if (cachedThreadPool != null) {
            cachedThreadPool.shutdown();
            cachedThreadPool = null;
        }
        if (YKRewardVideoAdapter.iAdListener != null){
            YKRewardVideoAdapter.iAdListener.onAdClose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
