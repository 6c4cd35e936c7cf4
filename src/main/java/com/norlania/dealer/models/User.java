/*
 * Models the logged-in user: the account details in the nested UserBean, a list of authority
 * strings, a role string, a company flag and three role booleans. Both classes are Serializable,
 * and UserSingle also turns a User into JSON to store it and read it back. Getters only, so an
 * instance is read as a whole.
 */
package com.norlania.dealer.models;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user: the account (sysUser), its authority strings and its role flags.
 */
public class User implements Serializable {
    private UserBean sysUser;
    /**
     * Returns the stored list itself, not a copy, and it is null if none was set.
     */
    private List<String> authorityBunch;
    private String roleStr;
    private String companyFlag;
    /**
     * dealer, sale and dealerAndSale are three separate flags. Nothing here computes dealerAndSale
     * from the other two, so each must be read as given.
     */
    private boolean dealer;
    private boolean sale;
    private boolean dealerAndSale;

    public UserBean getSysUser() {
        return sysUser;
    }

    public List<String> getAuthorityBunch() {
        return authorityBunch;
    }

    public String getRoleStr() {
        return roleStr;
    }

    public String getCompanyFlag() {
        return companyFlag;
    }

    public boolean isDealer() {
        return dealer;
    }

    public boolean isSale() {
        return sale;
    }

    public boolean isDealerAndSale() {
        return dealerAndSale;
    }

    /**
     * UserBean is shared with TaskPersonListResponse, so a change to its fields also changes the
     * shape of those user lists.
     */
    public static class UserBean implements Serializable {
        private String userId;
        private String userName;
        private String nickName;
        private String phonenumber;
        private String dealer;
        private String dealerName;
        private String userType;
        /**
         * token and password are ordinary fields of this Serializable bean, so they are written
         * wherever the User is serialised, including the JSON that UserSingle saves.
         */
        private String token;
        private String password;
        private String totalVisit;
        private String totalTask;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhonenumber() {
            return phonenumber;
        }

        public String getDealer() {
            return dealer;
        }

        public String getDealerName() {
            return dealerName;
        }

        public String getUserType() {
            return userType;
        }

        public String getToken() {
            return token;
        }

        public String getPassword() {
            return password;
        }

        public String getTotalVisit() {
            return totalVisit;
        }

        public String getTotalTask() {
            return totalTask;
        }
    }
}
