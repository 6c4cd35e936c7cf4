/*
 * Holds one fund report row; date, repayment, arrears and amount are all Strings, so any sum or
 * comparison needs parsing first.
 */
package com.norlania.dealer.models;

/**
 * One row of a fund report.
 */
public class FundReport {
    private String date;
    private String repayment;
    private String arrears;
    private String amount;

    public String getDate() {
        return date;
    }

    public String getRepayment() {
        return repayment;
    }

    public String getArrears() {
        return arrears;
    }

    public String getAmount() {
        return amount;
    }
}
