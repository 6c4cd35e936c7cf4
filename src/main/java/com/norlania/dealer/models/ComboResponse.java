package com.norlania.dealer.models;

import java.util.List;

/**
 * The set meals (combos) a dealer may order from one factory.
 */
public class ComboResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One set meal: id and name.
     */
    public static class DataBean {
        private String setmealId;
        private String setmealName;

        public String getSetmealId() {
            return setmealId;
        }

        public String getSetmealName() {
            return setmealName;
        }
    }
}
