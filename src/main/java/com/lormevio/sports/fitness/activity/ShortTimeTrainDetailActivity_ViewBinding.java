/*
 * Connects ShortTimeTrainDetailActivity's annotated fields to views found under a root view and
 * routes four clickable views to its onClick. The constructor looks up each id under the source
 * view, checks its type and stores it on the activity, and keeps each clickable view in a field
 * here. unbind undoes this: it clears the activity's view fields, removes those click listeners
 * and rejects a second call. It must be built after the layout is inflated, because each lookup is
 * required and fails when its id is missing.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DownloadProgressView;
import com.lormevio.sports.fitness.widget.RoundImageView;

public class ShortTimeTrainDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here marks the bindings as already released.
     */
    private ShortTimeTrainDetailActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these four views.
     */
    private View bottomTrainBgView;
    private View bottomMusicView;
    private View trainStartView;
    private View trainRefreshView;

    @UiThread
    public ShortTimeTrainDetailActivity_ViewBinding(ShortTimeTrainDetailActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShortTimeTrainDetailActivity_ViewBinding(final ShortTimeTrainDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message when the id is missing or the
        // view has the wrong type.
        target.imgBgCover = Utils.findRequiredViewAsType(source, R.id.img_bg_cover, "field 'imgBgCover'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserGreetings = Utils.findRequiredViewAsType(source, R.id.tv_user_greetings, "field 'tvUserGreetings'", TextView.class);
        // Clickable views are found untyped first so the same View can be cast for the field and
        // also receive the listener.
        view = Utils.findRequiredView(source, R.id.img_bottom_train_bg, "field 'imgBottomTrainBg' and method 'onClick'");
        target.imgBottomTrainBg = Utils.castView(view, R.id.img_bottom_train_bg, "field 'imgBottomTrainBg'", ImageView.class);
        bottomTrainBgView = view;
        // The debouncing listener ignores further clicks until the main thread turns clicks back
        // on, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgBottomLessonCover = Utils.findRequiredViewAsType(source, R.id.img_bottom_lesson_cover, "field 'imgBottomLessonCover'", RoundImageView.class);
        target.tvTrainTitle = Utils.findRequiredViewAsType(source, R.id.tv_train_title, "field 'tvTrainTitle'", TextView.class);
        target.tvTrainPart1 = Utils.findRequiredViewAsType(source, R.id.tv_train_part_1, "field 'tvTrainPart1'", TextView.class);
        target.tvTrainPart2 = Utils.findRequiredViewAsType(source, R.id.tv_train_part_2, "field 'tvTrainPart2'", TextView.class);
        target.llTrainPartContainer = Utils.findRequiredViewAsType(source, R.id.ll_train_part_container, "field 'llTrainPartContainer'", LinearLayout.class);
        target.tvTrainActionCount = Utils.findRequiredViewAsType(source, R.id.tv_train_action_count, "field 'tvTrainActionCount'", TextView.class);
        target.tvTrainFinish = Utils.findRequiredViewAsType(source, R.id.tv_train_finish, "field 'tvTrainFinish'", TextView.class);
        target.imgTrainDot = Utils.findRequiredViewAsType(source, R.id.img_train_dot, "field 'imgTrainDot'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.view_bottom_music, "field 'viewBottomMusic' and method 'onClick'");
        // Stored as a plain View, so no cast is needed.
        target.viewBottomMusic = view;
        bottomMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTrainTips1 = Utils.findRequiredViewAsType(source, R.id.tv_train_tips_1, "field 'tvTrainTips1'", TextView.class);
        target.tvTrainTips2 = Utils.findRequiredViewAsType(source, R.id.tv_train_tips_2, "field 'tvTrainTips2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_train_start, "field 'imgTrainStart' and method 'onClick'");
        target.imgTrainStart = Utils.castView(view, R.id.img_train_start, "field 'imgTrainStart'", ImageView.class);
        trainStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_train_refresh, "field 'imgTrainRefresh' and method 'onClick'");
        target.imgTrainRefresh = Utils.castView(view, R.id.img_train_refresh, "field 'imgTrainRefresh'", ImageView.class);
        trainRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound as a plain View because the activity only changes its visibility.
        target.downloadContainer = Utils.findRequiredView(source, R.id.download_container, "field 'downloadContainer'");
        target.downloadProgressView = Utils.findRequiredViewAsType(source, R.id.download_progress_view, "field 'downloadProgressView'", DownloadProgressView.class);
        target.commomView = Utils.findRequiredViewAsType(source, R.id.commomView, "field 'commomView'", CommonView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Keeps the activity in a local so the fields below can still be cleared after the member
        // is set to null.
        ShortTimeTrainDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the member first makes any later unbind call throw.
        this.target = null;

        target.imgBgCover = null;
        target.tvUserName = null;
        target.tvUserGreetings = null;
        target.imgBottomTrainBg = null;
        target.imgBottomLessonCover = null;
        target.tvTrainTitle = null;
        target.tvTrainPart1 = null;
        target.tvTrainPart2 = null;
        target.llTrainPartContainer = null;
        target.tvTrainActionCount = null;
        target.tvTrainFinish = null;
        target.imgTrainDot = null;
        target.viewBottomMusic = null;
        target.tvTrainTips1 = null;
        target.tvTrainTips2 = null;
        target.imgTrainStart = null;
        target.imgTrainRefresh = null;
        target.downloadContainer = null;
        target.downloadProgressView = null;
        target.commomView = null;

        // The listeners capture the activity, so removing them drops those references along with
        // the saved views.
        bottomTrainBgView.setOnClickListener(null);
        bottomTrainBgView = null;
        bottomMusicView.setOnClickListener(null);
        bottomMusicView = null;
        trainStartView.setOnClickListener(null);
        trainStartView = null;
        trainRefreshView.setOnClickListener(null);
        trainRefreshView = null;
    }
}
