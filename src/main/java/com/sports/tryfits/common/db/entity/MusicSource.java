/*
 * Holds one background music record: the id, name, md5 and url that DbManager.saveMusic writes
 * into the music table.
 */
package com.sports.tryfits.common.db.entity;

/**
 * 描述:已下载的背景音乐
 */
public class MusicSource {
    public final String bgmId;
    public final String bgmName;
    public final String bgmMd5;
    public final String bgmUrl;

    public MusicSource(String bgmId, String bgmName, String bgmMd5, String bgmUrl) {
        this.bgmId = bgmId;
        this.bgmName = bgmName;
        this.bgmMd5 = bgmMd5;
        this.bgmUrl = bgmUrl;
    }
}
