/*
 * Feeds a RecyclerView home screen with a mixed list of rows, each a HomeItem that pairs a data
 * object with one of the TYPE_ constants. updateLesson rebuilds the whole row list from a
 * UserLesson and the stored ads. setAds merges ads in at most once. The control row's click
 * expands or collapses the favourites in place, using ranged notifications. getItemViewType reads
 * each row's type, onCreateViewHolder inflates a matching inner holder, and onBindViewHolder casts
 * the row's data to what that holder expects. The inner holders share the adapter's context,
 * listener, expanded flag and rounded-corner transform, and they route clicks to activities,
 * UriRouter or EventBus.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.activity.ShortTimeTrainDetailActivity;
import com.lormevio.sports.fitness.activity.TeamDetailsActivity;
import com.lormevio.sports.fitness.activity.VipAppActivity;
import com.lormevio.sports.fitness.activity.VipCourseDetailActivity;
import com.lormevio.sports.fitness.callback.HomeTrainListener;
import com.lormevio.sports.fitness.util.UriRouter;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.widget.TeamUserView;
import com.sports.tryfits.common.data.Enum.AdPosition;
import com.sports.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.sports.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.sports.tryfits.common.data.ResponseDatas.MemberInfo;
import com.sports.tryfits.common.data.ResponseDatas.MinuteLessonSimpleInfo;
import com.sports.tryfits.common.data.ResponseDatas.UserCustomLesson;
import com.sports.tryfits.common.data.ResponseDatas.UserLesson;
import com.sports.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.sports.tryfits.common.utils.AppUtils;
import com.sports.tryfits.common.utils.DateUtils;
import com.sports.tryfits.common.utils.LogUtils;
import com.sports.tryfits.common.utils.RoundedCornerTransform;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户首页Adapter
 */

public class HomeTrainAdapter extends RecyclerView.Adapter {
    /**
     * Used by every holder for Glide loads, typefaces and starting activities, and once in the
     * constructor to build the inflater.
     */
    private Context context;

    /**
     * Row types returned by getItemViewType; each value maps to one holder class in
     * onCreateViewHolder.
     */
    private static final int TYPE_TRAIN_MAIN = 1;
    private static final int TYPE_FAVOURITE = 2;
    //无收藏计划
    private static final int TYPE_NO_COURSE = 3;
    //头部广告位
    private static final int TYPE_AD = 4;
    private static final int TYPE_VIP_BANNER = 5;
    //训练计划
    private static final int TYPE_HAS_COURSE = 6;
    //新手引导
    private static final int TYPE_NO_TEST_COURSE = 7;
    //收藏控制
    private static final int TYPE_FAVOURITE_CONTROL = 8;


    //收藏
    private static final int TYPE_FAVOURITE_TITLE = 9;
    /**
     * Log tag for the team status dump in TeamHolder.bindTeam.
     */
    private static final String TAG = "HomeTrainAdapter";
    /**
     * Last lesson passed to updateLesson; expandFavourites and collapseFavourites read its
     * favourites list and return at once while it is null.
     */
    private UserLesson lesson;
    /**
     * Rows in display order. getItemCount, getItemViewType and both bind paths index into it, so
     * each change must be followed by a matching notify call.
     */
    private List<HomeItem> items = new ArrayList<>();
    /**
     * Ads stored by setAds and applied again by every updateLesson, because that method rebuilds
     * items from scratch.
     */
    private List<AdModelResponse> adList = new ArrayList<>();
    private LayoutInflater inflater;
    private HomeTrainListener listener;
    /**
     * Created by the first one-minute bind and then reused by every TeamHolder, so all covers get
     * the same 8dp corners.
     */
    private RoundedCornerTransform roundTransform = null;

    /**
     * 是否有广告位
     */
    private boolean hasAds = false;

    private boolean titleVisible = false;

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    /**
     * 展开状态
     */
    private boolean expanded = false;


