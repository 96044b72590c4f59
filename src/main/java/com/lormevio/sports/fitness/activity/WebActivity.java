/*
 * Full-screen WebView that loads the URL start puts under the "url" extra. ZeroBuyActivity reuses
 * this onCreate and that key.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 描述:网页
 */
public class WebActivity extends Activity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Loading starts inside onCreate, so a subclass that calls super.onCreate runs its own
        // steps after the page has begun loading.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
