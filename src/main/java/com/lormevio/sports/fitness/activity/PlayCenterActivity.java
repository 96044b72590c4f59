/*
 * Playback page that receives a Plan through the intent and lists its segments one per line. start
 * also adds lessonId, index, isTypeZero and type as extras, but onCreate reads only the plan.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sports.tryfits.common.data.ResponseDatas.Plan;
import com.sports.tryfits.common.data.ResponseDatas.TimerSegment;

/**
 * 描述:训练播放页, 列出方案的各段
 */
public class PlayCenterActivity extends Activity {

    public static void start(Context context, Plan plan, String lessonId, int index, boolean isTypeZero, int type) {
        Intent intent = new Intent(context, PlayCenterActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("index", index);
        intent.putExtra("isTypeZero", isTypeZero);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Plan plan = (Plan) getIntent().getSerializableExtra("plan");
        StringBuilder text = new StringBuilder();
        // A null content list leaves the text empty.
        if (plan.getContent() != null) {
            for (TimerSegment segment : plan.getContent()) {
                // Each line is the title, a space, then the target count and unit type with no
                // space between them. For example, title T, count 20 and unit U give "T 20U".
                text.append(segment.getTitle()).append(' ').append(segment.getTargetCount()).append(segment.getUnitType()).append('\n');
            }
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }
}
