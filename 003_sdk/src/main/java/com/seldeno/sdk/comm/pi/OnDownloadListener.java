/*
 * Download callbacks: start, progress as an int, then success or failure.
 */
package com.seldeno.sdk.comm.pi;

public interface OnDownloadListener {
    public void onDownloadStart();

    public void onDownloadSuccess();

    public void onDownloading(int progress);

    public void onDownloadFailed();
}
