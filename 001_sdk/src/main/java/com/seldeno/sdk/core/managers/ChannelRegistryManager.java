/*
 * A lazily created singleton. The first getInstance call reads the module class names from the
 * manifest, creates each module and lets each of its adapters register itself through
 * registerClass. Later lookups by ad type go through adapterClassForAdType.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.SparseArray;

import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.pi.IModuleManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

/**
 * Holds 001's adapter classes, keyed by ad type (channel_id * 100 + ctype). Filled once from the
 * module managers named in application meta-data under keys containing MODULE_KEY.
 */
@Keep
public class ChannelRegistryManager {
    public static final String MODULE_KEY = "AggModule_";

    private final SparseArray<Class<? extends AggAdapter>> adapterClasses = new SparseArray<>();

    private static ChannelRegistryManager mInstance = null;

    private ChannelRegistryManager(Context context) {
        // With a null context the registry is created empty, and because the instance is kept, it
        // stays empty.
        if (null != context) {
            loadAdapters(context);
        }
    }

    /**
     * Only the context from the first call is used.
     */
    public static ChannelRegistryManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (ChannelRegistryManager.class) {
                if (null == mInstance) mInstance = new ChannelRegistryManager(context);
            }
        }
        return mInstance;
    }

    private void loadAdapters(Context context) {
        for (String name : AggUtil.getConfigValueByKeyWords(context.getApplicationContext(), MODULE_KEY)) {
            try {
                // A missing class, one that is not an IModuleManager, or one without a public
                // no-argument constructor throws here. The catch logs the error and skips that
                // module; a failing adapter also skips the module's remaining adapters.
                SparseArray<Class<? extends AggAdapter>> moduleAdapters = ((IModuleManager) Class.forName(name).newInstance()).getClassName();
                // Each adapter registers itself through load(this).
                for (int i = 0; i < moduleAdapters.size(); i++) {
                    moduleAdapters.valueAt(i).newInstance().load(this);
                }
            } catch (Exception e) {
                YeahkaLogUtil.e("loadModuleManager :  " + e + '\t' + name);
            }
        }
    }

    public void registerClass(int adType, Class<? extends AggAdapter> adapterClass) {
        // put replaces an earlier class for the same ad type, so the last adapter to register a
        // type wins.
        adapterClasses.put(adType, adapterClass);
    }

    public Class<? extends AggAdapter> adapterClassForAdType(int adType) {
        // Returns null for an ad type that no adapter registered.
        return adapterClasses.get(adType);
    }
}