    /**
     * listener may be null; bindTeam then skips the team result callback. The inflater is built
     * once here and reused for every row type.
     */
    public HomeTrainAdapter(Context context, HomeTrainListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Index where the first home ad is inserted. updateLesson sets it to 1 in both favourite
     * branches, so that ad lands right after the main row. Before any updateLesson it is 0, and
     * setAds then puts the first ad at the top.
     */
    private int headerCount = 0;

    /**
     * Rebuilds items in a fixed order: main row, favourites block, custom plan row, then home ads.
     * For example, with 5 favourites collapsed, a plan and one home ad, the rows are main, ad,
     * title, three favourites, control, plan. lesson must be non-null because getFavoutits is
     * called on it directly. The favourites block reads expanded, so a rebuild keeps the user's
     * choice. notifyDataSetChanged follows because any row may have moved.
     */
    public void updateLesson(UserLesson lesson) {
        items.clear();
        this.lesson = lesson;
        headerCount = 0;
        items.add(new HomeItem(lesson, TYPE_TRAIN_MAIN));
        List<FavouriteLesson> favourites = lesson.getFavoutits();
        if (favourites != null && favourites.size() > 0) {
            headerCount++;
            items.add(new HomeItem(lesson, TYPE_FAVOURITE_TITLE));
            // More than three favourites get a control row. Collapsed shows the first three and
            // expanded shows all of them. This matches what expandFavourites and
            // collapseFavourites assume: favourites start at index 2, or 3 after an ad.
            if (favourites.size() > 3) {
                if(expanded){
                    for (FavouriteLesson favourite : favourites) {
                        items.add(new HomeItem(favourite, TYPE_FAVOURITE));
                    }
                }else{
                    for (int i = 0; i < 3; i++) {
                        items.add(new HomeItem(favourites.get(i), TYPE_FAVOURITE));
                    }
                }
                items.add(new HomeItem(null, TYPE_FAVOURITE_CONTROL));
            } else {
                for (FavouriteLesson favourite : favourites) {
                    items.add(new HomeItem(favourite, TYPE_FAVOURITE));
                }
            }

        }else{
            // With no favourites, a single placeholder row takes the favourites slot, so
            // headerCount still ends at 1.
            headerCount++;
            items.add(new HomeItem(null, TYPE_NO_COURSE));
        }

        UserCustomLesson custom = lesson.getCustom();

        if (custom != null) {
            String trainUri = custom.getTrainUri();
            // A train URI containing "://guide" selects the guide row. Any other value, empty
            // included, selects the plan row.
            if (!TextUtils.isEmpty(trainUri) && trainUri.contains("://guide")) {
                //没有训练
                items.add(new HomeItem(custom, TYPE_NO_TEST_COURSE));
            } else {
                items.add(new HomeItem(custom, TYPE_HAS_COURSE));
            }

        }

        // Applies the ads saved by setAds. An ad's position is a bit mask, and it qualifies only
        // when every bit of AdPosition.home is set in it. The first qualifying ad is inserted at
        // headerCount and the rest are appended. hasAds becomes true whenever the list is
        // non-empty, even if no ad qualifies.
        if (!AppUtils.isEmpty(adList)) {
            hasAds = true;
            boolean first = false;
            for (AdModelResponse modelResponse : adList) {
                if ((modelResponse.getPosition() & AdPosition.home.getValue()) == AdPosition.home.getValue()) {
                    if (!first && headerCount != 0) {
                        items.add(headerCount, new HomeItem(modelResponse, TYPE_AD));
                        first = true;
                    } else {
                        items.add(new HomeItem(modelResponse, TYPE_AD));
                    }
                }
            }

        }

        notifyDataSetChanged();
    }

    /**
     * Inserts the favourites beyond the third just above the control row, without rebuilding
     * items. Checking index 1 for an ad is enough because only the first home ad is placed above
     * the favourites; later ads are appended after them. It must run while collapsed, because the
     * caller flips expanded only after it returns.
     */
    private void expandFavourites() {
        if (lesson == null) return;
        List<FavouriteLesson> list = lesson.getFavoutits();
        if (list == null || list.size() <= 3) return;
        boolean adAtTop = items.get(1).viewType == TYPE_AD;
        for (int i = 3; i < list.size(); i++) {
            // Worked example with 5 favourites and a home ad at index 1: rows 0 to 5 are main, ad,
            // title and the three favourites. Favourite 4 goes in at index 6 and favourite 5 at
            // index 7, ahead of the control row (one less each without the ad).
            items.add(adAtTop ? i + 3 : i + 2, new HomeItem(list.get(i), TYPE_FAVOURITE));
        }
        // Announces list.size() - 3 rows starting at the first inserted index; with 5 favourites,
        // that is 2 rows from 6 (from 5 without the ad).
        notifyItemRangeInserted(adAtTop?6:5,list.size() - 3);
    }

    /**
     * Undoes expandFavourites by removing at the same index list.size() - 3 times, since each
     * removal shifts the next extra favourite into that slot. With 5 favourites and an ad, index 6
     * is removed twice, which leaves the control row back at 6.
     */
    private void collapseFavourites() {
        if (lesson == null) return;
        List<FavouriteLesson> list = lesson.getFavoutits();
        if (list == null || list.size() <= 3) return;
        boolean adAtTop = items.get(1).viewType == TYPE_AD;
        for (int i = 3; i < list.size(); i++) {
            items.remove(adAtTop ? 6 : 5);
        }
        notifyItemRangeRemoved(adAtTop ? 6:5,list.size() - 3);

    }

    /**
     * Merges ads into the current rows once. While hasAds is true the call is ignored, even for a
     * new list. A list that AppUtils.isEmpty rejects is stored but returns before hasAds is set,
     * so a later call can still add ads. The first ad with the home bits goes in at headerCount
     * and the rest are appended, so after updateLesson that ad sits right under the main row.
     */
    public void setAds(List<AdModelResponse> list) {

        if (hasAds()) {
            return;
        }

        adList = list;

        if (AppUtils.isEmpty(list)) {
            return;
        }

        boolean first = false;

        for (AdModelResponse modelResponse : list) {
            if ((modelResponse.getPosition() & AdPosition.home.getValue()) == AdPosition.home.getValue()) {
                if (!first) {
                    items.add(headerCount, new HomeItem(modelResponse, TYPE_AD));
                    first = true;
                } else {
                    items.add(new HomeItem(modelResponse, TYPE_AD));
                }
            }
        }

        hasAds = true;

        notifyDataSetChanged();

    }

    public boolean hasAds() {
        return hasAds;
    }

    /**
     * Each type inflates its own layout with attachToRoot false, because RecyclerView attaches the
     * view itself. The main row gets TeamHolder, plan rows PlanHolder and guide rows GuideHolder.
     * Returns null for a type without a branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_TRAIN_MAIN == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_main_layout, parent, false);
            return new TeamHolder(view);
        } else if (TYPE_FAVOURITE == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_collect_item_layout, parent, false);
            return new FavouriteHolder(view);
        } else if (TYPE_NO_COURSE == viewType) {
            View view = inflater.inflate(R.layout.train_user_no_course_layout, parent, false);
            return new NoCourseHolder(view);
        } else if (TYPE_AD == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_ad_layout, parent, false);
            return new AdHolder(view);
        } else if (TYPE_VIP_BANNER == viewType) {
            View view = inflater.inflate(R.layout.layout_item_home_train_adapter_vip_banner, parent, false);
            return new VipBannerHolder(view);

        } else if (TYPE_HAS_COURSE == viewType) {
            View view = inflater.inflate(R.layout.layout_item_home_train_has_course, parent, false);
            return new PlanHolder(view);
        } else if (TYPE_NO_TEST_COURSE == viewType) {
            View view = inflater.inflate(R.layout.train_user_no_test_course_layout, parent, false);
            return new GuideHolder(view);
        } else if (TYPE_FAVOURITE_CONTROL == viewType) {
            View view = inflater.inflate(R.layout.layout_item_home_train_favouite_control, parent, false);
            return new ControlHolder(view);
        }else if(TYPE_FAVOURITE_TITLE == viewType){
            View view = inflater.inflate(R.layout.adapter_home_train_favourte_title_layout, parent, false);
            return new CollectTitleHolder(view);
        }
        return null;
    }

    /**
     * Partial rebind for the delayed notifyItemRangeChanged in ControlHolder, which passes a
     * payload. Only the control row is rebound, to refresh its label; other rows in the range keep
     * their content. Without payloads, the base class forwards to the full bind below.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads != null && payloads.size() > 0) {
            if(holder instanceof ControlHolder){
                ((ControlHolder)holder).bind();
            }
        }else{
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Casts each row's data to the type its holder expects. The casts hold because updateLesson
     * and setAds always pair a view type with one data class. The control and title rows use no
     * row data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TeamHolder) {
            ((TeamHolder) holder).bind((UserLesson) items.get(position).data);
        } else if (holder instanceof FavouriteHolder) {
            ((FavouriteHolder) holder).bind((FavouriteLesson) items.get(position).data);
        } else if (holder instanceof AdHolder) {
            ((AdHolder) holder).bind((AdModelResponse) items.get(position).data);
        } else if (holder instanceof VipBannerHolder) {
            ((VipBannerHolder) holder).bind();
        } else if (holder instanceof PlanHolder) {
            ((PlanHolder) holder).bind((UserCustomLesson) items.get(position).data);
        } else if (holder instanceof GuideHolder) {
            ((GuideHolder) holder).bind((UserCustomLesson) items.get(position).data);
        } else if (holder instanceof ControlHolder) {
            ((ControlHolder) holder).bind();
        } else if (holder instanceof CollectTitleHolder){
            ((CollectTitleHolder)holder).bind();
        }
    }

    @Override
    public int getItemCount() {

        return items.size();


    }

    @Override
    public int getItemViewType(int position) {
        // The stored type decides which holder onCreateViewHolder builds, and therefore which cast
        // onBindViewHolder applies.
        return items.get(position).viewType;
    }

    /**
     * Ad row: a cover image, a label shown when the ad's isShow flag is set, and a click that
     * opens the ad URL with its id through UriRouter.
     */
    class AdHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView recommendText;
        private View divideView;

        public AdHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            recommendText = itemView.findViewById(R.id.recommendImage);
            divideView = itemView.findViewById(R.id.divideView);
        }


