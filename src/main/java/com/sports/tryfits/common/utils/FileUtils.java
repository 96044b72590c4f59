/*
 * Extracts a file name from a url as the last path segment that Android's Uri parser finds,
 * passing a null url through as null.
 */
package com.sports.tryfits.common.utils;

import android.net.Uri;

/**
 * 描述:文件相关的工具
 */
public class FileUtils {

    /**
     * The last path segment of a url, e.g. "a.mp3" for "http://host/files/a.mp3?v=2".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getLastPathSegment();
    }
}
