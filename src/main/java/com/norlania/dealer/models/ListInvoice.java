package com.norlania.dealer.models;

/**
 * One electronic invoice of an order; every field is a String as the server sends it.
 */
public class ListInvoice {

    private String vbeln;
    private String vbelv;
    private String oricode;
    private String ztypen;
    private String erdat;
    private String invoiceurl;
    private String pdfurl;

    public String getVbeln() {
        return vbeln;
    }

    public String getVbelv() {
        return vbelv;
    }

    public String getOricode() {
        return oricode;
    }

    public String getZtypen() {
        return ztypen;
    }

    public String getErdat() {
        return erdat;
    }

    public String getInvoiceurl() {
        return invoiceurl;
    }

    public String getPdfurl() {
        return pdfurl;
    }
}
