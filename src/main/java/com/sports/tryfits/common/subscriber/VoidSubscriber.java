/*
 * Handles requests whose reply is a bare Response without data, and sends a non-2xx status down
 * the normal error path.
 */
package com.sports.tryfits.common.subscriber;

import android.content.Context;

import com.sports.tryfits.common.base.BasePresenter;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 描述:没有返回数据的请求, 成功时调用 onSuccess
 */
public class VoidSubscriber extends DataSubscriber<Response<Void>> {

    public VoidSubscriber(Context context, int requestType, BasePresenter presenter) {
        super(context, requestType, presenter);
    }

    @Override
    public void onNext(Response<Void> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            // Cancels the upstream before reporting. onError then classifies the HttpException as
            // SERVER, with the error body's message if it has one.
            dispose();
            onError(new HttpException(response));
        }
    }

    /**
     * Hook for subclasses to act on success; the Void body carries no data.
     */
    protected void onSuccess(Void o) {
    }
}
