/*
 * Wraps a page of articles: getPage gives the PageObject used for paging and getData the articles,
 * both returned as held, with no checks or copies.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the agro articles of a category.
 */
public class AgroList extends BaseResponse {

    private PageObject page;
    private List<AgroAticle> data;

    public PageObject getPage() {
        return page;
    }

    public List<AgroAticle> getData() {
        return data;
    }

    /**
     * One agro article (the name's spelling is the callers').
     */
    public static class AgroAticle {

        private String id;
        private String title;
        private String createTime;
        private String cateName;
        /**
         * scanNum is an Integer, not an int, so it can be null, and unboxing a null into an int
         * throws NullPointerException.
         */
        private Integer scanNum;
        private String imgUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCateName() {
            return cateName;
        }

        public Integer getScanNum() {
            return scanNum;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
