package com.seldeno.sdk.core.pi;

/**
 * Download callbacks. onDownloadFailed carries no reason.
 */
public interface OnYKDownloadListener {
    public void onDownloadStart(String urlStr);

    public void onDownloading(int varLength);

    public void onDownloadSuccess(String s);

    public void onDownloadFailed();
}
