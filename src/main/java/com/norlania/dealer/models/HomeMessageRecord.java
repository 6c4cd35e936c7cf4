/*
 * Wraps one page of messages: the list of DataBean entries plus the page object, alongside the
 * fields inherited from BaseResponse. Each DataBean is a flat set of String fields read through
 * getters, so read state, source and times arrive as text and any test on them is a string
 * comparison.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of messages.
 */
public class HomeMessageRecord extends BaseResponse {
    private List<DataBean> data;
    private PageObject page;

    public List<DataBean> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }

    /**
     * One message.
     */
    public static class DataBean {
        private String id;
        private String messName;
        private String messContent;
        private String createTime;
        private String activateTime;
        /**
         * This is a text flag; nothing here maps it to a boolean.
         */
        private String readState;
        private String messSource;
        private String modelId;

        public String getId() {
            return id;
        }

        public String getMessName() {
            return messName;
        }

        public String getMessContent() {
            return messContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getActivateTime() {
            return activateTime;
        }

        public String getReadState() {
            return readState;
        }

        public String getMessSource() {
            return messSource;
        }

        public String getModelId() {
            return modelId;
        }
    }
}
