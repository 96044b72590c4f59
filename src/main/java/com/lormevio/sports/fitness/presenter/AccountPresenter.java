/*
 * Sends account requests through the base presenter: submitCode sends a verification code, and
 * logout reads the saved token, clears the local database and then calls the logout endpoint.
 * Results reach the view tagged with REQUEST_VERIFY or REQUEST_LOGOUT.
 */
package com.lormevio.sports.fitness.presenter;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.db.DbManager;
import com.sports.tryfits.common.net.CommonApi;
import com.sports.tryfits.common.subscriber.DataSubscriber;
import com.sports.tryfits.common.utils.UserPreferences;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 描述:账号相关的api
 */
public class AccountPresenter extends BasePresenter {

    public static final int REQUEST_VERIFY = 0;

    public static final int REQUEST_LOGOUT = 1;

    public void submitCode(String code) {
        // The code travels in the request body as a map with the single key "code".
        HashMap<String, String> verifyMap = new HashMap<>();
        verifyMap.put("code", code);
        startRequest(createApi(FitnessApi.class).submitCode(verifyMap),
                new DataSubscriber(getContext(), REQUEST_VERIFY, this));
    }

    public void logout() {
        // flatMap over a dummy item delays reading the token and clearing the database until the
        // request is subscribed. The token is read before the clear, and the clear runs before the
        // logout call is made, so local data is removed whatever the server answers.
        startRequest(Flowable.just("").flatMap(new Function<String, Publisher<Response<Void>>>() {
            @Override
            public Publisher<Response<Void>> apply(String s) throws Exception {
                String token = UserPreferences.getInstance(getContext()).getToken();
                DbManager.getInstance(getContext()).clear();
                return createApi(CommonApi.class).logout(token);
            }
        }), new DataSubscriber(getContext(), REQUEST_LOGOUT, this) {
            @Override
            public void onComplete() {
                super.onComplete();
                // onComplete runs only after a normal finish, so this bare REQUEST_LOGOUT
                // response, with no data, is posted only when the logout stream ends without
                // error.
                AccountPresenter.this.postResponse(new DataResponse(REQUEST_LOGOUT));
            }
        });
    }
}
