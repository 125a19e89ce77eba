/*
 * Holds the data section of a parsed ad config: the slot width and height, the extra block and the
 * rations that the config manager sorts and sizes. @Keep stops its fields from being stripped or
 * renamed, which Gson needs in order to fill them by name.
 */
package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Data {
    private int width;
    private Extra extra;
    private List<Ration> rations;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setRation(List<Ration> rations) {
        this.rations = rations;
    }

    public List<Ration> getRations() {
        return rations;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

}
