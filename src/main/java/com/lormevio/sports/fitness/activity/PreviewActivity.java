/*
 * Shows an action's name and description, which start passes as an ActionInfo extra under
 * "actionInfo".
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sports.tryfits.common.data.ResponseDatas.ActionInfo;

/**
 * 描述:动作预览
 */
public class PreviewActivity extends Activity {

    public static void start(Context context, ActionInfo actionInfo) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("actionInfo", actionInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read with the same key start uses. The name and description go on two lines
        // of one TextView.
        ActionInfo actionInfo = (ActionInfo) getIntent().getSerializableExtra("actionInfo");
        TextView textView = new TextView(this);
        textView.setText(actionInfo.getName() + "\n" + actionInfo.getDescription());
        setContentView(textView);
    }
}
