/*
 * An immutable pair of integer coordinates, fixed by the constructor and only read afterwards.
 */
package com.seldeno.sdk.ads.models;

/** A point on the screen, in pixels. */
public class Vec2 {
    private final int x;
    private final int y;

    public Vec2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
