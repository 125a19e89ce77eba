package com.seldeno.sdk.core.pi;

public interface OnDownloadListener {
    void onDownloadStart(String url);

    void onDownloading(int percent);

    void onDownloadSuccess(String path);

    void onDownloadFailed();
}
