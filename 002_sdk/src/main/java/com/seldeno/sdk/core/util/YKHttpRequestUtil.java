/*
 * Downloads an APK or video over OkHttp into an app directory and reports progress and the outcome
 * through an OnYKDownloadListener. Both public entry points funnel into download, which names the
 * file after a hash of the final URL, so a repeated URL maps to the same file on disk. If a file
 * with that name already has the server's content length, it is reported as done without reading
 * the body; otherwise the body is streamed to a temporary file, and for APKs that file is renamed
 * to the completed name. All listener callbacks run on OkHttp's callback thread, not the caller's.
 */
package com.seldeno.sdk.core.util;

import com.seldeno.sdk.comm.util.StringUtil;

import android.content.Context;

import com.seldeno.sdk.core.net.NetHelper;
import com.seldeno.sdk.core.pi.OnYKDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/*****
 * 
 * 基于OkHttp的文件下载类（apk、视频），已下载完整的文件直接使用缓存
 */

public class YKHttpRequestUtil {

	public static final int DOWNLOAD_TYPE_APK = 0;
	public static final int DOWNLOAD_TYPE_VIDEO = 1;
	public static final String APK_PATH = "/aggsdk_down/";
	public static final String VIDEO_PATH = "/aggsdk_video/cache";
	private static final String TEMP_APK_SUFFIX = ".apk";
	private static final String COMPLETE_APK_SUFFIX = "true.apk";
	private static final String TEMP_VIDEO_SUFFIX = "";
	private static final String COMPLETE_VIDEO_SUFFIX = "";

	private static void isDownLoaded(String taskId) {

	}

	/**** apk下载方法接口 ************************/

	/**
	 * apk下载
	 * 
	 * @param context
	 * @param url
	 * @param listener
	 */
	public static void downloadApk(final Context context, String url, final OnYKDownloadListener listener) {
		download(context, url, listener, DOWNLOAD_TYPE_APK);
	}

	/**** 视频下载方法接口 ************************/
	/**
	 * 视频下载
	 * 
	 * @param context
	 * @param url
	 * @param listener
	 */
	public static void downloadVideo(final Context context, String url, final OnYKDownloadListener listener) {
		download(context, url, listener, DOWNLOAD_TYPE_VIDEO);
	}

	public static void download(final Context context, String url, final OnYKDownloadListener listener,
			final int type) {
		Request request = NetHelper.buildMyRequest(url);
		NetHelper.getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				YeahkaLogUtil.d("download onFailure " + e.getLocalizedMessage());
				listener.onDownloadFailed();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				call.request();
				HttpUrl httpUrl = response.request().url();
				// The URL comes from the response's request, which after OkHttp follows redirects
				// is the final address, so two links redirecting to one file share a task id and
				// cache file.
				String taskId = StringUtil.toIntMD5(httpUrl.toString());
				// onDownloadStart fires before the status check, so a non-200 response reports
				// start and then failure.
				listener.onDownloadStart(taskId);
				File tFile = null;
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				String saveDir = "";
				String tempFileSuffix = "";
				String complateFileSufffix = "";
				YeahkaLogUtil.d("real download path : " + httpUrl);
				if (response.code() == 200) {
					switch (type) {
					case DOWNLOAD_TYPE_APK:
						tempFileSuffix = TEMP_APK_SUFFIX;
						complateFileSufffix = COMPLETE_APK_SUFFIX;
						saveDir = YKAndroidUtil.isExistDir(context, APK_PATH);
						break;
					case DOWNLOAD_TYPE_VIDEO:
						tempFileSuffix = TEMP_VIDEO_SUFFIX;
						complateFileSufffix = COMPLETE_VIDEO_SUFFIX;
						saveDir = YKAndroidUtil.isExistDir(context, VIDEO_PATH);
						break;
					}
					try {
						is = response.body().byteStream();
						long total = response.body().contentLength();

						// For APKs the in-progress file is taskId + ".apk" and the finished one is
						// taskId + "true.apk"; for video both suffixes are empty, so the two names
						// are the same file.
						tFile = new File(saveDir, taskId + tempFileSuffix);
						if (tFile.exists()) {
							// A file is reused only when its length equals the reported content
							// length.
							if (tFile.length() == total) {
								listener.onDownloading(100);
								listener.onDownloadSuccess(tFile.getPath());
								YeahkaLogUtil.d("use cache file");
								return;
							}
						}
						File complateFile = new File(saveDir, taskId + complateFileSufffix);
						if (complateFile.exists()) {
							if (complateFile.length() == total) {
								listener.onDownloading(100);
								listener.onDownloadSuccess(complateFile.getPath());
								YeahkaLogUtil.d("use cache file apk ");
								return;
							}
						}

						fos = new FileOutputStream(tFile);
						long sum = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							sum += len;
							// Worked example: 512000 of 2048000 bytes gives 0.25 * 100, so
							// progress 25; the float math avoids integer division rounding every
							// step to 0.
							int progress = (int) (sum * 1.0f / total * 100);

							listener.onDownloading(progress);
						}
						fos.flush();

						switch (type) {
						case DOWNLOAD_TYPE_APK:
							// An older completed APK is deleted first, and success is reported
							// only when no completed file was there or its deletion succeeded.
							if (!complateFile.exists() || complateFile.delete()) {
								tFile.renameTo(complateFile);
								listener.onDownloadSuccess(complateFile.getPath());
							}

							break;
						case DOWNLOAD_TYPE_VIDEO:
							listener.onDownloadSuccess(tFile.getPath());
							break;
						}

					} catch (Exception e) {
						YeahkaLogUtil.d("Exception onFailure  " + e.getLocalizedMessage());
						listener.onDownloadFailed();
						if (tFile != null) {
							// Removing the partial temp file keeps a truncated download from being
							// found later under the task id.
							tFile.delete();
						}
					} finally {
						try {
							if (is != null)
								is.close();

							if (fos != null)
								fos.close();

						} catch (IOException e) {
							YeahkaLogUtil.e("download end with error : " + e.toString());
						}
					}

				} else {
					listener.onDownloadFailed();
				}

			}
		});
	}

}
