package com.norlania.dealer.models;

/**
 * A dictionary entry: the key is shown, the value is the code sent to the server.
 */
public class DataDictionary {
    private String id;
    private String key;
    private String value;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
