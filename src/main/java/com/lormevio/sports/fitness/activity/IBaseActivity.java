/*
 * Base for pages that keep their logic in a presenter. onCreate creates the presenter from the
 * subclass's type argument and attaches it with a View callback that forwards data, refresh state
 * and errors to overridable hooks. It then builds a vertical root with a toolbar above the
 * subclass layout. The content view must exist before ButterKnife binds and initViews looks up
 * views, and loadData runs last so results land on views that are already set up. onDestroy undoes
 * this in reverse: it disposes subscriptions, detaches the presenter, dismisses the loading dialog
 * and unbinds.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 描述:页面基类. 依次 setContentView、ButterKnife 绑定、处理 intent、initViews、loadData;
 * 按类型参数创建 presenter, 在主线程接收它发来的数据、状态和错误
 */
public abstract class IBaseActivity<P extends BasePresenter> extends Activity {
    private P presenter;
    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Toolbar toolbar;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setStatusBarColor(getStatusBarColor());
        // The presenter is created before the layout so the View callback is in place before
        // loadData can start a request. It is null when the subclass gives no type argument.
        presenter = createPresenter();
        if (presenter != null) {
            // The anonymous View only forwards to this activity's hooks. Subclasses therefore
            // override onDataResponse, onRefreshState and onLoadError instead of implementing the
            // interface.
            presenter.attachView(this, new BasePresenter.View() {
                @Override
                public void onDataResponse(DataResponse response) {
                    IBaseActivity.this.onDataResponse(response);
                }

                @Override
                public void onRefreshState(RefreshState state) {
                    IBaseActivity.this.onRefreshState(state);
                }

                @Override
                public void onLoadError(LoadErrorState error) {
                    IBaseActivity.this.onLoadError(error);
                }
            });
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(Color.BLACK);
        // Only a page with a navigation icon shows the toolbar; it goes back.
        if (getNavigationIcon() != 0) {
            toolbar.setNavigationIcon(getNavigationIcon());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
        root.addView(toolbar);
        // With attachToRoot true, the subclass layout is appended after the toolbar inside the
        // vertical root.
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
        // Binding after setContentView lets ButterKnife find views in the finished hierarchy. The
        // Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
        initViews();
        loadData();
    }

    /**
     * Reads the first type argument of the direct superclass and creates it through its
     * no-argument constructor. For example, HomeActivity extends IBaseActivity<HomePresenter>
     * gives a HomePresenter. A raw IBaseActivity, or a subclass of a subclass that does not repeat
     * the type argument, gets null. A presenter without an accessible no-argument constructor
     * makes onCreate throw IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            return ((Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an event named by getPageName on every resume, not only on first creation.
        MobclickAgent.onEvent(this, getPageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending streams from delivering to a page that is going away,
        // before the presenter is detached.
        disposables.dispose();
        if (presenter != null) {
            presenter.detachView();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected void handleIntent(Intent intent) {
    }

    protected void loadData() {
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * Zero means no icon, which hides the toolbar entirely.
     */
    protected int getNavigationIcon() {
        return 0;
    }

    protected void onDataResponse(DataResponse response) {
    }

    protected void onRefreshState(RefreshState state) {
    }

    protected void onLoadError(LoadErrorState error) {
    }

    public P getPresenter() {
        return presenter;
    }

    public Context getActivityContext() {
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Dialog getLoadingDialog() {
        // The dialog is created on first request and then reused. It cannot be cancelled by the
        // user, so it only goes away through showLoadingDialog(false) or onDestroy.
        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }
        return loadingDialog;
    }

    public void showLoadingDialog(boolean show) {
        if (show) {
            getLoadingDialog().show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Subscriptions added here are all disposed together in onDestroy.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
