package com.norlania.dealer.models;

/**
 * A dictionary entry from /dict/get_DictList: the key is shown, the value is sent; toString gives the key for the pickers.
 */
public class Dict {
    private String id;
    private String key;
    private String value;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key;
    }
}
