/*
 * Shows the detail page of a one-minute lesson. The lesson id comes in through the launch intent,
 * and loadData asks the presenter for that lesson. The presenter answers through onDataResponse,
 * onRefreshState and onLoadError, and each of them switches on the request type. A detail or
 * refresh response stores the lesson and its first plan, then bindLessonDetails fills the
 * greeting, tips, finish count, train segment and body parts from them. The start button passes
 * the stored lesson to the presenter for download; download progress controls the progress
 * container and whether the start button is enabled, and a save response opens the player.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.presenter.LessonDownloadPresenter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DownloadProgressView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.data.Enum.SegmentType;
import com.sports.tryfits.common.data.ResponseDatas.ActionInfo;
import com.sports.tryfits.common.data.ResponseDatas.Lesson;
import com.sports.tryfits.common.data.ResponseDatas.OneMinuteInfo;
import com.sports.tryfits.common.data.ResponseDatas.Plan;
import com.sports.tryfits.common.data.ResponseDatas.PlanPositions;
import com.sports.tryfits.common.data.ResponseDatas.TimerSegment;
import com.sports.tryfits.common.download.DownloadProgress;
import com.sports.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The presenter type fixes the request constants that onDataResponse, onRefreshState and
 * onLoadError switch on, so adding a request means handling it in those three methods.
 */
