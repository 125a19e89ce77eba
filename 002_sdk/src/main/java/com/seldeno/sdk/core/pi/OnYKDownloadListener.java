/*
 * Callbacks for a download: start with a task id, progress updates, success with the file path, or
 * failure.
 */
package com.seldeno.sdk.core.pi;

public interface OnYKDownloadListener {
    public void onDownloadStart(String taskId);

    public void onDownloading(int progress);

    public void onDownloadSuccess(String filePath);

    public void onDownloadFailed();
}
