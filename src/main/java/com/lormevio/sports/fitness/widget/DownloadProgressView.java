/*
 * Draws a rounded track plus a filled part whose width is current/total of the view's width.
 * setProgress stores both values and requests a redraw.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

/**
 * 描述:下载进度条, 已下载的部分按 current/total 的比例填充
 */
public class DownloadProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long total;
    private long current;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(context.getColor(R.color.lesson_progress_track_color));
        progressPaint.setColor(context.getColor(R.color.lesson_progress_color));
    }

    public void setProgress(long total, long current) {
        this.total = total;
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using half the height as the corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        if (total > 0) {
            // The float cast avoids long division: with width 200, total 1000 and current 250, the
            // fill is 50 px. A current above total is capped at full width, and a total of 0 draws
            // only the track.
            float width = getWidth() * Math.min(1f, (float) current / total);
            canvas.drawRoundRect(0, 0, width, getHeight(), radius, radius, progressPaint);
        }
    }
}
