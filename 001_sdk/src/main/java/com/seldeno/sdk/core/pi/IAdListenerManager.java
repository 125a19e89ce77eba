/*
 * Lets a holder keep one IAdListener and hand it back later.
 */
package com.seldeno.sdk.core.pi;

public interface IAdListenerManager {
    public void setAdListener(IAdListener adListener);
    public IAdListener getAdListener();
}
