/*
 * Loads discussion content: the recommended and latest loads both combine questions, answers and
 * articles into one SocialDiscussResponse, while search asks only for articles matching a keyword.
 * Each result is posted under the REQUEST_ code the call was started with.
 */
package com.lormevio.sports.fitness.presenter;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.lormevio.sports.fitness.data.response.SocialDiscussResponse;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.net.RetrofitClient;
import com.sports.tryfits.common.subscriber.DataSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.Function3;

import java.util.List;

public class DiscussPresenter extends BasePresenter {
    public static final int REQUEST_SEARCH = 0;
    public static final int REQUEST_RECOMMENDED = 1;
    public static final int REQUEST_LATEST = 2;

    /**
     * Recommended and latest send identical requests; only the code reported with the result
     * differs.
     */
    public void loadRecommended() {
        loadDiscussions(REQUEST_RECOMMENDED);
    }

    public void loadLatest() {
        loadDiscussions(REQUEST_LATEST);
    }

    public void searchDiscussions(String keyword) {
        // Search results are posted under REQUEST_SEARCH with fixed arguments 20 and 2. The last
        // two strings are left empty.
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).getArticles(20, 2, keyword, "", ""),
                new DataSubscriber(getContext(), REQUEST_SEARCH, this));
    }

    private void loadDiscussions(final int requestType) {
        FitnessApi api = RetrofitClient.getInstance().create(FitnessApi.class);
        // zip waits until all three requests have emitted and then builds one response, so the
        // subscriber receives nothing partial; an error from any of the three fails the whole
        // combined stream. Articles here use 3 where search uses 2.
        addRequest(Flowable.zip(api.getQuestions(5),
                api.getAnswers(5),
                api.getArticles(20, 3, "", "", ""),
                new Function3<List<QuestionInfo>, List<AnswerInfo>, ArticlesInfoResponse, SocialDiscussResponse>() {
                    @Override
                    public SocialDiscussResponse apply(List<QuestionInfo> questions, List<AnswerInfo> answers,
                                                       ArticlesInfoResponse articles) throws Exception {
                        return new SocialDiscussResponse(questions, answers, articles);
                    }
                }), new DataSubscriber(getContext(), requestType, this));
    }
}
