/*
 * Exposes a SparseArray of AggAdapter classes and a way to add one for a platform id.
 */
package com.seldeno.sdk.core.pi;

import android.util.SparseArray;

import com.seldeno.sdk.core.AggAdapter;

public interface IModuleManager {
    public SparseArray<Class<? extends AggAdapter>> getClassName();
    public void addClassName(int platformId,Class<? extends AggAdapter> className);
}
