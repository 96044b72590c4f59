/*
 * Binds the splash layout's tryTv to SplashActivity.tryTv, looking in the window's decor view
 * unless a source view is given. unbind clears the field and may run only once, because a second
 * call throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

/**
 * 描述:把闪屏页布局里的 tryTv 绑定到 SplashActivity 的字段
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;
        // Throws if tryTv is missing from source or is not a TextView.
        target.tryTv = Utils.findRequiredViewAsType(source, R.id.tryTv, "field 'tryTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tryTv = null;
    }
}
