/*
 * Registry of AdNetworkAdapter subclasses kept in a SparseArray, so each int key maps to one
 * adapter class.
 */
package com.seldeno.sdk.comm.pi;

import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;

public interface IModuleManager {

	SparseArray<Class<? extends AdNetworkAdapter>> getClassName();

	void addClassName(int key, Class<? extends AdNetworkAdapter> cls);
}
