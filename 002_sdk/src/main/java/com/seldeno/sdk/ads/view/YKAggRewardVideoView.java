/*
 * A VideoView subclass that adds nothing: its three constructors only pass the context, attributes
 * and default style to VideoView.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class YKAggRewardVideoView extends VideoView {

    public YKAggRewardVideoView(Context context) {
        super(context);
    }

    public YKAggRewardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKAggRewardVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
