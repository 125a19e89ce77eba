/*
 * Data holder kept through @Keep for one ad payload, holding a size, an extra block and a list of
 * YKRation entries. The list setter is named setRation while the getter is getRations, and it
 * stores the given list reference without copying it.
 */
package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class YKData {
    private int width;
    private YKExtra extra;
    private List<YKRation> rations;
    private int height;


    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setExtra(YKExtra extra) {
        this.extra = extra;
    }

    public YKExtra getExtra() {
        return extra;
    }

    public void setRation(List<YKRation> rations) {
        this.rations = rations;
    }

    public List<YKRation> getRations() {
        return rations;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

}
