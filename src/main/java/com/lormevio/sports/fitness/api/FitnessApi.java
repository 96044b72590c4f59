/*
 * Retrofit interface describing the app's HTTP endpoints, each returning an RxJava Flowable. Paths
 * are relative to the base URL given when the interface is built. List endpoints take a limit, and
 * some also take a cursor for paging. Calls returning Response<Void> expose only the HTTP status,
 * while the others deliver the parsed body, with JsonElement where the body is read as raw JSON.
 */
package com.lormevio.sports.fitness.api;

import com.google.gson.JsonElement;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.lormevio.sports.fitness.data.response.UserRecommendation;
import com.sports.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.sports.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.sports.tryfits.common.data.ResponseDatas.UserLesson;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 描述:健身 app 的接口
 */
public interface FitnessApi {

    @GET("questions")
    Flowable<List<QuestionInfo>> getQuestions(@Query("limit") int limit);

    @GET("answers")
    Flowable<List<AnswerInfo>> getAnswers(@Query("limit") int limit);

    @GET("articles")
    Flowable<ArticlesInfoResponse> getArticles(@Query("limit") int limit, @Query("type") int type,
                                               @Query("keyword") String keyword, @Query("cursor") String cursor,
                                               @Query("sort") String sort);

    /**
     * The map is serialized and sent as the request body.
     */
    @POST("account/verify")
    Flowable<JsonElement> submitCode(@Body HashMap<String, String> body);

    /** id 是动态或评论的 id */
    @POST("likes/{id}")
    Flowable<Response<Void>> like(@Path("id") String id, @Query("type") String type);

    /**
     * Uses the same path and type query as like, but with DELETE.
     */
    @DELETE("likes/{id}")
    Flowable<Response<Void>> unlike(@Path("id") String id, @Query("type") String type);

    @DELETE("posts/{id}")
    Flowable<Response<Void>> delete(@Path("id") String id);

    @POST("follows/{userId}")
    Flowable<Response<Void>> follow(@Path("userId") String userId);

    @DELETE("follows/{userId}")
    Flowable<Response<Void>> unfollow(@Path("userId") String userId);

    @GET("users/recommended")
    Flowable<List<UserRecommendation>> getRecommendedUsers(@Query("limit") int limit);

    /**
     * Every parameter becomes a query parameter. Retrofit leaves out a query whose value is null,
     * so userId, cursor and types can be omitted.
     */
    @GET("moments")
    Flowable<List<MomentInfo>> getMoments(@Query("limit") int limit, @Query("userId") String userId,
                                          @Query("cursor") String cursor, @Query("types") String types);

    /**
     * A null cursor, sort, page or type is likewise left out of the query.
     */
    @GET("comments")
    Flowable<JsonElement> getComments(@Query("targetId") String targetId, @Query("limit") int limit,
                                      @Query("cursor") String cursor, @Query("sort") String sort,
                                      @Query("page") String page, @Query("type") String type);

    /**
     * The plan id fills the {id} segment of the path.
     */
    @GET("plans/{id}/bgm")
    Flowable<FileResourceResponse> getBgmInfo(@Path("id") String planId);

    @GET("home/lesson")
    Flowable<UserLesson> getUserLesson();

    @GET("ads")
    Flowable<List<AdModelResponse>> getAds();

    @GET("vip")
    Flowable<AppVIPPage> getVipPage();

    /**
     * Punching returns the whole VIP page, the same type that getVipPage returns.
     */
    @POST("vip/punch")
    Flowable<AppVIPPage> punch();
}
