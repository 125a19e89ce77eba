/*
 * Download callbacks: start with the url, integer percent progress, success with the saved path,
 * or failure.
 */
package com.seldeno.sdk.core.pi;

/** 001's name for OnYKDownloadListener, so YKHttpRequestUtil.download takes it. */
public interface OnDownloadListener extends OnYKDownloadListener {
    void onDownloadStart(String url);

    void onDownloading(int percent);

    void onDownloadSuccess(String path);

    void onDownloadFailed();
}
