/*
 * Immutable share background built from exactly one source. The path constructor leaves drawableId
 * at 0 and the drawable constructor leaves localPath null, so a reader tells the two kinds apart
 * by which one is set.
 */
package com.lormevio.sports.fitness.data.common;

/**
 * 描述:跑步分享的背景, 下载的图片 (localPath) 或内置图片 (drawableId)
 */
public class ShareBgBean {
    private final String tips;
    private final String localPath;
    private final int drawableId;

    public ShareBgBean(String tips, String localPath) {
        this.tips = tips;
        this.localPath = localPath;
        this.drawableId = 0;
    }

    public ShareBgBean(String tips, int drawableId) {
        this.tips = tips;
        this.localPath = null;
        this.drawableId = drawableId;
    }

    public String getTips() {
        return tips;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
