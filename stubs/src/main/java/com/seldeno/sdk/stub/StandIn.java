// Shared plain behaviour of the ad-network stand-ins (Pangle, GDT and Kuaishou packages); not an SDK class.
package com.seldeno.sdk.stub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Ad views are a FrameLayout tagged "ad" holding a TextView with the slot id and, where the ad can be
 * closed or skipped, a child TextView tagged "close" or "skip". Callbacks go to the main looper.
 */
public final class StandIn {

    public static final int ERROR_EMPTY_SLOT = 1;
    public static final String ERROR_EMPTY_SLOT_MSG = "empty slot id";

    private StandIn() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A click on v runs r, posted to the main looper. */
    public static void postOnClick(View v, final Runnable r) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post(r);
            }
        });
    }

    /** A click on ad's "close" child takes ad off the screen, once, and runs r, posted. */
    public static void closeOnClick(final View ad, final Runnable r) {
        ad.findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad.getParent() == null) {
                    return;
                }
                detach(ad);
                post(r);
            }
        });
    }

    public static FrameLayout adView(Context context, String label, String childTag) {
        FrameLayout root = new FrameLayout(context);
        root.setTag("ad");
        TextView text = new TextView(context);
        text.setText(label);
        root.addView(text);
        if (childTag != null) {
            TextView child = new TextView(context);
            child.setText(childTag);
            child.setTag(childTag);
            root.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    /** Runs r (posted) the first time v is attached to a window. */
    public static void onFirstAttach(final View v, final Runnable r) {
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                v.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public static void detach(View v) {
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }

    /** Shows v over the activity's content, as a fullscreen ad. */
    public static void addOverlay(Activity activity, View v) {
        detach(v);
        activity.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
