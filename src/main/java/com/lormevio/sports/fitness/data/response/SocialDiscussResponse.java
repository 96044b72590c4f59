/*
 * Immutable bundle that puts questions, answers and one article page into a single object, so the
 * discuss page receives all three together. The constructor stores the given references as they
 * are, with no null check or copy, so any part may be null and a later change to a list shows
 * through the getters.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

/**
 * 描述:讨论页的数据: 问题、回答和热门文章
 */
public class SocialDiscussResponse {
    private final List<QuestionInfo> questions;
    private final List<AnswerInfo> answers;
    private final ArticlesInfoResponse articles;

    public SocialDiscussResponse(List<QuestionInfo> questions, List<AnswerInfo> answers, ArticlesInfoResponse articles) {
        this.questions = questions;
        this.answers = answers;
        this.articles = articles;
    }

    public List<QuestionInfo> getQuestions() {
        return questions;
    }

    public List<AnswerInfo> getAnswers() {
        return answers;
    }

    public ArticlesInfoResponse getArticles() {
        return articles;
    }
}
