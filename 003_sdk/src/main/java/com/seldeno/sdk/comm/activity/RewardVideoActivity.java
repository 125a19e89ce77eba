/*
 * Plays a cached reward video full screen, shows a countdown, and swaps to a completion card with
 * a delayed close button when the video ends. onCreate wires the views and the MediaPlayer
 * callbacks; onPrepared starts a one-second countdown loop that fires progress tracking URLs, and
 * onCompletion loads the logo and hands it to the handler, which builds the completion screen.
 * Every network job (impression, click, tracking and image requests) runs on one shared executor,
 * and results come back to the UI thread through the handler. Clicks on the bottom bar or the
 * completion card go to handleClick, which opens a web page or downloads and installs an APK,
 * depending on the ad's click type.
 */
package com.seldeno.sdk.comm.activity;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.comm.adapters.RewardVideoAdapter;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.comm.models.bean.ADVideoEntity;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.core.net.NetHelper;
import com.seldeno.sdk.comm.pi.OnDownloadListener;
import com.seldeno.sdk.comm.util.ExternalDirUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.ads.view.YKAggRewardVideoView;
import com.seldeno.sdk.ads.view.RewardVideoContainer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

public class RewardVideoActivity extends AppCompatActivity {
    /**
     * Static, so the playback position survives this instance being recreated. onPause writes it,
     * onResume seeks to it, and onDestroy resets it to 0 so the next ad starts from the beginning.
     */
    private static int savedPosition = 0;
    private AdEntity adEntity;
    private ADVideoEntity adVideo;
    /**
     * Guards onPrepared so that impression reporting and the countdown loop start only once, even
     * if the player prepares again.
     */
    private boolean prepared = false;

    private ViewGroup progressBarContainer;
    private Button closeButton;
    private Button falseCloseButton;
    private Button downloadButton;
    private Button completeDownloadButton;

    private TextView countdownText;
    /**
     * Set when the video finishes, so that onResume leaves the player paused and the completion
     * screen stays in place.
     */
    private boolean completed = false;
    private ImageView completeImage;

    private RewardVideoContainer bottomContainer;
    private YKAggRewardVideoView videoView;
    private TextView descText;
    private TextView titleText;
    private TextView completeDescText;
    private TextView completeTitleText;
    private RewardVideoContainer completeContainer;
    private RelativeLayout completeContainerBg;

    private boolean paused = false;

