/*
 * Holds one answer's id and its text content.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:回答
 */
public class AnswerInfo {
    private String id;
    private String content;
}
