/*
 * Holds a slot's size, extra settings and ration list as private fields with no accessors, so they
 * are read by writing the object back to JSON.
 */
package com.seldeno.sdk.comm.models.bean;

import com.seldeno.sdk.comm.constants.ExtraInfo;
import com.seldeno.sdk.comm.models.Ration;

import java.util.List;

/**
 * A slot's configuration. AdManagerBase writes it back to JSON and reads width, height, extra and
 * rations from that.
 */
public class ADSConfigBean {
    private int width;
    private int height;
    private ExtraInfo extra;
    private List<Ration> rations;
}