    private ImageView videoIcon;
    private ImageView completeVideoIcon;
    /**
     * Whole seconds in the video, truncated, for example a 30500 ms duration gives 30.
     * updateCountdown compares against it to detect the first tick.
     */
    int totalSeconds;
    /**
     * Click action from the ad entity: 1 opens a web page, 2 downloads or installs an APK, and any
     * other value only reports the click.
     */
    int clickType;
    /**
     * True once the download reports progress, and false again on success or failure. While it is
     * true, a further click only shows a toast.
     */
    boolean downloading = false;
    ExecutorService executor;
    double duration;
    double currentPosition;
    /**
     * Seconds left as computed by the last countdown tick. It is saved in the instance state under
     * the key "refresh".
     */
    int remainingSeconds;
    /**
     * One flag per tracking milestone, so that each track type from 1 to 5 is reported at most
     * once per instance.
     */
    boolean trackedStart;
    boolean trackedQuarter;
    boolean trackedHalf;
    boolean trackedThreeQuarters;
    boolean trackedNearEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agg_activity_reward_video);
        // Hides the status bar with the window flag below Jelly Bean, and with the system UI flag
        // plus a hidden action bar on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // On recreation, restores the position, duration, remaining seconds and the ad itself from
        // the bundle written by onSaveInstanceState.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("currentPosition");
            duration = savedInstanceState.getDouble("duration");
            remainingSeconds = savedInstanceState.getInt("refresh");
            adEntity = (AdEntity) savedInstanceState.getSerializable("adEntity");
        }

        // Falls back to the launching intent's "agg_reward_video" extra. One of the two sources
        // must supply an AdEntity, because the next line dereferences it.
        if (adEntity == null) {
            Intent intent = getIntent();
            adEntity = (AdEntity) intent.getSerializableExtra("agg_reward_video");
        }
        adVideo = adEntity.getVideo();
        // Cached pool: every request gets a thread, and idle threads are reused. onDestroy shuts
        // it down.
        executor = Executors.newCachedThreadPool();
        clickType = adEntity.getAdct();
        progressBarContainer = findViewById(R.id.progressBar_container);
        descText = findViewById(R.id.text_desc);
        titleText = findViewById(R.id.text_title);

        completeTitleText = findViewById(R.id.complete_text_title);
        completeDescText = findViewById(R.id.complete_text_desc);
        downloadButton = findViewById(R.id.btn_download);
        completeDownloadButton = findViewById(R.id.complete_btn_download);

        titleText.setText(adVideo.getTitle());
        descText.setText(adVideo.getDesc());

        completeTitleText.setText(adVideo.getTitle());
        completeDescText.setText(adVideo.getDesc());
        videoView = findViewById(R.id.videoview);
        closeButton = findViewById(R.id.close);
        falseCloseButton = findViewById(R.id.false_close);
        videoIcon = findViewById(R.id.video_icon);
        completeVideoIcon = findViewById(R.id.complete_video_icon);
        countdownText = findViewById(R.id.countdown);
        completeImage = findViewById(R.id.complete_img);
        bottomContainer = findViewById(R.id.bottom_container);
        completeContainerBg = findViewById(R.id.complete_container_bg);
        // The completion background, the completion card and the bottom bar all trigger the same
        // click handling for the ad's click type.
        completeContainerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(clickType);
            }
        });
        completeContainer = findViewById(R.id.complete_container);
        completeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YeahkaLogUtil.d("onClick    " + clickType);
                handleClick(clickType);
            }
        });
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(clickType);
            }
        });
        // Message code 11 makes the handler put this icon into both the playing-screen and
        // completion-screen icon views.
        loadImageAsync(adVideo.getIcon(), 11);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Track type 9 is fired when the user closes the ad, before onAdClose is sent and
                // the activity finishes.
                reportPlayTracks(9);
                if (RewardVideoAdapter.videoListener != null) {
                    RewardVideoAdapter.videoListener.onAdClose();
                }
                finish();
            }
        });

        File file = null;
        String dirPath = null;
        String md5 = null;
        // The video is not downloaded here. It is expected in the external cache directory under a
        // name derived from toIntMD5 of its URL. If creating the directory throws, file stays null
        // and no video source is set.
        try {
            dirPath = ExternalDirUtil.ensureExternalDir(this, "/aggsdk_video/cache/");
            md5 = StringUtil.toIntMD5(adVideo.getUrl());
            file = new File(dirPath, md5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            // From Android N on, the file is exposed through the package's ".AggFileProvider"
            // content URI. Older versions parse the plain path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri localUri = FileProvider.getUriForFile(RewardVideoActivity.this, getPackageName() + ".AggFileProvider", file);
                videoView.setVideoURI(localUri);
            } else {
                videoView.setVideoURI(Uri.parse(dirPath + "/" + md5));
            }
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A repeated prepare callback returns here, so it cannot send impressions twice or
                // start a second countdown chain.
                if (prepared) return;
                prepared = true;
                if (adVideo.getImpurls() != null) {
                    for (final String url : adVideo.getImpurls()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ReqManager.getInstance(RewardVideoActivity.this).pullConfig(url);
                            }
                        });
                    }
                }
                // While the countdown runs, both close buttons are hidden. They reappear only
                // through the completion screen.
                countdownText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                falseCloseButton.setVisibility(View.GONE);
                // The duration is in milliseconds, so a 30000 ms video gives totalSeconds 30, and
                // the first updateCountdown call shows 30.
                duration = videoView.getDuration();
                totalSeconds = (int) (duration / 1000);
                updateCountdown(totalSeconds);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The player is ready at prepare time, but the loading overlay stays until
                        // the first video frame actually renders. Only then is the ad reported as
                        // shown.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            bottomContainer.setVisibility(View.VISIBLE);
                            progressBarContainer.setVisibility(View.GONE);
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            if (RewardVideoAdapter.videoListener != null) {
                                RewardVideoAdapter.videoListener.onAdShow();
                            }
                        }
                        return true;
                    }
                });
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Message code 12 builds the completion screen. loadImageAsync sends it even when
                // the logo fails to load, so the screen always appears.
                loadImageAsync(adVideo.getLogo(), 12);
                completed = true;
                if (RewardVideoAdapter.videoListener != null) {
                    RewardVideoAdapter.videoListener.onVideoComplete("视频播放完成");
                }
            }
        });
        // onShowFail is sent for every error, but only MEDIA_ERROR_UNKNOWN shows the dialog whose
        // button closes the activity. Other errors leave the screen as it is.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                YeahkaLogUtil.d("onError: " + what + "  extra  " + extra);
                if (RewardVideoAdapter.videoListener != null) {
                    RewardVideoAdapter.videoListener.onShowFail("视频播放失败");
                }
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RewardVideoActivity.this);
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
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own.
                return true;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "currentPosition" holds the static savedPosition last captured in onPause, not a
        // fresh read from the player.
        outState.putInt("currentPosition", savedPosition);
        outState.putDouble("duration", duration);
        outState.putInt("refresh", remainingSeconds);
        outState.putSerializable("adEntity", adEntity);
    }

    /**
     * Fires each click URL from the ad once per call, each as its own executor task. A null list
     * sends nothing.
     */
    private void reportClickUrls() {
        if (adVideo.getClkurls() == null) return;
        for (final String url : adVideo.getClkurls()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ReqManager.getInstance(RewardVideoActivity.this).pullConfig(url);
                }
            });
        }
    }

    /**
     * Sends every URL of every tracking entry whose type equals the one given. Several entries may
     * share a type, and all of them fire.
     */
    void reportPlayTracks(int type) {
        if (adVideo.getPlaytracksinfo() == null) return;
        for (ADVideoEntity.Playtracksinfo pi : adVideo.getPlaytracksinfo()) {
            if (pi.getTracktype() != type) continue;
            for (final String url : pi.getUrls()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ReqManager.getInstance(RewardVideoActivity.this).pullConfig(url);
                    }
                });
            }
        }
    }

    /**
     * The click callback and the click URL reports run after the switch for every action. This
     * includes the unknown action types and the case where a download is already running, because
     * that break leaves only the switch.
     */
    public void handleClick(int adAction) {
        switch (adAction) {
            case 1:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("agg_open_url", adVideo.getC_url());
                startActivity(intent);
                break;
            case 2:
                // If an APK file already exists locally, it is installed straight away instead of
                // being downloaded again.
                if (isApkDownloaded()) {
                    installApk();
                } else {
                    if (downloading) {
                        Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String url = adVideo.getC_url();
                    OnDownloadListener listener = new OnDownloadListener() {
                        @Override
                        public void onDownloadStart() {
                            // Download callbacks may arrive off the UI thread, so the toasts and
                            // the install step are posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RewardVideoActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onDownloadSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RewardVideoActivity.this, "下载完成...", Toast.LENGTH_SHORT).show();
                                    downloading = false;
                                    installApk();
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            // The flag becomes true only when progress is reported, not when the
                            // request is queued.
                            downloading = true;
                        }

                        @Override
                        public void onDownloadFailed() {
                            downloading = false;
                            YeahkaLogUtil.d("onDownloadFailed");
                        }
                    };
                    Request request = NetHelper.buildMyRequest(url);
                    // onDownloadStart is called directly, so the start toast shows before the
                    // request is enqueued. ApkDownloadCallback receives the listener, this
                    // activity and the URL.
                    listener.onDownloadStart();
                    NetHelper.getClient().newCall(request).enqueue(new ExternalDirUtil.ApkDownloadCallback(listener, this, url));
                }
                break;
            default:
                break;
        }
        if (RewardVideoAdapter.videoListener != null) {
            RewardVideoAdapter.videoListener.onVideoAdClicked();
        }
        reportClickUrls();
    }

    /**
     * Runs the fetch and decode on the executor and always posts a message with the given code.
     * The bitmap is null when the URL is empty, malformed or fails to load, and the handler skips
     * setting the image in that case.
     */
    public void loadImageAsync(final String urlString, final int what) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(urlString)) {
                        URL url = new URL(urlString);
                        bitmap = BitmapFactory.decodeStream(url.openStream());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent without an image too: the completion screen (12) must still appear.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Image loads and delayed tasks can finish after the activity is gone, so messages
            // that arrive after destroy are dropped.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 11:
                    Bitmap icon = (Bitmap) msg.obj;
                    if (icon != null) {
                        videoIcon.setImageBitmap(icon);
                        completeVideoIcon.setImageBitmap(icon);
                    }
                    break;
                case 12:
                    Bitmap img = (Bitmap) msg.obj;
                    if (img != null) {
                        completeImage.setImageBitmap(img);
                    }
                    // Hides the player and the bottom bar and shows the completion image and card.
                    // A non-working close button covers the real one for 3000 ms before the real
                    // one appears.
                    bottomContainer.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    falseCloseButton.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeButton.setVisibility(View.VISIBLE);
                            falseCloseButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                    countdownText.setVisibility(View.GONE);
                    completeImage.setVisibility(View.VISIBLE);
                    completeContainerBg.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    /**
     * Rebuilds the same path used by isApkDownloaded: the "/aggsdk_down/" directory, named
     * toIntMD5 of the click URL followed by "true.apk". If the directory step throws, nothing is
     * started.
     */
    void installApk() {
        YeahkaLogUtil.d("installAPK");
        File file = null;
        try {
            String dir = ExternalDirUtil.ensureExternalDir(this, "/aggsdk_down/");
            String md5 = StringUtil.toIntMD5(adVideo.getC_url());
            file = new File(dir, md5 + "true.apk");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null && file.getPath().endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Android N and later get a FileProvider content URI with read permission granted to
            // the installer. Older versions use a file URI and FLAG_ACTIVITY_NEW_TASK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(RewardVideoActivity.this, getPackageName() + ".AggFileProvider", file);
                // Grant temporary read permission to the content URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    private boolean isApkDownloaded() {
        String md5 = StringUtil.toIntMD5(adVideo.getC_url());
        String savedFileName = md5 + "true.apk";
        File file = null;
        try {
            String dir = ExternalDirUtil.ensureExternalDir(this, "/aggsdk_down/");
            file = new File(dir, savedFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty file with the expected name counts as not downloaded, so a zero-length result
        // leads to a new download.
        return file != null && file.exists() && file.getName().contains("true") && file.length() > 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user can leave only through the close button or the
        // error dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured before pausing, so onResume can seek back to the same point.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After completion the player is kept paused instead of restarting at savedPosition.
        if (completed) {
            videoView.pause();
        } else {
            videoView.seekTo(savedPosition);
            videoView.start();
            // Button labels are refreshed on every resume, so after a download finishes elsewhere,
            // returning here shows the install label.
            switch (clickType) {
                case 1:
                    downloadButton.setText("打开详情");
                    completeDownloadButton.setText("打开详情");
                    break;
                case 2:
                    if (isApkDownloaded()) {
                        downloadButton.setText("立即安装");
                        completeDownloadButton.setText("立即安装");
                    } else {
                        downloadButton.setText("立即下载");
                        completeDownloadButton.setText("立即下载");
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown ticks and the delayed close-button task, so neither touches
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        savedPosition = 0;
        if (executor != null) {
            // shutdown lets tasks already queued still run but refuses new ones. The field is then
            // nulled.
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The parameter hides the field of the same name. Each tick shows the value passed in,
     * recomputes the field, and schedules the next tick with it one second later. The loop ends
     * when a tick receives 0.
     */
    private void updateCountdown(int remainingSeconds) {
        countdownText.setText(String.valueOf(remainingSeconds));

        if (remainingSeconds > 0) {
            // While the player is not playing, the position from the last playing tick is reused,
            // so progress holds steady.
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
            }
            double progress = currentPosition / duration;

            // The first tick (remaining equal to total) reports type 1. Types 2, 3 and 4 fire only
            // inside 20 to 30, 45 to 55 and 70 to 80 percent, and type 5 fires at 95 percent or
            // more.
            if (remainingSeconds == totalSeconds && !trackedStart) {
                reportPlayTracks(1);
                trackedStart = true;
            }
            if (progress >= 0.2 && progress <= 0.3 && !trackedQuarter) {
                reportPlayTracks(2);
                trackedQuarter = true;
            }
            if (progress >= 0.45 && progress <= 0.55 && !trackedHalf) {
                reportPlayTracks(3);
                trackedHalf = true;
            }
            if (progress >= 0.7 && progress <= 0.8 && !trackedThreeQuarters) {
                reportPlayTracks(4);
                trackedThreeQuarters = true;
            }
            if (progress >= 0.95 && !trackedNearEnd) {
                reportPlayTracks(5);
                trackedNearEnd = true;
            }
            // Example: duration 30000 ms and position 7500 ms give progress 0.25, which fires type
            // 2, and the next value is (int)(0.75 × 30) = 22. At 97 percent, (int)(0.9) = 0, so
            // the next tick shows 0 and stops.
            this.remainingSeconds = (int) ((1 - progress) * (duration / 1000));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown(RewardVideoActivity.this.remainingSeconds);
                }
            }, 1000);
        }
    }


}
