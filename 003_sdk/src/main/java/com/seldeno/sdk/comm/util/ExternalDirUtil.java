/*
 * Makes sure a storage folder exists and downloads APKs into one. ensureExternalDir turns a folder
 * that could not be made into an IOException. ApkDownloadCallback streams the body to a temporary
 * name and reports percent progress as it goes. It renames the file to the final name only once
 * the whole body is written, so a file under the final name is always complete.
 */
package com.seldeno.sdk.comm.util;

import android.content.Context;

import com.seldeno.sdk.comm.pi.OnDownloadListener;
import com.seldeno.sdk.core.util.YKAndroidUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The SDK's folders for cached videos (/aggsdk_video/cache/) and downloaded APKs (/aggsdk_down/).
 */
public class ExternalDirUtil {

    /**
     * Folder relPath where 002 keeps its downloads too (YKAndroidUtil.isExistDir), made if missing;
     * its path.
     */
    public static String ensureExternalDir(Context context, String relPath) throws IOException {
        String dir = YKAndroidUtil.isExistDir(context, relPath);
        // isExistDir ignores whether mkdirs worked, so this check is what turns a missing folder
        // into an error.
        if (!new File(dir).isDirectory()) {
            throw new IOException("cannot make " + dir);
        }
        return dir;
    }

    /**
     * The download callback of an APK: saves the body as /aggsdk_down/&lt;toIntMD5(url)&gt;true.apk,
     * where RewardVideoActivity looks for it, reporting progress, success or failure.
     */
    public static final class ApkDownloadCallback implements Callback {
        final OnDownloadListener listener;
        final Context context;
        final String url;

        public ApkDownloadCallback(OnDownloadListener listener, Context context, String url) {
            this.listener = listener;
            this.context = context;
            this.url = url;
        }

        @Override
        public final void onFailure(Call call, IOException e) {
            YeahkaLogUtil.d("download onFailure " + e);
            // OkHttp calls this on a network failure or a cancel; no file was started, so there is
            // nothing to delete.
            listener.onDownloadFailed();
        }

        @Override
        public final void onResponse(Call call, Response response) {
            File temp = null;
            // Closing the response through try-with-resources releases it on every path, including
            // the early return.
            try (Response r = response) {
                if (!r.isSuccessful() || r.body() == null) {
                    listener.onDownloadFailed();
                    return;
                }
                String dir = ExternalDirUtil.ensureExternalDir(context, "/aggsdk_down/");
                String name = StringUtil.toIntMD5(url);
                temp = new File(dir, name + ".apk");
                // contentLength is -1 when the size is unknown, and progress then reports 0
                // throughout.
                long total = r.body().contentLength();
                long sum = 0;
                byte[] buf = new byte[2048];
                try (InputStream is = r.body().byteStream(); FileOutputStream fos = new FileOutputStream(temp)) {
                    for (int len; (len = is.read(buf)) != -1; ) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, a total of 10000 with sum at 2048 gives 2048*100/10000 = 20
                        // percent. sum is a long, so the multiply does not overflow for large
                        // files.
                        listener.onDownloading(total > 0 ? (int) (sum * 100 / total) : 0);
                    }
                }
                // The rename runs only after the streams have closed, so the final name never
                // points at a half-written file.
                if (!temp.renameTo(new File(dir, name + "true.apk"))) {
                    throw new IOException("cannot rename " + temp);
                }
                listener.onDownloadSuccess();
            } catch (IOException e) {
                YeahkaLogUtil.d("download failed " + e);
                if (temp != null) {
                    // Deletes the partial file, so a failed download leaves no file behind.
                    temp.delete();
                }
                listener.onDownloadFailed();
            }
        }
    }
}
