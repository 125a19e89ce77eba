// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    /** onShow and onRefuse are overridden only by 004's adapters, so they default to nothing. */
    interface DislikeInteractionCallback {

        default void onShow() {
        }

        void onSelected(int position, String value);

        void onCancel();

        default void onRefuse() {
        }
    }
}
