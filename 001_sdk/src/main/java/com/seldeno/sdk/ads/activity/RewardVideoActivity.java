/*
 * Plays a cached reward-video ad full screen, reports its tracking URLs and then shows a clickable
 * completion card. onCreate takes the AdEntity, Ration and local video path from the intent, or
 * the AdEntity from saved state. It then builds the views, sets the video URI and registers player
 * listeners. onPrepared reports impressions and starts a once-a-second countdown that fires
 * progress milestone requests through playtracksinfo. Completion swaps in the landing view, and
 * every click is dispatched on adct to a web page, an APK download/install or a deeplink. Network
 * work runs on a shared cached pool that onDestroy shuts down, and ad events are forwarded to
 * RewardVideoAdapter.proxyListener when it is set.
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
import com.seldeno.sdk.ads.adapters.RewardVideoAdapter;
import com.seldeno.sdk.ads.models.bean.ADVideoEntity;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.ads.provider.YKAggFileProvider;
import com.seldeno.sdk.ads.view.YKAggRewardVideoView;
import com.seldeno.sdk.ads.view.RewardVideoContainer;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.OnDownloadListener;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.util.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 激励视频播放界面
 */
public class RewardVideoActivity extends Activity {

	/**
	 * Intent extra keys the launcher uses for the local video file, the serialized AdEntity and
	 * the Ration.
	 */
	public final static String VIDEO_FILE_PATH = "video_file_path";
	public final static String AGG_REWARD_VIDEO="agg_reward_video";
	public final static String AGG_RATION="agg_ration";
	private ADVideoEntity adVideoEntity;
	private AdEntity adEntity;
	private YKAggRewardVideoView mVideoView;
	private TextView mCountdownView;

	/**
	 * Recomputed on every tick from the playback fraction and kept across recreation in saved
	 * state.
	 */
	private int refresh;//视频倒计时剩余秒数
	/**
	 * countdownCurrentPosition keeps the last position read while playing, so ticks during a pause
	 * reuse it and the countdown holds still. duration is in milliseconds.
	 */
	double countdownCurrentPosition,duration;
	/**
	 * Static, so every instance shares it. onPause stores the position, onResume seeks to it and
	 * onDestroy resets it to 0.
	 */
	private static int currentPosition = 0;
	private Button close_btn,false_close_btn,download_btn,complete_download_btn;

