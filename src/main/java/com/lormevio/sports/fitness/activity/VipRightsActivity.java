/*
 * Membership rights page. start passes the right's index and whether the user is a member, and
 * onCreate shows the index, with " (会员)" appended for members.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 描述:会员权益, 打开时停在 index 那一项
 */
public class VipRightsActivity extends Activity {

    public static void start(Context context, int index, boolean isVip) {
        Intent intent = new Intent(context, VipRightsActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("isVip", isVip);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Missing extras read as index 0 and not a member. For example, index 2 with isVip true
        // shows "会员权益 2 (会员)".
        textView.setText("会员权益 " + getIntent().getIntExtra("index", 0) + (getIntent().getBooleanExtra("isVip", false) ? " (会员)" : ""));
        setContentView(textView);
    }
}
