package com.norlania.dealer.models;

/**
 * A person who audits the next step of an application.
 */
public class AuditMen {

    private String personAccount;
    private String personName;

    public String getPersonAccount() {
        return personAccount;
    }

    public String getPersonName() {
        return personName;
    }
}
