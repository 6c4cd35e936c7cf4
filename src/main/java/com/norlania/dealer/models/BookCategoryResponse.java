/*
 * Unpaged response whose data is a list of its own nested BookCategory, which inside this class
 * takes precedence over any same-named type in the package.
 */
package com.norlania.dealer.models;

import java.util.List;

public class BookCategoryResponse extends BaseResponse {

    private List<BookCategory> data;

    public List<BookCategory> getData() {
        return data;
    }

    public void setData(List<BookCategory> data) {
        this.data = data;
    }

    /**
     * Declared static, so instances can be created without an enclosing BookCategoryResponse; the
     * field and its accessors share the spelling titlle, so the property name is titlle.
     */
    public static class BookCategory {

        private String titlle;
        private String channelId;

        public String getTitlle() {
            return titlle;
        }

        public void setTitlle(String titlle) {
            this.titlle = titlle;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
