/*
 * Connects RunShareActivity's view fields to views in its layout and routes clicks on three of
 * them to the activity's onClick. The one-argument constructor binds against the window's decor
 * view, and the two-argument one binds against any source view. unbind clears every field and
 * listener and may run only once. The three click views are also kept in this object, so unbind
 * can remove their listeners after the activity's fields are nulled.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

/**
 * 描述:RunShareActivity 的视图绑定 (手写, 无注解处理器): @BindView 字段和 shareBt、closeBt、
 * guideShareRunView 的点击 (都交给 onClick)
 */
public class RunShareActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null afterwards marks the bindings as cleared.
     */
    private RunShareActivity target;

    private View shareBtView;
    private View closeBtView;
    private View guideShareRunViewView;

    @UiThread
    public RunShareActivity_ViewBinding(RunShareActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RunShareActivity_ViewBinding(final RunShareActivity target, View source) {
        this.target = target;

        // One debouncing listener is shared by all three click views. It passes on the clicked
        // view so onClick can tell the views apart by id, and it drops repeated taps that come
        // before it re-enables itself.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        };
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type. The description string names the field in that error.
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
        target.calorieTv = Utils.findRequiredViewAsType(source, R.id.calorieTv, "field 'calorieTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        target.mapImageView = Utils.findRequiredViewAsType(source, R.id.mapImageView, "field 'mapImageView'", ImageView.class);
        target.sharebgImageView = Utils.findRequiredViewAsType(source, R.id.sharebgImageView, "field 'sharebgImageView'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        // The description names both the field and the onClick method because this view serves
        // both.
        shareBtView = Utils.findRequiredView(source, R.id.shareBt, "field 'shareBt' and method 'onClick'");
        target.shareBt = shareBtView;
        shareBtView.setOnClickListener(click);
        closeBtView = Utils.findRequiredView(source, R.id.closeBt, "field 'closeBt' and method 'onClick'");
        target.closeBt = closeBtView;
        closeBtView.setOnClickListener(click);
        guideShareRunViewView = Utils.findRequiredView(source, R.id.guideShareRunView, "field 'guideShareRunView' and method 'onClick'");
        target.guideShareRunView = guideShareRunViewView;
        guideShareRunViewView.setOnClickListener(click);
        // shareBitmapView has no click listener, so unbind only nulls its field.
        target.shareBitmapView = Utils.findRequiredView(source, R.id.shareBitmapView, "field 'shareBitmapView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RunShareActivity target = this.target;
        if (target == null) {
            // A second unbind call fails here instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.avatarImageView = null;
        target.distanceTv = null;
        target.durationTv = null;
        target.calorieTv = null;
        target.nameTv = null;
        target.timeTv = null;
        target.mapImageView = null;
        target.sharebgImageView = null;
        target.titleTv = null;
        target.shareBt = null;
        target.closeBt = null;
        target.guideShareRunView = null;
        target.shareBitmapView = null;

        // Removing the listeners drops each view's reference to the shared listener, which holds
        // target.
        shareBtView.setOnClickListener(null);
        shareBtView = null;
        closeBtView.setOnClickListener(null);
        closeBtView = null;
        guideShareRunViewView.setOnClickListener(null);
        guideShareRunViewView = null;
    }
}
