/*
 * Intro page shown as a single TextView with a fixed line of text. start passes no extras and
 * onCreate reads none.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 描述:新用户的介绍页
 */
public class SplashVideoActivity extends Activity {

    public static void start(Context context) {
        // The intent carries only the target class.
        Intent intent = new Intent(context, SplashVideoActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("练就不平凡");
        setContentView(textView);
    }
}
