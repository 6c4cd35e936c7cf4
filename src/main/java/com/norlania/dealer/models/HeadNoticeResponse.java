/*
 * Wraps one page of notices: the page object from the reply plus a list of NoticeData entries,
 * each giving an id, a title and a creation time as text.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the notices.
 */
public class HeadNoticeResponse extends BaseResponse {

    private PageObject page;
    private List<NoticeData> data;

    public PageObject getPage() {
        return page;
    }

    public List<NoticeData> getData() {
        return data;
    }

    /**
     * One notice.
     */
    public static class NoticeData {

        /**
         * NoticeData defines no equals, so two entries with the same noticeId still compare by
         * identity.
         */
        private String noticeId;
        private String noticeTitle;
        private String createTime;

        public String getNoticeId() {
            return noticeId;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
