/*
 * Holds two int orientation codes: VERTICAL is 1 and HORIZONTAL is 2.
 */
package com.seldeno.sdk.core.constants;

public class YKAGGAdConstant {

    // 垂直
    public static final int VERTICAL = 1;
    // 水平
    public static final int HORIZONTAL = 2;

}
