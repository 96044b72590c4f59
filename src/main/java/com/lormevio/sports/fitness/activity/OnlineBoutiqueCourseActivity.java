/*
 * Boutique course page shown as a single TextView. start stores the course id under "courseId" and
 * onCreate reads it back with that same key.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 描述:精品课程
 */
public class OnlineBoutiqueCourseActivity extends Activity {

    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, OnlineBoutiqueCourseActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Without the extra, the text ends in "null".
        textView.setText("精品课程 " + getIntent().getStringExtra("courseId"));
        setContentView(textView);
    }
}
