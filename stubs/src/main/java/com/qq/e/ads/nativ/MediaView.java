// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The video container named in layout XML; the stand-in plays nothing in it. */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
