package com.norlania.dealer.models;

/**
 * The detail record of a hidden customer, carried by HiddenCustomerInfoResponse. No field is read yet.
 */
public class HiddenCustomerInfo {
}
