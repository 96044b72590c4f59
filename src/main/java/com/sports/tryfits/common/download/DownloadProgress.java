/*
 * Immutable snapshot of the bytes received so far against the summed expected size of a whole
 * download batch.
 */
package com.sports.tryfits.common.download;

/**
 * 描述:下载进度, 单位字节
 */
public class DownloadProgress {
    private final long total;
    private final long current;

    public DownloadProgress(long total, long current) {
        this.total = total;
        this.current = current;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }
}
