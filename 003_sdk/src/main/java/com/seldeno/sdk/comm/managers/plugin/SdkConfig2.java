/*
 * Holds SDK-wide settings in a static ConcurrentHashMap shared by every caller, so the static
 * setters and getters work whether or not getInstance has run. The first getInstance call stores
 * RunMode.RELEASE under that mode's key. getValue returns the stored object's toString, or the
 * given default when the key is absent.
 */
package com.seldeno.sdk.comm.managers.plugin;

import com.seldeno.sdk.core.constants.RunMode;

import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig2 {

    /**
     * 版本
     */
    private final String version = "0.0.1";
    private final String alphaVersion = "0.0.1-alpha";
    private static  SdkConfig2 instance = null;

    private SdkConfig2()
    {
        setRunMode(RunMode.RELEASE);
    }

    private static ConcurrentHashMap<String,Object> settings = new ConcurrentHashMap<String,Object>();


    public static SdkConfig2 getInstance(){
        if(instance == null)
        {
            synchronized (SdkConfig2.class)
            {
                if(instance == null)
                {
                    instance = new SdkConfig2();
                }
            }
        }

        return instance;
    }


    public static void setRunMode(RunMode runMode)
    {
        settings.put(runMode.getKEY(),runMode);
    }


    public static RunMode getRunMode()
    {
        // Looks up only the entry under RunMode.DEBUG's key, so a mode stored by setRunMode under
        // a different key is not returned here.
        return (RunMode)settings.get(RunMode.DEBUG.getKEY());
    }

    public static void setValue(String key,String value)
    {
        settings.put(key,value);
    }

    public static String getValue(String key,String defaultValue){

        // A key mapped to any object returns its string form; the default is used only when no
        // entry exists, because the map never holds null values.
        if(settings.get(key)!=null){
            return settings.get(key).toString();
        }

        return  defaultValue;
    }
}
