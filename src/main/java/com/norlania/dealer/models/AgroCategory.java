package com.norlania.dealer.models;

import java.util.List;

/**
 * Reply of the agro article category tree.
 */
public class AgroCategory extends BaseResponse {

    private List<Category> data;

    public List<Category> getData() {
        return data;
    }

    /**
     * One category node; toString gives its label, shown as the tab text.
     */
    public static class Category {

        private String label;
        private String ancestors;
        private List<Category> children;

        public String getLabel() {
            return label;
        }

        public String getAncestors() {
            return ancestors;
        }

        public List<Category> getChildren() {
            return children;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
