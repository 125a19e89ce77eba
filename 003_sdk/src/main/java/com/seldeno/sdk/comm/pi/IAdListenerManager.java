/*
 * Holder for a single IAdListener, set and read back through these two methods.
 */
package com.seldeno.sdk.comm.pi;

public interface IAdListenerManager {
	void setAdListener(IAdListener adListener);
	IAdListener getAdListener();
}
