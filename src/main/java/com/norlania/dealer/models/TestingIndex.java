package com.norlania.dealer.models;

/**
 * A test index of a soil sample; the sample screen only creates one.
 */
public class TestingIndex {
}
