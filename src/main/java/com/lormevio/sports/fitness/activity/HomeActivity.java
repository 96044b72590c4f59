package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 描述:placeholder until its issue fills it
 */
public class HomeActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }
}
