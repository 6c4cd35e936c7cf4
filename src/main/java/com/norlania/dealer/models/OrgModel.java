/*
 * A mutable record of a name and code for an organisation unit or director, with office and dealer
 * names as extra text. Every field has both a getter and a setter.
 */
package com.norlania.dealer.models;

/**
 * An organisation unit (head office, branch, department) or a business director; toString gives the name.
 */
public class OrgModel {
    private String id;
    private String name;
    private String code;
    private String officeName;
    private String dealerName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    /**
     * Code that shows the object through toString displays just its name; when the name is unset,
     * this returns null.
     */
    @Override
    public String toString() {
        return name;
    }
}
