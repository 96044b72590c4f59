/*
 * Membership page built on IBaseActivity with a VipPresenter. loadData asks for the VIP page, and
 * every data response is treated as an AppVIPPage and handed to the VipAdapter. The adapter calls
 * back through OnVipActionListener. Selecting a product stores it and updates the buy button, and
 * a punch click goes to the presenter. Tapping the buy button passes the stored product to
 * BillingStandIn.pay and shows the outcome as a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.VipAdapter;
import com.lormevio.sports.fitness.billing.BillingStandIn;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.presenter.VipPresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.utils.AppUtils;
import com.sports.tryfits.common.utils.ToastUtils;

/**
 * 描述:会员页. 列表展示会员信息、商品、打卡和会员权益; 打卡交给服务器, 购买选中的商品
 */
public class VipAppActivity extends IBaseActivity<VipPresenter> implements VipAdapter.OnVipActionListener {
    private VipAdapter adapter;
    private TextView buyTv;
    private VIPProduct selectedProduct;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VipAppActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_app_layout;
    }

    @Override
    protected int getNavigationIcon() {
        // A non-zero icon makes IBaseActivity show the toolbar, whose navigation click goes back.
        return R.drawable.white_navigation_icon;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = findViewById(R.id.vipRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VipAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        buyTv = findViewById(R.id.vipBuyTv);
        buyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(VipAppActivity.this, BillingStandIn.pay(selectedProduct) ? "购买成功" : "支付未完成，未能购买");
            }
        });
    }

    @Override
    protected void loadData() {
        getPresenter().getVipPage();
    }

    @Override
    protected void onDataResponse(DataResponse response) {
        // Casts without checking the response type, so every response delivered to this page must
        // carry an AppVIPPage.
        adapter.setPage((AppVIPPage) response.getData());
    }

    @Override
    protected void onLoadError(LoadErrorState error) {
        ToastUtils.show(this, error.getMessage());
    }

    @Override
    public void onProductSelected(VIPProduct product) {
        selectedProduct = product;
        buyTv.setEnabled(true);
        // The label is "¥", then AppUtils.formatPrice of the product's current price, then "
        // 立即开通". It is rewritten on each new selection.
        buyTv.setText("¥" + AppUtils.formatPrice(product.getCurrentPrice()) + " 立即开通");
    }

    @Override
    public void onPunchClick() {
        getPresenter().punch();
    }
}
