/*
 * Holds one question's id and title.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:问题
 */
public class QuestionInfo {
    private String id;
    private String title;
}
