package com.seldeno.sdk.comm.util;

import android.content.Context;

import com.seldeno.sdk.core.util.YKAndroidUtil;

import java.io.File;
import java.io.IOException;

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
        if (!new File(dir).isDirectory()) {
            throw new IOException("cannot make " + dir);
        }
        return dir;
    }
}
