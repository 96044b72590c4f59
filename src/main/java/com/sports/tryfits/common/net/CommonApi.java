/*
 * Declares the Retrofit endpoints for logout, resource checks, lesson and plan resource lists, and
 * plan, lesson and action details. Each call returns an RxJava Flowable built through
 * RetrofitClient.create. Paths are relative to the client's base URL, and the client's interceptor
 * adds the token header to every call.
 */
package com.sports.tryfits.common.net;

import com.sports.tryfits.common.data.ResponseDatas.ActionInfo;
import com.sports.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.sports.tryfits.common.data.ResponseDatas.Lesson;
import com.sports.tryfits.common.data.ResponseDatas.Plan;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 描述:公共接口: 账号、课程和资源
 */
public interface CommonApi {

    /**
     * Wrapped in Response so that a non-2xx status arrives through onNext instead of onError;
     * VoidSubscriber turns that status into an error itself.
     */
    @POST("logout")
    Flowable<Response<Void>> logout(@Header("token") String token);

    /** sign 是资源文件的 md5 */
    @GET("sources/check")
    Flowable<FileResourceResponse> checkSource(@Query("sign") String sign, @Query("save") boolean save);

    /**
     * Retrofit leaves a null version out of the query string, and save is sent as true or false.
     */
    @GET("lessons/{id}/resources")
    Flowable<List<FileResourceResponse>> getLessonResources(@Path("id") String lessonId, @Query("cid") String cid,
                                                            @Query("version") Integer version, @Query("save") boolean save);

    @GET("plans/{id}/resources")
    Flowable<List<FileResourceResponse>> getPlanResources(@Path("id") String planId, @Query("upId") String upId,
                                                          @Query("version") Integer version, @Query("save") boolean save);

    @GET("plans/{id}")
    Flowable<Plan> getPlanDetail(@Path("id") String planId);

    @GET("lessons/{id}")
    Flowable<Lesson> getLessonDetail(@Path("id") String lessonId);

    @GET("actions/{id}")
    Flowable<ActionInfo> getActionInfo(@Path("id") String actionId);
}
