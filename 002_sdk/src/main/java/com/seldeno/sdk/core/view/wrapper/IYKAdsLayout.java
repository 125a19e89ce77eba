/*
 * Lets callers reach a layout's manager with its concrete type kept as T.
 */
package com.seldeno.sdk.core.view.wrapper;

/**
 * An ad layout that hands out its configuration manager.
 */
public interface IYKAdsLayout<T> {
    T getManager();
}
