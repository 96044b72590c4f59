/*
 * Reads back the share-image list stored as JSON and parses it with Gson into ShareImgModel
 * objects. On request it drops entries whose file is no longer on the device. Nothing is written
 * here.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sports.tryfits.common.data.ResponseDatas.ShareImgModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:本地保存的分享图. 下载分享图时把 [{tips, path}] 的 JSON 列表存在 SharedPreferences
 * PREFS_NAME 的 LIST_KEY 下, 这里读出它们
 */
public class ShareImageUtils {
    public static final String PREFS_NAME = "share_images";
    public static final String LIST_KEY = "share_image_list";

    /**
     * The stored share images in stored order; with existingOnly, only those whose file is still on
     * the device.
     */
    public static List<ShareImgModel> getShareImages(Context context, boolean existingOnly) {
        List<ShareImgModel> images = new ArrayList<>();
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LIST_KEY, null);
        // With no stored list the result is an empty list, never null.
        if (json == null) {
            return images;
        }
        // The anonymous TypeToken subclass keeps the List<ShareImgModel> element type that erasure
        // would lose, so Gson builds ShareImgModel objects rather than generic maps.
        List<ShareImgModel> stored = new Gson().fromJson(json, new TypeToken<List<ShareImgModel>>() {
        }.getType());
        for (ShareImgModel image : stored) {
            // An entry passes when no filter is asked for, or when its path is non-null and names
            // an existing file; with existingOnly, entries without a path or at a deleted path
            // drop out, and the rest keep their order.
            if (!existingOnly || (image.getPath() != null && new File(image.getPath()).exists())) {
                images.add(image);
            }
        }
        return images;
    }
}
