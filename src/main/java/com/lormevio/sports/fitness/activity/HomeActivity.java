/*
 * Home page built on IBaseActivity with a HomePresenter. initViews sets up a vertical RecyclerView
 * with a HomeTrainAdapter, and loadData asks the presenter for the home content. Each result
 * arrives in onDataResponse tagged with a request type, which decides whether it is the user's
 * lesson or the ad list handed to the adapter. The adapter reports finished teams through
 * HomeTrainListener.onTeamResult, which fills and shows the team result text. Load errors become
 * toasts.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.HomeTrainAdapter;
import com.lormevio.sports.fitness.callback.HomeTrainListener;
import com.lormevio.sports.fitness.presenter.HomePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.sports.tryfits.common.data.ResponseDatas.MemberInfo;
import com.sports.tryfits.common.data.ResponseDatas.UserLesson;
import com.sports.tryfits.common.utils.ToastUtils;

import java.util.List;

/**
 * 描述:首页, 训练列表 (HomeTrainAdapter) 和组队结果
 */
public class HomeActivity extends IBaseActivity<HomePresenter> implements HomeTrainListener {
    private HomeTrainAdapter adapter;
    private TextView teamResultText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected String getPageName() {
        return "首页";
    }

    @Override
    protected void initViews() {
        teamResultText = findViewById(R.id.teamResultTv);
        RecyclerView recyclerView = findViewById(R.id.homeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed for both constructor arguments: it is a Context and also the
        // HomeTrainListener that receives team results.
        adapter = new HomeTrainAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        getPresenter().loadHome();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataResponse(DataResponse response) {
        // Responses of any other type are ignored. The unchecked cast in the ads branch relies on
        // REQUEST_ADS always carrying a List of AdModelResponse.
        if (response.getType() == HomePresenter.REQUEST_USER_LESSON) {
            adapter.updateLesson((UserLesson) response.getData());
        } else if (response.getType() == HomePresenter.REQUEST_ADS) {
            adapter.setAds((List<AdModelResponse>) response.getData());
        }
    }

    @Override
    protected void onLoadError(LoadErrorState error) {
        ToastUtils.show(this, error.getMessage());
    }

    @Override
    public void onTeamResult(boolean failed, int teamDays, MemberInfo self, MemberInfo mate, String msg) {
        // For example failed=false, msg "A" and teamDays 7 give "组队成功: A 共训练7天". The self and mate
        // members are not used here.
        teamResultText.setText((failed ? "组队失败: " : "组队成功: ") + msg + " 共训练" + teamDays + "天");
        teamResultText.setVisibility(View.VISIBLE);
    }
}
