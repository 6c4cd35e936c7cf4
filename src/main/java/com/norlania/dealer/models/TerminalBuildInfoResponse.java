/*
 * Wraps the latest build record of a terminal as one TerminalBuildInfo object, alongside
 * BaseResponse's fields. The nested class holds the record id, shop invitation photo and its
 * status, invitation code, poster photo and its status, terminal status and update time, all as
 * Strings with getters only.
 */
package com.norlania.dealer.models;

/**
 * The latest build record of a terminal.
 */
public class TerminalBuildInfoResponse extends BaseResponse {
    private TerminalBuildInfo data;

    public TerminalBuildInfo getData() {
        return data;
    }

    /**
     * One build record: shop sign photo and state, invitation code, poster photo and state.
     */
    public static class TerminalBuildInfo {
        private String id;
        private String shopInvitPhoto;
        /**
         * invitStatus and posterStatus are separate fields, so each photo's state is read on its
         * own and neither is derived from the other.
         */
        private String invitStatus;
        private String invitCode;
        private String posterPhoto;
        private String posterStatus;
        private String terminalStatus;
        private String updateTime;

        public String getId() {
            return id;
        }

        public String getShopInvitPhoto() {
            return shopInvitPhoto;
        }

        public String getInvitStatus() {
            return invitStatus;
        }

        /**
         * invitCode is held as text, so any leading zeros or letters it carries are kept as
         * received.
         */
        public String getInvitCode() {
            return invitCode;
        }

        public String getPosterPhoto() {
            return posterPhoto;
        }

        public String getPosterStatus() {
            return posterStatus;
        }

        public String getTerminalStatus() {
            return terminalStatus;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
