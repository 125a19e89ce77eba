/*
 * Holds the process-wide merchant and service identifiers as plain static fields with no locking.
 */
package com.seldeno.sdk.core.managers;

/**
 * The merchant and service the app runs for, sent with each configuration request
 * (i_merchant_code, i_service_id). Null until the app sets them.
 */
public class YeahkaADManager {
    public static String merchantId;
    public static String serviceId;
}
