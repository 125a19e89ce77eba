/*
 * Contract for storing and returning the IYeahkaAdListener that receives ad callbacks.
 */
package com.seldeno.sdk.core.pi;

public interface IYeahkaAdListenerManager {

    void setAdListener(IYeahkaAdListener adListener);

    IYeahkaAdListener getAdListener();
}
