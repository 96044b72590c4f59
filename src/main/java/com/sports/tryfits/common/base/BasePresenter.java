/*
 * Base class for presenters. Subclasses build Retrofit APIs with createApi and launch them with
 * startRequest on the io scheduler. Results come back through postResponse, postRefreshState and
 * postError, which move the call onto the main thread. attachView must run before any request,
 * because it stores the context and view and initialises RetrofitClient. detachView drops the view
 * and disposes every running request.
 */
package com.sports.tryfits.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sports.tryfits.common.net.RetrofitClient;
import com.sports.tryfits.common.subscriber.DataSubscriber;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述:presenter 基类, 请求在 io 线程执行, 结果在主线程交给界面
 */
public class BasePresenter {

    /**
     * The view that receives what the presenter posts, always on the main thread.
     */
    public interface View {
        void onDataResponse(DataResponse response);

        void onRefreshState(RefreshState state);

        void onLoadError(LoadErrorState error);
    }

    /**
     * Bound to the main looper, so every post reaches the view on the UI thread no matter which
     * thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private View view;

    public void attachView(Context context, View view) {
        this.context = context;
        this.view = view;
        RetrofitClient.init(context);
    }

    /**
     * Stops every request of this presenter; nothing is posted afterwards.
     */
    public void detachView() {
        view = null;
        // clear disposes all subscriptions but leaves the container usable, so the presenter can
        // be attached and start requests again.
        disposables.clear();
    }

    protected Context getContext() {
        return context;
    }

    protected <T> T createApi(Class<T> api) {
        return RetrofitClient.getInstance().create(api);
    }

    protected <T> void startRequest(Flowable<T> flowable, DataSubscriber<? super T> subscriber) {
        // Only the subscription moves to io. Delivery to the view relies on the post methods, not
        // on observeOn.
        addDisposable(flowable.subscribeOn(Schedulers.io()).subscribeWith(subscriber));
    }

    protected <T> void addRequest(Flowable<T> flowable, DataSubscriber<? super T> subscriber) {
        startRequest(flowable, subscriber);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void postResponse(final DataResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is checked when the runnable runs, not when it is posted, so a result
                // queued just before detachView is dropped.
                if (view != null) {
                    view.onDataResponse(response);
                }
            }
        });
    }

    public void postRefreshState(final RefreshState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onRefreshState(state);
                }
            }
        });
    }

    public void postError(final LoadErrorState error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onLoadError(error);
                }
            }
        });
    }
}
