/*
 * Native ad manager, registered under NATIVE_TYPE when the class initializes, holding one
 * replaceable IAdListener.
 */
package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.IAdListenerManager;

import java.lang.ref.SoftReference;

public class NativeManager extends AdConfigManager implements IAdListenerManager {

	private	IAdListener	adListener;
	private String placementKey;

	static {
		// Registration takes place only once the class has been initialized.
		registerManager(Constants.NATIVE_TYPE, NativeManager.class);
	}

	public static NativeManager create(SoftReference<Context> context, String placementKey) {
		// Builds a fresh manager on each call, with no reuse per placement key.
		NativeManager mgr = new NativeManager(context, placementKey);
		mgr.placementKey = placementKey;
		return mgr;
	}

	private NativeManager(SoftReference<Context> context, String placementKey) {
		super(context, placementKey);
	}

	@Override
	public void setAdListener(IAdListener adListener) {
		// Replaces the previous listener; passing null clears it.
		this.adListener	=	adListener;
	}

	@Override
	public IAdListener getAdListener() {
		return adListener;
	}
}
