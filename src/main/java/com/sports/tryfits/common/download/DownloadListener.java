/*
 * Callbacks from Downloader.start: progress per chunk, then success or failure.
 */
package com.sports.tryfits.common.download;

/**
 * 描述:下载的进度和结果, 在下载所在的线程回调
 */
public interface DownloadListener {
    void onFailure();

    void onSuccess();

    void onProgress(DownloadProgress progress);
}
