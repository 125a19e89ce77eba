/*
 * A RelativeLayout for reward video that always intercepts touches: onInterceptTouchEvent returns
 * true, so every gesture goes to this container's own onTouchEvent and its child views never
 * receive touch events. The constructors only pass their arguments to RelativeLayout, and the
 * four-argument one needs API 21.
 */
package com.seldeno.sdk.comm.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RewardVideoContainer extends RelativeLayout {
    public RewardVideoContainer(Context context) {
        super(context);
    }

    public RewardVideoContainer(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoContainer(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RewardVideoContainer(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        return true;
    }
}