        public void bind(final AdModelResponse ad) {
            // The placeholder is shown until the image loads, so a recycled row doesn't keep the
            // previous ad's picture meanwhile.
            Glide.with(context).load(ad.getImgUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_couse_icon).into(coverImage);
            recommendText.setVisibility(ad.isShow() ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled holder opens the ad it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriRouter.openAdUri(context, ad.getUrl(), ad.getId());
                }
            });
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Opens VipAppActivity when any part of the row is tapped.
     */
    class VipBannerHolder extends RecyclerView.ViewHolder {


        public VipBannerHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipAppActivity.start(v.getContext());

                }
            });
        }
    }

    /**
     * Placeholder row for a user without favourites. A tap posts HomeIndexData(2) on the default
     * EventBus for a subscriber to handle. The listener is set once in the constructor because the
     * row carries no data.
     */
    class NoCourseHolder extends RecyclerView.ViewHolder {

        public NoCourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeIndexData(2));
                }
            });
        }

    }

    /**
     * Toggle row shown below the favourites when there are more than three; its label follows the
     * adapter-wide expanded flag.
     */
    class ControlHolder extends RecyclerView.ViewHolder {

        private final TextView controlText;

        public ControlHolder(View itemView) {
            super(itemView);
            controlText = itemView.findViewById(R.id.tv_control);
        }

        public void bind() {
            if(expanded){
                controlText.setText("收起更多");
            }else{
                controlText.setText("展开更多");
            }
            controlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are edited first and the flag is flipped afterwards. expandFavourites
                    // and collapseFavourites don't read the flag, but updateLesson and this label
                    // do.
                    if (expanded) {
                        collapseFavourites();
                        expanded = false;
                    } else {
                        expandFavourites();
                        expanded = true;
                    }
                    // After 500 ms, every row from index 4 on is notified with a payload, so only
                    // the control row rebinds through the payload path and its label switches. The
                    // control row always sits at index 5 or later, so the range covers it.
                    itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (items != null && items.size() > 4) {
                                notifyItemRangeChanged(4, items.size() - 4, true);
                            }
                        }
                    },500);
                }
            });
        }
    }
    /**
     * Title above the favourites; tapping its collect image posts the same HomeIndexData(2) event
     * as the placeholder row.
     */
    class CollectTitleHolder extends RecyclerView.ViewHolder{

        private final View collectView;

        public CollectTitleHolder(View view){
            super(view);
            collectView = view.findViewById(R.id.collectImg);
        }

        public void bind() {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.collectImg:
                            EventBus.getDefault().post(new HomeIndexData(2));
                            break;

                    }
                }
            };

            collectView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Guide row, shown when the custom lesson's train URI contains "://guide"; its start button
     * opens the plan URI.
     */
    class GuideHolder extends RecyclerView.ViewHolder {


        private TextView titleText;
        private TextView infoText;
        private TextView startGuideButton;

        public GuideHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.guide_title);
            infoText = itemView.findViewById(R.id.guide_info);
            startGuideButton = itemView.findViewById(R.id.start_guide);
        }

        public void bind(final UserCustomLesson custom) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.start_guide:
                            UriRouter.openUri(context, custom.getPlanUri());
                            break;
                    }
                }
            };


            startGuideButton.setOnClickListener(onClickListener);

            // A plan description exactly equal to the completion text switches both lines to the
            // next-plan prompt. Any other value, null included, shows the default prompt.
            if (TextUtils.equals(custom.getPlanDesc(), "方案完成")) {
                titleText.setText("恭喜你完成专属训练计划");
                infoText.setText("开启你的下一个训练计划");
            } else {
                titleText.setText("训练计划");
                infoText.setText("找AI教练，定制你的个性化训练方案");
            }


        }
    }

    /**
     * Plan row: progress through the custom plan, the next lesson's cover, title, equipment and
     * duration, and a finished overlay.
     */
    class PlanHolder extends RecyclerView.ViewHolder {


        private View myPlanView;
        private TextView planTitle;
        private TextView planDesc;
        private TextView totalCountText;
        private ProgressBar progressBar;
        private ImageView coverImage;
        private TextView lessonTitle;
        private TextView equipmentText;
        private TextView durationText;
        //训练结束
        private View finishView;
        private TextView finishText;


        public PlanHolder(View itemView) {
            super(itemView);
            planTitle = itemView.findViewById(R.id.planTitleTv);
            myPlanView = itemView.findViewById(R.id.myPlanView);
            planDesc = itemView.findViewById(R.id.planDescTv);
            totalCountText = itemView.findViewById(R.id.plantotalCountTv);
            progressBar = itemView.findViewById(R.id.planProgress);
            coverImage = itemView.findViewById(R.id.coverImage);
            lessonTitle = itemView.findViewById(R.id.lessonTitleTv);
            equipmentText = itemView.findViewById(R.id.lesson_equipment);
            durationText = itemView.findViewById(R.id.lessonDurationTv);
            finishView = itemView.findViewById(R.id.trainFinishView);
            finishText = itemView.findViewById(R.id.trainFinish);
        }

        public void bind(final UserCustomLesson custom) {
            // Html.fromHtml renders markup in the title; the empty-string concatenation means it
            // always receives a non-null string.
            planTitle.setText(Html.fromHtml(custom.getPlanTitle() + ""));
            int total = custom.getTotalCount();
            int complete = custom.getCompleteCount();
            // With a total of 0, the count is hidden and the bar is set to 0 of 1, so it shows
            // empty without a zero maximum. Otherwise 3 done out of 10 reads 3/10 and fills the
            // bar to 3 of 10.
            if (total == 0) {
                totalCountText.setVisibility(View.GONE);
                progressBar.setMax(1);
                progressBar.setProgress(0);
            } else {
                totalCountText.setVisibility(View.VISIBLE);
                totalCountText.setTypeface(AppUtils.getTypeface(context));
                totalCountText.setText(complete + "/" + total);
                progressBar.setMax(total);
                progressBar.setProgress(complete);
            }

            planDesc.setText(custom.getPlanDesc() + "");
            Glide.with(context).load(custom.getCoverUrl()).centerCrop().placeholder(R.drawable.default_couse_icon).error(R.drawable.default_couse_icon).dontAnimate().into(coverImage);
            lessonTitle.setText(custom.getLessonTitle());
            equipmentText.setText(TextUtils.isEmpty(custom.getEquipment()) ? "" : custom.getEquipment());
            // The duration is boxed, so null and 0 are both checked. Either one leaves the text
            // empty, and the visibility lines below then hide the view.
            if (custom.getLessonDuration() != null && custom.getLessonDuration() != 0) {
                durationText.setText(DateUtils.toMinutes(custom.getLessonDuration()) + "分钟");
            } else {
                durationText.setText("");
            }
            // Visibility follows the text just set, so an empty field is hidden instead of leaving
            // a gap.
            lessonTitle.setVisibility(TextUtils.isEmpty(lessonTitle.getText()) ? View.GONE : View.VISIBLE);
            equipmentText.setVisibility(TextUtils.isEmpty(equipmentText.getText()) ? View.GONE : View.VISIBLE);
            durationText.setVisibility(TextUtils.isEmpty(durationText.getText()) ? View.GONE : View.VISIBLE);
            //训练结束
            if (custom.getStatusVal() != null && custom.getStatusVal() == 2) {
                durationText.setText("已完成");
                finishView.setVisibility(View.VISIBLE);
                equipmentText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                finishText.setTypeface(AppUtils.getTypeface(context));
            } else {
                finishView.setVisibility(View.GONE);
            }


            //事件

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.myPlanView:
                            UriRouter.openUri(context, custom.getPlanUri());
                            break;
                        case R.id.coverImage:
                            UriRouter.openUri(context, custom.getTrainUri());
                            break;
                    }
                }
            };
            // One listener serves both views and tells them apart by id: the plan area opens the
            // plan URI and the cover opens the train URI.
            myPlanView.setOnClickListener(onClickListener);
            coverImage.setOnClickListener(onClickListener);

        }
    }

    /**
     * Favourite row. Its click target and visible details depend on the lesson type.
     */
    class FavouriteHolder extends RecyclerView.ViewHolder {


        private ImageView coverImage;
        private final ImageView vipMarkView;
        private TextView nameText;
        private TextView durationText;
        private TextView intensityText;
        private TextView equipmentText;

        public FavouriteHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            vipMarkView = itemView.findViewById(R.id.vipMark);
            nameText = itemView.findViewById(R.id.nameTv);
            durationText = itemView.findViewById(R.id.durationTv);
            intensityText = itemView.findViewById(R.id.intensityTv);
            equipmentText = itemView.findViewById(R.id.favoutite_train_equipment);
        }

        private void bind(final FavouriteLesson favourite) {


            Glide.with(context).load(favourite.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_couse_icon).into(coverImage);
            nameText.setText(favourite.getName() + "");
            // The duration is converted with DateUtils.toMinutes and given a minutes suffix; the
            // intensity gets a fixed prefix.
            durationText.setText(DateUtils.toMinutes(favourite.getDuration()) + "分钟");
            intensityText.setText("强度" + favourite.getIntensity());
            equipmentText.setText(favourite.getEquipment());

            // Type 4 opens OnlineBoutiqueCourseActivity and type 5 opens VipCourseDetailActivity;
            // both show the VIP mark and hide duration, intensity and equipment. Any other type
            // opens CourseDetailActivity with those details shown. Every branch sets all four
            // visibilities because a recycled holder may have shown the other kind.
            if (favourite.getType() == 4) {
                intensityText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                vipMarkView.setVisibility(View.VISIBLE);
                equipmentText.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnlineBoutiqueCourseActivity.start(context, favourite.getId());

                    }
                });
            } else if (favourite.getType() == 5) {
                intensityText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                vipMarkView.setVisibility(View.VISIBLE);
                equipmentText.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipCourseDetailActivity.start(context, favourite.getId());

                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseDetailActivity.start(context, favourite.getId());
                    }
                });
                equipmentText.setVisibility(View.VISIBLE);
                intensityText.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);

                vipMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Main row at index 0. It shows today's time, day and count, the team card and the one-minute
     * training card.
     */
    class TeamHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView dayText;
        private TextView countText;
        private ImageView messageImage;
        private View teamContainer;
        private View cdTeamContainer;
        private View hasTeamContainer;
        private TextView currentTimeText;
        private TeamUserView avatarOne;
        private TeamUserView avatarTwo;
        private ImageView friendlinessImage;
        private View oneMinuteTitleContainer;
        private View oneMinuteContainer;
        private ImageView oneMinuteCover;
        private TextView oneMinuteTitle;
        private TextView oneMinuteAction;
        private TextView oneMinuteTips;
        private TextView oneMinuteFinish;
        private TextView oneMinuteTarget;

        public TeamHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
            dayText = itemView.findViewById(R.id.dayTv);
            countText = itemView.findViewById(R.id.countTv);
            messageImage = itemView.findViewById(R.id.team_message_img);
            teamContainer = itemView.findViewById(R.id.team_container);
            cdTeamContainer = itemView.findViewById(R.id.cd_team_container);
            hasTeamContainer = itemView.findViewById(R.id.has_team_container);
            currentTimeText = itemView.findViewById(R.id.team_current_time);
            avatarOne = itemView.findViewById(R.id.user_team_avatar_one);
            avatarTwo = itemView.findViewById(R.id.user_team_avatar_two);
            friendlinessImage = itemView.findViewById(R.id.user_team_friend_liness);
            oneMinuteTitleContainer = itemView.findViewById(R.id.one_minute_train_title_container);
            oneMinuteContainer = itemView.findViewById(R.id.one_minute_train_container);
            oneMinuteCover = itemView.findViewById(R.id.img_one_minute_cover);
            oneMinuteTitle = itemView.findViewById(R.id.tv_one_minute_train_title);
            oneMinuteAction = itemView.findViewById(R.id.tv_one_minute_train_action_name);
            oneMinuteTarget = itemView.findViewById(R.id.tv_one_minute_train_target);
            oneMinuteTips = itemView.findViewById(R.id.tv_one_minute_train_tips);
            oneMinuteFinish = itemView.findViewById(R.id.tv_one_minute_train_finish);
        }

        public void bind(final UserLesson lesson) {
            if (lesson == null) return;

            // A null lesson or custom lesson returns before any view is touched, so a recycled row
            // keeps its previous content, including the team and one-minute parts that don't read
            // custom.
            final UserCustomLesson custom = lesson.getCustom();
            if (custom == null) return;

            // The team card is filled only when teams are enabled and team info exists; otherwise
            // bindTeam shows the other container.
            final boolean hasTeam = lesson.isEnableTeam() && lesson.getTeamInfo() != null;
            // A new listener is built on every bind and dispatches by view id. In this holder,
            // bindTeam attaches it to the team card and bindOneMinute attaches it to the
            // one-minute cover.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.start_guide:
                            UriRouter.openUri(context, custom.getPlanUri());
                            break;
                        case R.id.myPlanView:
                            UriRouter.openUri(context, custom.getPlanUri());
                            break;
                        case R.id.coverImage:
                            UriRouter.openUri(context, custom.getTrainUri());
                            break;
                        case R.id.collectImg:
                            EventBus.getDefault().post(new HomeIndexData(2));
                            break;
                        case R.id.cd_team_container:
                            // The new-message dot is hidden as soon as the card is tapped, before
                            // the detail screen opens.
                            messageImage.setVisibility(View.GONE);
                            openTeamDetail(lesson.getUserId(), lesson.getTeamId(), lesson.isEnableTeam());
                            break;
                        case R.id.img_one_minute_cover:
                            // The cover gets this listener only after bindOneMinute has found
                            // getOneMinuteLesson non-null.
                            ShortTimeTrainDetailActivity.start(v.getContext(), lesson.getOneMinuteLesson().getId());
                            break;
                    }
                }
            };
            bindTime(lesson, onClickListener);
            bindTeam(lesson, onClickListener, hasTeam);
            bindOneMinute(lesson, onClickListener);
        }

        /**
         * With no one-minute lesson, both of its containers are hidden and the method returns.
         * Otherwise it shows them and fills the title, action, tips, finish text and target.
         */
        private void bindOneMinute(UserLesson lesson, View.OnClickListener onClickListener) {
            //一分钟训练
            MinuteLessonSimpleInfo minuteLessonInfo = lesson.getOneMinuteLesson();
            if (minuteLessonInfo == null) {
                oneMinuteTitleContainer.setVisibility(View.GONE);
                oneMinuteContainer.setVisibility(View.GONE);
                return;
            }
            // The transform lives on the adapter so it is built once. The cover always comes from
            // the bundled drawable, not from the lesson data.
            if (roundTransform == null)
                roundTransform = new RoundedCornerTransform(itemView.getContext(), AppUtils.dpToPx(itemView.getContext(), 8.0F), RoundedCornerTransform.CornerType.ALL);
            Glide.with(itemView.getContext())
                    .load(R.drawable.one_minute_train_cover_icon)
                    .asBitmap()
                    .dontAnimate()
                    .transform(roundTransform)
                    .into(oneMinuteCover);

            oneMinuteTitleContainer.setVisibility(View.VISIBLE);
            oneMinuteContainer.setVisibility(View.VISIBLE);
            oneMinuteTitle.setText(minuteLessonInfo.getTitle());
            oneMinuteAction.setText(minuteLessonInfo.getActionName());
            oneMinuteTips.setText(minuteLessonInfo.getTips());
            oneMinuteFinish.setText(minuteLessonInfo.getFinishStr());
            oneMinuteCover.setOnClickListener(onClickListener);
            oneMinuteTarget.setText(minuteLessonInfo.getTargetCount() + minuteLessonInfo.getUnit());
        }

        /**
         * Without a team, the message dot and team card are hidden and the default container is
         * shown. With a team, it fills the day counter, avatars and friendliness icon, and for
         * statuses 3 and 4 it reports a result to the listener.
         */
        private void bindTeam(UserLesson lesson, View.OnClickListener onClickListener, boolean hasTeam) {
            // The click listener is attached in both cases, so the container always opens team
            // details; openTeamDetail derives the status it passes from the lesson.
            cdTeamContainer.setOnClickListener(onClickListener);
            if (hasTeam) {
                currentTimeText.setTypeface(AppUtils.getTypeface(context));
                hasTeamContainer.setVisibility(View.VISIBLE);
                teamContainer.setVisibility(View.GONE);

                UserTeamInfo userTeamInfo = lesson.getTeamInfo();
                messageImage.setVisibility(userTeamInfo.isHasNewMessages() ? View.VISIBLE : View.GONE);
                String startTime = userTeamInfo.getStartTime();
                if (!TextUtils.isEmpty(startTime)) {
                    int elapsedDays = DateUtils.daysSince(startTime);
                    // The day is the elapsed days plus one: 0 elapsed shows Day 1, 2 shows Day 3,
                    // and a negative value shows Day 0.
                    int day = elapsedDays < 0 ? 0 : elapsedDays + 1;
                    currentTimeText.setText("Day " + day);
                    currentTimeText.setVisibility(View.VISIBLE);
                } else {
                    currentTimeText.setVisibility(View.GONE);
                }
                List<MemberInfo> members = userTeamInfo.getMembers();
                if (members != null && !members.isEmpty()) {
                    int selfIndex = -1;

                    // Self fills the first avatar and any other member fills the second, so with
                    // several mates the last one wins. selfIndex stays -1 when no member is marked
                    // as self.
                    for (int i = 0; i < members.size(); i++) {
                        MemberInfo member = members.get(i);
                        if (member.isSelf()) {
                            avatarOne.setTeamUserStatus(member);
                            selfIndex = i;
                        } else {
                            avatarTwo.setTeamUserStatus(member);
                        }
                    }

                    // Friendliness 2 gets the high icon; every other value gets the low icon.
                    if (userTeamInfo.getFriendliness() == 2) {
                        friendlinessImage.setImageResource(R.drawable.team_friend_liness_high_icon);
                    } else if (userTeamInfo.getFriendliness() == 1) {
                        friendlinessImage.setImageResource(R.drawable.team_friend_liness_low_icon);
                    } else {
                        friendlinessImage.setImageResource(R.drawable.team_friend_liness_low_icon);
                    }
                    // Runs on every bind while the status is 3 or 4 and the team has self and a mate,
                    // so the listener can be called more than once for the same result.
                    if (listener != null && (userTeamInfo.getStatus() == 3 || userTeamInfo.getStatus() == 4) && selfIndex >= 0 && members.size() > 1) {
                        LogUtils.e(TAG, userTeamInfo.toString());
                        MemberInfo self = members.get(selfIndex);
                        // The mate is the member after self when self comes first; otherwise it is
                        // the first member.
                        MemberInfo mate = selfIndex == 0 ? members.get(selfIndex + 1) : members.get(0);
                        int teamDays = userTeamInfo.getTrainDays();
                        // Status 3 reports false with the success message, and status 4 reports
                        // true with the failure message, each with the team's train days and both
                        // members.
                        if (userTeamInfo.getStatus() == 3) {
                            listener.onTeamResult(false, teamDays, self, mate, userTeamInfo.getSuccessMsg());
                        } else if (userTeamInfo.getStatus() == 4) {
                            listener.onTeamResult(true, teamDays, self, mate, userTeamInfo.getFailedMsg());
                        }

                    }
                }


            } else {
                messageImage.setVisibility(View.GONE);
                hasTeamContainer.setVisibility(View.GONE);
                teamContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Concatenating with an empty string turns each value into a String, so setText displays
         * the text rather than choosing its resource-id overload. The time is converted to minutes
         * first.
         */
        private void bindTime(UserLesson lesson, View.OnClickListener onClickListener) {
            Typeface typeface = AppUtils.getTypeface(context);
            timeText.setTypeface(typeface);
            timeText.setText("" + DateUtils.toMinutes(lesson.getTime()));
            dayText.setTypeface(typeface);
            dayText.setText("" + lesson.getDay());
            countText.setTypeface(typeface);
            countText.setText("" + lesson.getCount());
        }

        /**
         * Derives the status passed to TeamDetailsActivity: 0 when teams are disabled, 1 when
         * enabled with an empty team id, 2 when enabled with a team id. userId may be null and is
         * passed on as is.
         */
        private void openTeamDetail(@Nullable String userId, String teamId, boolean isEnableTeam) {
            int status = 0;
            if (isEnableTeam) {
                if (TextUtils.isEmpty(teamId)) {
                    status = 1;
                } else {
                    status = 2;
                }
            }
            TeamDetailsActivity.start(context, status, userId, teamId);
        }
    }
}
