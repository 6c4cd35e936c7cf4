package com.norlania.dealer.models;

/**
 * One picture of a photo grid: its path (the uploaded server path once uploaded); toString gives the path.
 */
public class ImagePickerItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
