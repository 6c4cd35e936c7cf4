package com.norlania.dealer.models;

/**
 * The filter settings of an ad-goods list.
 */
public class FilterData {
}
