package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the SMS templates.
 */
public class CropTemplateResponse extends BaseResponse {

    private PageObject page;
    private List<CropTemplate> data;

    public PageObject getPage() {
        return page;
    }

    public List<CropTemplate> getData() {
        return data;
    }

    /**
     * One SMS template and the plant it is for.
     */
    public static class CropTemplate {

        private String smsContent;
        private SmsPlant smsPlant;

        public String getSmsContent() {
            return smsContent;
        }

        public SmsPlant getSmsPlant() {
            return smsPlant;
        }
    }

    /**
     * The plant of a template.
     */
    public static class SmsPlant {

        private String plantName;

        public String getPlantName() {
            return plantName;
        }
    }
}
