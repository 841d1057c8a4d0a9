/*
 * A mutable holder for one string, returned unchanged by getSmall and null until setSmall is
 * called.
 */
package com.example.test.slideview.model;

/**
 * One grid entry: a drawable name (offline sets) or a full image address (online categories).
 */
public class Image {
    private String small;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
