/*
 * Discovers ad adapters through reflection and indexes them by integer ad type. The constructor
 * keeps the context through a soft reference and runs loadAdapters once. That method treats each
 * config value matched by the "AdChannel_" keyword as a module-manager class name and instantiates
 * it. It then asks the manager for adapter classes through getClassName(), instantiates each
 * adapter, and passes this registry to the adapter's load method. Adapters fill the two lookup
 * arrays themselves through registerClass or registerAdapter. Reflection failures are logged and
 * skipped, so a module that cannot load simply leaves no entries.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.lang.ref.SoftReference;
import java.util.List;

@Keep
public class YeahkaChannelRegistryManager {
    /**
     * Maps each ad type to an adapter class. It is filled only through registerClass, and a second
     * put for the same type replaces the first.
     */
    private SparseArray<Class<? extends YeahakAdAdapter>> adapterClassSparseArray = new SparseArray<>();
    /**
     * Maps each ad type to an adapter instance. It is filled only through registerAdapter, with
     * the same replace-on-duplicate behaviour.
     */
    private SparseArray<YeahakAdAdapter> adapterSparseArray = new SparseArray<>();
    /**
     * Held softly so the registry does not pin the context. If the context has already been
     * collected when loadAdapters reads it, nothing is loaded.
     */
    private SoftReference<Context> contextSoftReference;

    private static YeahkaChannelRegistryManager mInstance = null;

    private YeahkaChannelRegistryManager(Context context) {
        contextSoftReference = new SoftReference<>(context);
        loadAdapters();
    }

    /**
     * Only the context from the first call is used. Later calls return the existing instance, and
     * the context they pass is ignored.
     */
    public static YeahkaChannelRegistryManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (YeahkaChannelRegistryManager.class) {
                if (null == mInstance) mInstance = new YeahkaChannelRegistryManager(context);
            }
        }

        return mInstance;
    }

    private void loadAdapters() {
        Context context = contextSoftReference.get();
        // loadAdapters runs only from the constructor, so a cleared context leaves the registry
        // empty for good.
        if (null == context) {
            return;
        }

        // 首先获取 IYeahkaModuleManager 的实现类，加载他们，然后去调用它们的getClassName()方法，加载适配器实现类
        List<String> managerClassNames = AggUtil.getConfigValueByKeyWords(context.getApplicationContext(), "AdChannel_");

        for (String name : managerClassNames) {

            // loadModuleManager returns an empty array when the manager cannot be created, so the
            // inner loop then does nothing.
            SparseArray<Class<? extends YeahakAdAdapter>> adapterClasses = loadModuleManager(name);

            // Only the values are used. The keys the manager put in its array are ignored here,
            // because each adapter registers its own type in load.
            for (int i = 0; i < adapterClasses.size(); i++) {
                loadWithClass(adapterClasses.valueAt(i));
            }
        }
    }

    /**
     * SparseArray keys are int, so adType is unboxed, and a null adType throws
     * NullPointerException.
     */
    public void registerClass(Integer adType, Class<? extends YeahakAdAdapter> adapterClass) {
        adapterClassSparseArray.put(adType, adapterClass);
    }

    public void registerAdapter(Integer adType, YeahakAdAdapter adapterInstance) {
        adapterSparseArray.put(adType, adapterInstance);
    }

    public Class<? extends YeahakAdAdapter> adapterClassForAdType(Integer adType) {
        return adapterClassSparseArray.get(adType);
    }

    public YeahakAdAdapter adapterForAdType(Integer adType) {
        return adapterSparseArray.get(adType);
    }

    private void loadWithName(String name) {
        try {
            Class<?> cls = Class.forName(name);

            YeahakAdAdapter adapter = (YeahakAdAdapter) cls.newInstance();
            adapter.load(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The class needs an accessible no-argument constructor. Access and instantiation failures are
     * logged with the class name, and that adapter is skipped.
     */
    private void loadWithClass(Class<?> cls) {
        try {
            YeahakAdAdapter adapter = (YeahakAdAdapter) cls.newInstance();
            adapter.load(this);
        } catch (IllegalAccessException e) {
            YeahkaLogUtil.e("loadWithClass :  " + e.getMessage() + '\t' + cls.getCanonicalName());
        } catch (InstantiationException e) {
            YeahkaLogUtil.e("loadWithClass :  " + e.getMessage() + '\t' + cls.getCanonicalName());
        }
    }

    /**
     * Starting from an empty array means the caller gets a non-null result whenever a checked
     * reflection exception is caught. On success it returns whatever the manager returns.
     */
    private SparseArray<Class<? extends YeahakAdAdapter>> loadModuleManager(String name) {
        SparseArray<Class<? extends YeahakAdAdapter>> adapterClasses = new SparseArray<>();
        try {
            Class<?> cls = Class.forName(name);

            IYeahkaModuleManager manager = (IYeahkaModuleManager) cls.newInstance();
            adapterClasses = manager.getClassName();
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("loadModuleManager :  " + e.getMessage() + '\t' + name);
        } catch (IllegalAccessException e) {
            YeahkaLogUtil.e("loadModuleManager :  " + e.getMessage() + '\t' + name);
        } catch (InstantiationException e) {
            YeahkaLogUtil.e("loadModuleManager :  " + e.getMessage() + '\t' + name);
        }
        return adapterClasses;
    }
}
