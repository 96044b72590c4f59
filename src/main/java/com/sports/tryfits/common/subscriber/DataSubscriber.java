/*
 * Reports each stage of a request to a presenter, tagging every message with requestType so the
 * screen can tell concurrent requests apart. The presenter first gets a refresh-on state, then one
 * DataResponse per item. It finishes with either an error followed by refresh-off, or refresh-off
 * alone on completion.
 */
package com.sports.tryfits.common.subscriber;

import android.content.Context;

import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.net.error.ErrorHandler;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 描述:把一个请求的开始、每个结果、结束和错误, 以 requestType 发给 presenter 的界面
 */
public class DataSubscriber<T> extends DisposableSubscriber<T> {
    protected final Context context;
    protected final int requestType;
    protected final BasePresenter presenter;

    public DataSubscriber(Context context, int requestType, BasePresenter presenter) {
        this.context = context;
        this.requestType = requestType;
        this.presenter = presenter;
    }

    @Override
    protected void onStart() {
        // Posted before super.onStart requests items, so the refresh-on state reaches the
        // presenter ahead of any data.
        presenter.postRefreshState(new RefreshState(requestType, true));
        super.onStart();
    }

    @Override
    public void onNext(T t) {
        presenter.postResponse(new DataResponse(requestType, t));
    }

    @Override
    public void onError(Throwable t) {
        // The error is posted before refresh-off, so the screen already has the cause when the
        // loading indicator stops.
        presenter.postError(LoadErrorState.from(requestType, ErrorHandler.handle(t)));
        presenter.postRefreshState(new RefreshState(requestType, false));
    }

    @Override
    public void onComplete() {
        presenter.postRefreshState(new RefreshState(requestType, false));
    }
}
