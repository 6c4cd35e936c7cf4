package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the articles of a book menu or channel.
 */
public class BookArticleResponse extends BaseResponse {

    private PageObject page;
    private List<BookArticle> data;

    public PageObject getPage() {
        return page;
    }

    public List<BookArticle> getData() {
        return data;
    }

    /**
     * One article; the server spells its title key titlle.
     */
    public static class BookArticle {

        private String id;
        private String titlle;

        public String getId() {
            return id;
        }

        public String getTitlle() {
            return titlle;
        }
    }
}
