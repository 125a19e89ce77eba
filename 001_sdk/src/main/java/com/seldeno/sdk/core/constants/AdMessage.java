/*
 * An immutable code and message pair; toString joins them, so code 10000 with message "no ad"
 * prints as "10000: no ad".
 */
package com.seldeno.sdk.core.constants;

/** Why an ad did not come: a code (10000 for "no ad") and a message. */
public class AdMessage {
    private final int code;
    private final String msg;

    public AdMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
