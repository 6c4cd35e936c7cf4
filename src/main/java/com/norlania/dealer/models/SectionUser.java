/*
 * Pairs a paging block with a page of users; each user holds a nested office object that carries
 * only a name.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of the organisation's users for the contacts list.
 */
public class SectionUser extends BaseResponse {
    private PageObject page;
    private List<DataBean> data;

    public PageObject getPage() {
        return page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One user: name, mobile and office.
     */
    public static class DataBean {
        private String name;
        private String mobile;
        /**
         * The office is an object, not a string, so reading its name takes two calls,
         * getOfficeTransfDTO and then getName. The first call returns null when no office was set,
         * since the field has no initializer.
         */
        private OfficeTransfDTOBean officeTransfDTO;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public OfficeTransfDTOBean getOfficeTransfDTO() {
            return officeTransfDTO;
        }

        /**
         * The user's office.
         */
        public static class OfficeTransfDTOBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
