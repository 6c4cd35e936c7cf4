package com.norlania.dealer.models;

/**
 * The reply of user/get_code; data holds the code that was issued.
 */
public class GetCodeResetResponse extends BaseResponse {
    private CodeData data;

    public CodeData getData() {
        return data;
    }

    public static class CodeData {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
