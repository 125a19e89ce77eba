/*
 * Orientation flags: VERTICAL is 1 and HORIZONTAL is 2.
 */
package com.seldeno.sdk.core.constants;

/*
 * 横纵构图
 */
public class AGGAdConstant {

    public static final int	VERTICAL	=	0X01;
    public static final int	HORIZONTAL	=	0X02;

}
