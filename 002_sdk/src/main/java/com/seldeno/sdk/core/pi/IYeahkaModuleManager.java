/*
 * Registry contract mapping integer type keys to YeahakAdAdapter subclasses held in a SparseArray.
 */
package com.seldeno.sdk.core.pi;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;

public interface IYeahkaModuleManager {
    /** 类名集合 */
    SparseArray<Class<? extends YeahakAdAdapter>> getClassName();
    /** 添加YeahakAdAdapter子类(必须继承自YeahakAdAdapter) */
    void addClassName(int type, Class<? extends YeahakAdAdapter> clazz);
}
