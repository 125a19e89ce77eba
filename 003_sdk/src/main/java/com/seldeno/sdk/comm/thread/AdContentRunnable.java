/*
 * Runnable that calls getAdContent on an IAD held through a SoftReference, and does nothing once
 * that reference is cleared.
 */
package com.seldeno.sdk.comm.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;

public final class AdContentRunnable<T extends IAD> implements Runnable {

	private SoftReference<T> iadRef;
	public AdContentRunnable(T iad){
		iadRef = new SoftReference<T>(iad);
	}
	@Override
	public void run() {
		IAD adView = iadRef.get();
		if (adView == null) {
			return;
		}
		adView.getAdContent();

	}

}
