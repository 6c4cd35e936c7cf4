package com.norlania.dealer.models;

/**
 * A publicity goods line of an order; the order screens only keep a list of them.
 */
public class ListPublicity {
}
