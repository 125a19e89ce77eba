// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain values.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    /** As the project's own comment says: 1 vertical, 2 horizontal. */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /** The callers compare getInteractionType() with 4 for download ads. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
