/*
 * An immutable width and height pair, fixed at construction and only read afterwards; neither
 * value is checked for range.
 */
package com.seldeno.sdk.ads.models.bean;

/** Width and height of an ad slot, in pixels. */
public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
