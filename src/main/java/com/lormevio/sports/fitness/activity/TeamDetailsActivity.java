/*
 * Team detail page that shows, in one TextView, the team id, status and user id that start passes
 * under the "teamId", "status" and "userId" extras.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 描述:组队详情
 */
public class TeamDetailsActivity extends Activity {

    public static void start(Context context, int status, String userId, String teamId) {
        Intent intent = new Intent(context, TeamDetailsActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("userId", userId);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // A missing status reads as 0 and missing ids read as "null", so the page still builds
        // without extras.
        textView.setText("组队 " + getIntent().getStringExtra("teamId") + " 状态 " + getIntent().getIntExtra("status", 0)
                + " 用户 " + getIntent().getStringExtra("userId"));
        setContentView(textView);
    }
}