	/**
	 * Makes onPrepared act only once, even if the listener fires again, so impressions and the
	 * countdown loop start a single time.
	 */
	private boolean isPlay = false;
	/**
	 * Set on completion. onResume then keeps the player paused instead of restarting it.
	 */
	private boolean isVideoComplete = false;
	private ImageView video_icon,complete_video_icon,complete_img;
	private RewardVideoContainer bottom_container,complete_container;
	private RelativeLayout complete_container_bg;
	private int adct;
	private boolean isDownload = false;
	private static final int ICON_MSG = 11;
	private static final int LOGO_MSG = 12;
	private static final int UPDATE_PROGRESS_MSG = 13;//视频倒计时
	private TextView tV_title,tv_desc,complete_tV_title,complete_tv_desc;
	/**
	 * Whole seconds, truncated. For example, 15800 ms gives 15, and this value marks the first
	 * countdown tick.
	 */
	private int totalTime;
	/**
	 * Set by progress callbacks and cleared on failure. While true, further download clicks only
	 * show a toast.
	 */
	private boolean apkDownloading = false;
	ExecutorService cachedThreadPool;
	private ViewGroup progressBar_container;
	private Ration ration;
	private String videoPath;//视频路径
	/**
	 * Set when the download succeeds, so later clicks install this file directly and onResume
	 * labels the buttons for installing.
	 */
	private String apkDownloadedPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.agg_activity_reward_video);
		// Below API 16 the window fullscreen flag is used. From API 16 on, the system UI flag
		// hides the status bar and the action bar is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}


		// An AdEntity restored from state takes precedence, because the intent extra below is read
		// only when adEntity is still null.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
			duration = savedInstanceState.getDouble("duration");
			refresh = savedInstanceState.getInt("refresh");
			adEntity = (AdEntity)savedInstanceState.getSerializable("adEntity");
		}

		if (adEntity == null) {
			adEntity = (AdEntity) getIntent().getSerializableExtra(AGG_REWARD_VIDEO);
		}

		if (ration == null) {
			ration = (Ration) getIntent().getSerializableExtra(AGG_RATION);
		}


		if (adEntity != null) {
			adVideoEntity = adEntity.getVideo();
		}


		// The video path is not kept in saved state, so it is always reread from the intent.
		if (videoPath == null){
			videoPath = getIntent().getStringExtra(VIDEO_FILE_PATH);
		}


		// The pool must exist before initView, because initView starts the icon load on it.
		cachedThreadPool = Executors.newCachedThreadPool();
		initView();
		startVideo();//开始播放视频
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (isPlay){
					return;
				}
				isPlay = true;
				// Impression URLs are reported here, once, when the player is prepared and before
				// the first frame is drawn.
				doTracking(adVideoEntity.getImpurls());

				mCountdownView.setVisibility(View.VISIBLE);
				close_btn.setVisibility(View.GONE);
				false_close_btn.setVisibility(View.GONE);
				// The duration in milliseconds feeds the countdown fraction, and totalTime in
				// seconds is the starting count.
				duration = (double) mVideoView.getDuration();
				totalTime = (int)(duration/1000);
				refreshCountDown(totalTime);

				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// Only the first-frame event acts. It replaces the spinner with the info
						// bar, clears the view background, notifies onAdShow and counts the play.
						if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){

							bottom_container.setVisibility(View.VISIBLE);
							progressBar_container.setVisibility(View.GONE);
							mVideoView.setBackgroundColor(Color.TRANSPARENT);
							if (RewardVideoAdapter.proxyListener != null) {
								RewardVideoAdapter.proxyListener.onAdShow();
							}
							if (ration != null){
								//视频播放成功加缓存
								int count = (int) PrefsUtil.get(RewardVideoActivity.this, ration.getChannel_name()+ration.getAdtype(), 0);
								count = count+1;
								PrefsUtil.put(RewardVideoActivity.this, ration.getChannel_name()+ration.getAdtype(), count);
							}
						}
						// Every info event is marked handled.
						return true;
					}
				});
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// The logo is loaded as the completion image before the landing card shows.
				// isVideoComplete stops onResume from replaying.
				goLandView(adVideoEntity.getLogo());
				isVideoComplete = true;
				if (RewardVideoAdapter.proxyListener != null) {
					RewardVideoAdapter.proxyListener.onVideoComplete("视频播放完成");
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				YeahkaLogUtil.d("onError: " + what + "  extra  " + extra);
				if (RewardVideoAdapter.proxyListener != null){
					RewardVideoAdapter.proxyListener.onShowFail("视频播放失败");
				}
				// Every error reports onShowFail, but only MEDIA_ERROR_UNKNOWN shows a dialog
				// whose button closes the activity. Returning true suppresses VideoView's own
				// error dialog.
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RewardVideoActivity.this);
					builder.setMessage("不支持该视频格式，无法播放视频！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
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
		super.onSaveInstanceState(outState);

		// Position, duration, countdown and ad are saved. ration and videoPath come back from the
		// intent.
		outState.putInt("currentPosition", currentPosition);
		outState.putDouble("duration", duration);
		outState.putInt("refresh", refresh);
		outState.putSerializable("adEntity", adEntity);
	}

	public void openHtml() {
		// The web page gets the click URL plus every download, deeplink and install tracking list,
		// so it can report those steps itself.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL_KEY, adVideoEntity.getC_url());
		intent.putExtra(WebViewActivity.START_DOWNLOAD_URL_KEY, adEntity.getDownload_urls());
		intent.putExtra(WebViewActivity.END_DOWNLOAD_URL_KEY, adEntity.getDownloaded_urls());
		intent.putExtra(WebViewActivity.START_DEEP_LINK_URL_KEY, adEntity.getDeeplink_urls());
		intent.putExtra(WebViewActivity.START_INSTALL_URL_KEY, adEntity.getInstall_urls());
		intent.putExtra(WebViewActivity.END_INSTALL_URL_KEY, adEntity.getInstalled_urls());

		startActivity(intent);
	}

	/**
	 * Sends each URL of every entry whose tracktype matches through ReqManager.pullConfig on the
	 * pool. Here 1 is start, 2 to 5 are progress milestones and 9 is close. A null list sends
	 * nothing.
	 */
	private void playtracksinfo(int tracktype) {
		if (adVideoEntity.getPlaytracksinfo() == null) {
			return;
		}
		for (ADVideoEntity.Playtracksinfo playtracksinfo: adVideoEntity.getPlaytracksinfo()) {
			if (playtracksinfo.getTracktype() == tracktype) {
				for (final String url:playtracksinfo.getUrls()) {
					cachedThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							ReqManager.getInstance(RewardVideoActivity.this).pullConfig(url);
						}
					});
				}
			}
		}
	}

	/**
	 * One-shot flags, because several one-second ticks can fall inside the same milestone window.
	 */
	private boolean startTracked,quarterTracked,halfTracked,threeQuartersTracked,nearEndTracked;
	private void refreshCountDown(int refreshCount){
		mCountdownView.setText(String.valueOf(refreshCount));
		// The loop ends when the count reaches 0, or after onDestroy nulls the view.
		if (refreshCount<=0 || mVideoView == null) {
			return;
		}
		if (mVideoView.isPlaying()){
			countdownCurrentPosition = (double) mVideoView.getCurrentPosition();
		}
		double current = countdownCurrentPosition / duration;
		//开始播放时 请求
		if (refreshCount == totalTime) {
			if (!startTracked){
				playtracksinfo(1);
				startTracked = true;
			}
		}
		//25%播放时 请求
		if (current >=0.2 && current<=0.3) {
			if (!quarterTracked){
				playtracksinfo(2);
				quarterTracked = true;
			}
		}
		//50%播放时 请求
		if (current >=0.45 && current<=0.55) {
			if (!halfTracked){
				playtracksinfo(3);
				halfTracked = true;
			}
		}
		//75%播放时 请求
		if (current >=0.7 && current<=0.8) {
			if (!threeQuartersTracked){
				playtracksinfo(4);
				threeQuartersTracked = true;
			}
		}
		//95%播放时 请求
		if (current >=0.95) {
			if (!nearEndTracked){
				playtracksinfo(5);
				nearEndTracked = true;
			}
		}

		//刷新倒计时
		refresh = (int) ((1-current)*(duration/1000));
		mCountdownView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshCountDown(refresh);
			}
		}, 1000);
	}

	private void initView(){
		// Requires adEntity and its video entity to be non-null here, since both are read without
		// checks.
		adct = adEntity.getAdct();

		progressBar_container = findViewById(R.id.progressBar_container);

		tv_desc = findViewById(R.id.text_desc);
		tV_title = findViewById(R.id.text_title);
		complete_tV_title = findViewById(R.id.complete_text_title);
		complete_tv_desc = findViewById(R.id.complete_text_desc);

		download_btn = findViewById(R.id.btn_download);
		complete_download_btn = findViewById(R.id.complete_btn_download);

		tV_title.setText(adVideoEntity.getTitle());
		tv_desc.setText(adVideoEntity.getDesc());

		complete_tV_title.setText(adVideoEntity.getTitle());
		complete_tv_desc.setText(adVideoEntity.getDesc());

		mVideoView = findViewById(R.id.videoview);
		close_btn = findViewById(R.id.close);
		false_close_btn = findViewById(R.id.false_close);
		video_icon = findViewById(R.id.video_icon);
		complete_video_icon = findViewById(R.id.complete_video_icon);
		mCountdownView = findViewById(R.id.countdown);
		complete_img = findViewById(R.id.complete_img);
		bottom_container = findViewById(R.id.bottom_container);
		complete_container_bg = findViewById(R.id.complete_container_bg);
		// The completion background, the completion card and the bottom bar all route to
		// click(adct).
		complete_container_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(adct);
			}
		});
		complete_container = findViewById(R.id.complete_container);
		complete_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YeahkaLogUtil.d("onClick " + "   "+ adct);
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

		// Reports close tracking (type 9) before finishing. The button stays hidden until
		// showLandView reveals it.
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playtracksinfo(9);
				finish();
			}
		});
	}

	public void click(int adct){
		switch (adct) {//adct 判断广告行为
			// ADCT_LANDING_VIEW_DOWNLOAD falls through to the same web page branch as
			// ADCT_LANDINGVIEW.
			case Constants.ADCT_LANDING_VIEW_DOWNLOAD:
			case Constants.ADCT_LANDINGVIEW:// 打开网页
				openHtml();
				break;
			case Constants.ADCT_DOWNLOAD:// 下载APK
				//启动自动下载APK
				downloadAPK();
				break;
			case Constants.ADCT_DEEPLINK:// deeplink URL
				// Deeplink tracking is reported even if the app turns out not to be installed. The
				// ACTION_VIEW launch happens only when AggUtil.isInstall returns true.
				doTracking(adEntity.getDeeplink_urls());
				boolean isInstall = AggUtil.isInstall(RewardVideoActivity.this, adEntity.getApp_package(), adVideoEntity.getC_url());
				if (isInstall) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(adVideoEntity.getC_url()));
					startActivity(intent);
				}
				break;
			default:
				break;
		}
		// The click callback and click URLs fire after every branch, including the default.
		if (RewardVideoAdapter.proxyListener != null){
			RewardVideoAdapter.proxyListener.onVideoAdClicked();
		}
		doTracking(adVideoEntity.getClkurls());
	}


	/**
	 * An empty URL skips loading. The bitmap is decoded on the pool and set on the UI thread, and
	 * on a null bitmap or an I/O error the icons stay unchanged.
	 */
	public void loadIcon(final String url){
		if (!TextUtils.isEmpty(url)) {

			cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
						if (bitmap != null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									video_icon.setImageBitmap(bitmap);
									complete_video_icon.setImageBitmap(bitmap);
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
	}

	private void goLandView(final String url){
		// Without a logo URL the landing view shows at once. Otherwise the finally block shows it
		// whether or not the image loaded.
		if (TextUtils.isEmpty(url)) {
			showLandView();
			return;
		}
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
					if (bitmap != null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mVideoView.setVisibility(View.GONE);
								complete_img.setImageBitmap(bitmap);
							}
						});
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					showLandView();
				}
			}
		});
	}

	private void showLandView(){
		// Posted to the UI thread because goLandView calls it from a pool thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bottom_container.setVisibility(View.GONE);
				// false_close_btn holds the close slot for 3000 ms, and then close_btn, the one
				// with a click listener, replaces it.
				false_close_btn.setVisibility(View.VISIBLE);

				close_btn.postDelayed(new Runnable() {
					@Override
					public void run() {
						close_btn.setVisibility(View.VISIBLE);
						false_close_btn.setVisibility(View.GONE);
					}
				},3000);

				mCountdownView.setVisibility(View.GONE);
				complete_img.setVisibility(View.VISIBLE);
				complete_container_bg.setVisibility(View.VISIBLE);
			}
		});
	}

	//监测上报
	public void doTracking(String[] urls) {
		// Each URL is sent as a GET with an empty body through ReqManager's executor. A null array
		// sends nothing.
		if(urls!=null){
			for(String s : urls)
				ReqManager.getExecutor().send(s, MethodName.GET,"");
		}
	}

	//监测上报
	public void doTracking(List<String> urls) {
		// The same reporting as the array overload, for list-typed URL sets.
		if(urls!=null){
			for(String s : urls)
				ReqManager.getExecutor().send(s, MethodName.GET,"");
		}
	}

	private void installApk(String filepath) {//安装App
		//安装监测
		doTracking(adEntity.getInstall_urls());
		AndroidUtil.installAPK(getApplicationContext(), filepath, adEntity.getInstalled_urls());
	}

	/**
	 * 下载APK。
	 */
	private void downloadAPK() {
		// Checks run in order: an already-downloaded file installs, a running download shows a
		// toast, and otherwise download tracking is sent and the click URL is fetched.
		if (!TextUtils.isEmpty(apkDownloadedPath)){
			installApk(apkDownloadedPath);
			return;
		}
		if (apkDownloading){
			Toast.makeText(RewardVideoActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();
			return;
		}

		//下载监测
		doTracking(adEntity.getDownload_urls());
		YKHttpRequestUtil.download(this, adVideoEntity.getC_url(), new OnDownloadListener() {
			@Override
			public void onDownloadStart(String url) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RewardVideoActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onDownloadSuccess(String filepath) {
				// The path is stored before the UI work, so a click racing with the toast already
				// goes to install.
				apkDownloadedPath = filepath;
				//下载完成监测
				doTracking(adEntity.getDownloaded_urls());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RewardVideoActivity.this, "下载完成...", Toast.LENGTH_SHORT).show();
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
		}, 0);

	}

	public void startVideo() {
		// If the file is missing no URI is set, so the player never prepares and no countdown or
		// impression follows.
		File file = new File(videoPath);
		if (!file.exists()){
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配安卓 7.0
			//第二个参数是在mainfests中定义的 <provider> 中的 authorities 对应
			Uri videoUri = YKAggFileProvider.getUriForFile(RewardVideoActivity.this, getPackageName() + "." + "AggFileProvider", file);
			mVideoView.setVideoURI(videoUri);
		} else {
			mVideoView.setVideoURI(Uri.parse(videoPath));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the close button is the only way out of this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Keeps the position in the static field so onResume can continue from it.
        currentPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After completion the player stays paused, so returning to the app does not replay the
		// ad.
		if (isVideoComplete){
			mVideoView.pause();
			return;
		}
		// This also runs on the first resume after onCreate, so playback starts here rather than
		// in startVideo.
		mVideoView.seekTo(currentPosition);
		mVideoView.start();
		switch (adct) {//adct 判断广告行为
			case Constants.ADCT_LANDINGVIEW:// 打开网页
				download_btn.setText("打开详情");
				complete_download_btn.setText("打开详情");
				break;
			case Constants.ADCT_DOWNLOAD:// 下载APK
				// The download action's label switches to install once apkDownloadedPath is set.
				if (TextUtils.isEmpty(apkDownloadedPath)){
					download_btn.setText("立即下载");
					complete_download_btn.setText("立即下载");
				}else {
					download_btn.setText("立即安装");
					complete_download_btn.setText("立即安装");
				}
				break;
			case Constants.ADCT_DEEPLINK:// deeplink URL

				break;
			case Constants.ADCT_LANDING_VIEW_DOWNLOAD://web page
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null){
			// Nulling the view ends the countdown loop on its next tick.
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		// Reset so the next ad of this class starts from the beginning.
		currentPosition = 0;
		if (cachedThreadPool!=null) {
			// shutdown stops new tasks and lets queued tracking and image jobs finish.
			cachedThreadPool.shutdown();
			cachedThreadPool = null;
		}
		if (RewardVideoAdapter.proxyListener != null) {
			RewardVideoAdapter.proxyListener.onAdClose();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
