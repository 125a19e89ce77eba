// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * An express (banner, interstitial, native) ad. Its view is a FrameLayout tagged "ad" showing the code
 * id, with a child tagged "close".
 * <ul>
 * <li>render(): onRenderSuccess(view, express width, express height).</li>
 * <li>First attach to a window, or showInteractionExpressAd: onAdShow (once).</li>
 * <li>performClick() on the view: onAdClicked.</li>
 * <li>performClick() on the "close" child: the dislike dialog is shown if one was set, else the dislike
 * callback gets onShow, onSelected(0, "Not interested"); an interstitial (shown by
 * showInteractionExpressAd) is removed and its AdInteractionListener gets onAdDismiss.</li>
 * </ul>
 */
public class TTNativeExpressAd {

    private static final String DISLIKE_WORD = "Not interested";

    private final AdSlot adSlot;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private boolean shown;
    private boolean interstitial;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.adSlot = adSlot;
        view = StandIn.adView(context, adSlot.codeId, "close");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
            }
        });
        view.findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                fireShow();
            }
        });
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
                }
            }
        });
    }

    /** Shows the ad over the activity's content. */
    public void showInteractionExpressAd(Activity activity) {
        interstitial = true;
        StandIn.addOverlay(activity, view);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                fireShow();
            }
        });
    }

    private void fireShow() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdShow(view, getInteractionType());
        }
    }

    private void close() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
        } else if (dislikeCallback != null) {
            final TTAdDislike.DislikeInteractionCallback callback = dislikeCallback;
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    callback.onShow();
                    callback.onSelected(0, DISLIKE_WORD);
                }
            });
        }
        if (interstitial) {
            StandIn.detach(view);
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                }
            });
        }
    }

    /** Stops all callbacks; an interstitial is taken off the screen. */
    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
        if (interstitial) {
            StandIn.detach(view);
        }
    }

    /** Never a download ad (TTAdConstant.INTERACTION_TYPE_DOWNLOAD) in the stand-in. */
    public int getInteractionType() {
        return 0;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        if (!destroyed) {
            this.listener = listener;
        }
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        if (!destroyed) {
            dislikeCallback = callback;
        }
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord(DISLIKE_WORD));
    }

    /** Not a download ad, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
