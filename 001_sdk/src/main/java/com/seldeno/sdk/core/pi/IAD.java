/*
 * Declares two no-argument operations without results, which an ad implementation provides.
 */
package com.seldeno.sdk.core.pi;

public interface IAD {
    void getAdContent();

    void loadNextAd();
}
