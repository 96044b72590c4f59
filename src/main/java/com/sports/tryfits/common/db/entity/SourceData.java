/*
 * Pairs a downloaded resource url with its local file name, one per row that DbManager.getSources
 * reads.
 */
package com.sports.tryfits.common.db.entity;

/**
 * 描述:已下载到本地的资源文件
 */
public class SourceData {
    private final String url;
    private final String filename;

    public SourceData(String url, String filename) {
        this.url = url;
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }
}
