/*
 * Holds the parsed status and the slot configuration; callers should check the status before they
 * read the data.
 */
package com.seldeno.sdk.comm.models.bean;

/**
 * The answer to GET /fresh.s: status 200 and the slot configuration in data.
 */
public class ADConfigResponseEntity {
    private int status;
    private ADSConfigBean data;

    public int getStatus() {
        return status;
    }

    public ADSConfigBean getData() {
        return data;
    }
}
