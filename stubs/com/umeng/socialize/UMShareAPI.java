package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Umeng share SDK, which cannot be had here: it hands an image to Android's share
 * sheet (the image is saved in the cache dir's share/ folder and offered through the app's
 * FileProvider).
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Opens the share sheet with the image and text; false when the image cannot be saved.
     */
    public boolean shareImage(Context context, Bitmap bitmap, String text) {
        File file = new File(context.getCacheDir(), "share/share_image.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
        // Unlike the real SDK, this needs a manifest FileProvider whose authority is the package
        // name plus .shareprovider and which covers the cache share folder; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".shareprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享到"));
        return true;
    }

    /**
     * The share sheet sends no result back, so there is nothing to finish here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        instance = null;
    }
}
