/*
 * Single-method interface, so a lambda can implement it.
 */
package com.seldeno.sdk.core.pi;

public interface IVideoListener {
    /** Shows the loaded video; false when there is none to show. */
    boolean showVideo();
}