public class ShortTimeTrainDetailActivity extends IBaseActivity<LessonDownloadPresenter> {
    @BindView(R.id.img_bg_cover)
    ImageView imgBgCover;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_greetings)
    TextView tvUserGreetings;
    @BindView(R.id.img_bottom_train_bg)
    ImageView imgBottomTrainBg;
    @BindView(R.id.img_bottom_lesson_cover)
    RoundImageView imgBottomLessonCover;
    @BindView(R.id.tv_train_title)
    TextView tvTrainTitle;
    @BindView(R.id.tv_train_part_1)
    TextView tvTrainPart1;
    @BindView(R.id.tv_train_part_2)
    TextView tvTrainPart2;
    @BindView(R.id.ll_train_part_container)
    LinearLayout llTrainPartContainer;
    @BindView(R.id.tv_train_action_count)
    TextView tvTrainActionCount;
    @BindView(R.id.tv_train_finish)
    TextView tvTrainFinish;
    @BindView(R.id.img_train_dot)
    ImageView imgTrainDot;
    @BindView(R.id.view_bottom_music)
    View viewBottomMusic;
    @BindView(R.id.tv_train_tips_1)
    TextView tvTrainTips1;
    @BindView(R.id.tv_train_tips_2)
    TextView tvTrainTips2;

    @BindView(R.id.img_train_start)
    ImageView imgTrainStart;
    @BindView(R.id.img_train_refresh)
    ImageView imgTrainRefresh;
    @BindView(R.id.download_container)
    View downloadContainer;
    @BindView(R.id.download_progress_view)
    DownloadProgressView downloadProgressView;
    @BindView(R.id.commomView)
    CommonView commomView;

    /**
     * Starts as the intent extra and is replaced by the id of each lesson that arrives, so later
     * refresh and reload requests use the id the response carried.
     */
    private String lessonId;

    /**
     * Both stay null until the first detail or refresh response; plan is always the lesson's first
     * plan, and both are handed to the player when a save response arrives.
     */
    private Lesson lesson;
    private Plan plan;

    /**
     * Set by bindLessonDetails to the last segment of train type; while it is null, tapping the
     * bottom card sends no request.
     */
    private TimerSegment trainSegment;

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The key must match the extra written by start, otherwise lessonId stays null and the
        // detail request goes out without an id.
        lessonId = intent.getStringExtra("LessonId");

    }

    @Override protected String getPageName() {
        return "一分钟训练页";
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_short_time_train_detail_layout;
    }

    @Override protected boolean isTranslucentStatusBar() {
        return super.isTranslucentStatusBar();
    }

    @Override protected void initViews() {
        MobclickAgent.onEvent(getActivityContext(), "ShortTrainID");

        // Retrying from the error view repeats the full detail request, so its loader and error
        // handling apply again.
        commomView.setReloadListener(new CommonView.ReloadListener() {
            @Override public void onReload() {
                loadData();
            }
        });
        getToolbar().setBackgroundColor(Color.TRANSPARENT);

    }

    @OnClick({
            R.id.img_train_start, R.id.img_train_refresh, R.id.view_bottom_music, R.id.img_bottom_train_bg
    })
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.img_bottom_train_bg:
                if (trainSegment != null) {
                    getPresenter().loadActionInfo(trainSegment.getActionId());
                }
                break;
            case R.id.img_train_refresh:
                // The refresh result rebinds the page through the same path as a detail response,
                // but its refresh-state case is empty, so no full-page loader appears.
                getPresenter().refreshLesson(lessonId);

                break;
            case R.id.img_train_start:
                MobclickAgent.onEvent(getActivityContext(), "StartShortTrainID");
                // Starts the download; progress comes back through onRefreshState and failures
                // through onLoadError, and both of them set this button's enabled state.
                getPresenter().downloadLesson(lesson);
                break;

        }

    }

    @Override protected void loadData() {
        super.loadData();
        // The null check skips the request when no presenter is attached.
        LessonDownloadPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadLessonDetail(lessonId);
        }
    }

    /**
     * Fills every data view from lesson and plan; if the lesson or its one-minute info is missing
     * it returns before the background load, so showContent is never called.
     */
    private void bindLessonDetails() {
        if (lesson == null || lesson.getOneMinuteInfo() == null) {return;}
        OneMinuteInfo oneMinuteInfo = lesson.getOneMinuteInfo();
        tvUserName.setText(oneMinuteInfo.getUserName() + "，");
        tvUserGreetings.setText(oneMinuteInfo.getGreetings());
        // showContent is called only from these callbacks, once the background resource has arrived
        // or failed to load. The text fields below are filled before the content view is shown.
        Glide.with(this).load(oneMinuteInfo.getBackground()).placeholder(R.drawable.default_couse_icon).dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {

                    @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imgBgCover.setImageDrawable(resource);
                        commomView.showContent();
                    }

                    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        commomView.showContent();
                    }
                });
        String guideDes = oneMinuteInfo.getGuideDes();

        if (guideDes != null) {
            // Lines are split on newlines and placed in reverse view order: for "A\nB\nC", tips2
            // gets "A", tips1 gets "B", and "C" is dropped; a single line fills only tips2.
            String[] descs = guideDes.split("\n");
            if (descs.length >= 2) {
                tvTrainTips2.setText(descs[0]);
                tvTrainTips1.setText(descs[1]);

            } else if (descs.length == 1) {
                tvTrainTips2.setText(descs[0]);
            }
        }

        Integer finishCount = lesson.getFinishCount();
        // A null or zero count shows the placeholder text; a count of 12 shows "12人次已完成".
        if (finishCount == null || finishCount == 0) {
            tvTrainFinish.setText("期待您的完成");
        } else {
            tvTrainFinish.setText(finishCount + "人次已完成");
        }

        Glide.with(this).load(plan.getCover()).placeholder(R.drawable.default_couse_icon).dontAnimate().into(imgBottomLessonCover);
        List<TimerSegment> segments = plan.getContent();
        if (segments != null && segments.size() > 0) {

            // Every segment is checked and each train-type match overwrites the last, so for
            // segments [warm-up, train A, train B] the title, count and click target come from
            // train B.
            for (int i = 0; i < segments.size(); i++) {
                TimerSegment timerSegment = segments.get(i);
                // Segments with a null type are skipped before comparing against the ordinal of
                // the train type.
                if (timerSegment.getType() != null && timerSegment.getType() == SegmentType.train.ordinal()) {
                    trainSegment = timerSegment;
                    tvTrainActionCount.setText(timerSegment.getTargetCount() + timerSegment.getUnitType());
                    tvTrainTitle.setText(timerSegment.getTitle());
                }
            }

        }

        List<PlanPositions> positionsList = plan.getPositions();
        if (positionsList != null && !positionsList.isEmpty()) {
            // No more than two body-part names are shown: with three positions, size is capped at
            // 2, both labels become visible and show the first two names.
            int maxSize = 2;
            int size = positionsList.size();
            if (size > maxSize) {
                size = maxSize;
            }
            if (size == 0) {
                // INVISIBLE rather than GONE keeps the labels' space in the layout when they are
                // hidden.
                tvTrainPart2.setVisibility(View.INVISIBLE);
                tvTrainPart1.setVisibility(View.INVISIBLE);
            } else if (size == 1) {
                tvTrainPart1.setVisibility(View.VISIBLE);
                tvTrainPart2.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                tvTrainPart1.setVisibility(View.VISIBLE);
                tvTrainPart2.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < size; i++) {
                PlanPositions positions = positionsList.get(i);
                if (i == 0) {
                    tvTrainPart1.setText(positions.getName());
                } else if (i == 1) {
                    tvTrainPart2.setText(positions.getName());
                }
            }
        } else {
            tvTrainPart2.setVisibility(View.INVISIBLE);
            tvTrainPart1.setVisibility(View.INVISIBLE);
        }

    }

    @Override protected void onDataResponse(DataResponse response) {
        super.onDataResponse(response);
        switch (response.getType()) {
            case LessonDownloadPresenter.REQUEST_LESSON_DETAIL:
                // The detail and refresh responses are handled the same way: store the data, take
                // the first plan, adopt the lesson id and rebind.
                lesson = (Lesson) response.getData();
                plan = lesson.getPlans().get(0);
                this.lessonId = lesson.getId();
                bindLessonDetails();
                break;
            case LessonDownloadPresenter.REQUEST_LESSON_REFRESH:
                lesson = (Lesson) response.getData();
                plan = lesson.getPlans().get(0);
                this.lessonId = lesson.getId();
                bindLessonDetails();
                break;
            case LessonDownloadPresenter.REQUEST_DOWNLOAD:
                getPresenter().downloadLesson(lesson);

                break;
            case LessonDownloadPresenter.REQUEST_SAVE_LESSON:

                // The two type arguments derive from the lesson type: type 0 gives true and 0,
                // type 2 gives false and 2, and a null type gives false and 0.
                PlayCenterActivity.start(getActivityContext(), plan, lesson.getId(), plan.getIndex(), lesson.getType() != null && lesson.getType() == 0, lesson.getType() != null ? lesson.getType() : 0);

                break;
            case LessonDownloadPresenter.REQUEST_ACTION_INFO:
                PreviewActivity.start(this, (ActionInfo) response.getData());

                break;
        }

    }

    @Override protected void onRefreshState(RefreshState state) {
        super.onRefreshState(state);
        // The same flag means "started" or "ended" for each request type, and the cases below act
        // on either edge.
        boolean progress = state.isRefreshing();
        // Type 0 shows the full-page loader only while a refresh starts. Type 3 carries download
        // progress. Types 4 and 5 toggle the loading dialog.
        switch (state.getType()) {
            case LessonDownloadPresenter.REQUEST_LESSON_DETAIL:
                if (progress) {
                    commomView.showLoading();
                }
                break;
            case LessonDownloadPresenter.REQUEST_LESSON_REFRESH:
                break;
            case LessonDownloadPresenter.REQUEST_DOWNLOAD:
                // Any loading dialog still up is dismissed before the inline progress view takes
                // over.
                if (getLoadingDialog().isShowing()) {
                    showLoadingDialog(false);
                }
                if (progress) {
                    // While the download is running, the state data is read as a DownloadProgress
                    // carrying total and current counts.
                    DownloadProgress downloadInfo = (DownloadProgress) state.getData();
                    downloadContainer.setVisibility(View.VISIBLE);
                    downloadProgressView.setProgress(downloadInfo.getTotal(), downloadInfo.getCurrent());
                    // Disabling start while progress is shown keeps a second tap from starting
                    // another download; it is enabled again when progress ends or an error
                    // arrives.
                    imgTrainStart.setEnabled(false);
                } else {
                    downloadContainer.setVisibility(View.GONE);
                    imgTrainStart.setEnabled(true);

                }
                break;
            case LessonDownloadPresenter.REQUEST_ACTION_INFO:
                showLoadingDialog(progress);
                break;
            case LessonDownloadPresenter.REQUEST_SAVE_LESSON:
                showLoadingDialog(progress);
                break;

        }
    }

    @Override protected void onLoadError(LoadErrorState error) {
        super.onLoadError(error);
        // Only a failed detail request replaces the page with the error view, which offers reload;
        // all other failures show a toast over the page already on screen.
        switch (error.getType()) {
            case LessonDownloadPresenter.REQUEST_LESSON_DETAIL:
                if (error.isNetworkError()) {
                    commomView.showNetworkError(error.getMessage());
                } else if (error.isServerError()) {
                    commomView.showError(error.getMessage());
                } else if (error.isDataError()) {
                    commomView.showError(error.getMessage());
                }
                break;
            case LessonDownloadPresenter.REQUEST_LESSON_REFRESH:
                ToastUtils.show(getActivityContext(), error.getMessage());
                break;
            case LessonDownloadPresenter.REQUEST_DOWNLOAD:
                ToastUtils.show(getActivityContext(), error.getMessage());
                // Undoes the in-progress state from onRefreshState so the user can try the
                // download again.
                imgTrainStart.setEnabled(true);
                downloadContainer.setVisibility(View.GONE);
                break;
            case LessonDownloadPresenter.REQUEST_ACTION_INFO:
                ToastUtils.show(getActivityContext(), error.getMessage());
                break;
            default:
                ToastUtils.show(getActivityContext(), error.getMessage());

                break;
        }

    }

    @Override protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override protected int getNavigationIcon() {
        return R.drawable.white_navigation_icon;
    }

    /**
     * Writes the lesson id under the same key that handleIntent reads.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, ShortTimeTrainDetailActivity.class);
        intent.putExtra("LessonId", lessonId);
        context.startActivity(intent);
    }
}
