/*
 * A page of Article entries, each holding only an id and a title, plus the cursor string used for
 * paging.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

/**
 * 描述:一页文章, cursor 是下一页的起点 (没有更多时为空)
 */
public class ArticlesInfoResponse {
    private List<Article> articles;
    private String cursor;

    /** 文章 */
    public static class Article {
        private String id;
        private String title;
    }
}
