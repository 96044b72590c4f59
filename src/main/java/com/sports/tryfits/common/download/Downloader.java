/*
 * Downloads a list of resources one after another with blocking OkHttp calls. Each file goes to
 * the app's files directory, named by FileUtils.getFileName of its url, and the url is recorded in
 * DbManager once the file is complete. A listener must be set before start, since progress,
 * failure and success all go to it. The batch stops at the first failed resource, and files and
 * rows already finished stay in place.
 */
package com.sports.tryfits.common.download;

import android.content.Context;

import com.sports.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.sports.tryfits.common.db.DbManager;
import com.sports.tryfits.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述:把资源文件逐个下载到 app 的 files 目录并记入数据库, 在调用线程上执行.
 * 进度的总量是各资源 size 之和
 */
public class Downloader {
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private DownloadListener listener;

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(List<FileResourceResponse> resources) {
        // Resources without a size add nothing, so sizes 100, none and 50 give a total of 150,
        // while every received byte still adds to current.
        long total = 0;
        for (FileResourceResponse resource : resources) {
            if (resource.getSize() != null) {
                total += resource.getSize();
            }
        }
        long current = 0;
        // One buffer is reused for all files, and each read copies up to 8192 bytes.
        byte[] buffer = new byte[8192];
        try {
            for (FileResourceResponse resource : resources) {
                // An existing file with the same name is overwritten by the FileOutputStream.
                File file = new File(context.getFilesDir(), FileUtils.getFileName(resource.getUrl()));
                try (Response response = client.newCall(new Request.Builder().url(resource.getUrl()).build()).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an IOException so it takes the same onFailure
                        // path as a dropped connection.
                        throw new IOException("下载失败: " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            // current counts across the whole batch, not per file: after a
                            // 100-byte file and 30 bytes of the next, progress reads 130 of the
                            // total.
                            current += count;
                            listener.onProgress(new DownloadProgress(total, current));
                        }
                    }
                }
                // Saved only after the streams close, so a url whose copy stopped part way is
                // never recorded.
                DbManager.getInstance(context).saveSource(resource.getUrl());
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so a malformed url or a missing body reports failure
            // instead of escaping to the caller.
            listener.onFailure();
            return;
        }
        listener.onSuccess();
    }
}
