/*
 * Builds one process-wide manager that discovers ad network adapters by reflection when it is
 * first created. Configuration values found under the "AggChannel_" keyword are treated as class
 * names of IModuleManager implementations, and each of these supplies a SparseArray of adapter
 * classes. Every listed adapter is created with its no-argument constructor and handed this
 * manager through load. Reflection failures are printed and skipped.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;
import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.pi.IModuleManager;
import com.seldeno.sdk.core.util.AggUtil;

import java.lang.ref.SoftReference;

/**
 * 适配器整合管理类
 * 主要用来加载那个各个渠道的适配器
 * 有一个也可以没有
 */
public class ModuleManager {

    private static ModuleManager instance = null;
    public SparseArray<Class<? extends AdNetworkAdapter>> adapterClasses = new SparseArray();
    private SparseArray<AdNetworkAdapter> adapters = new SparseArray();
    private SoftReference<Context> contextRef;

    // 构造函数
    private ModuleManager(Context context) {
        this.contextRef = new SoftReference(context);
        loadAdapters();
    }

    /**
     * 获取一个自身的单例引用
     *
     * @param context 上下文
     * @return 单例引用
     */
    public static ModuleManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument. The second check inside the lock stops racing threads from each
        // building a manager.
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager(context);
                }
            }
        }
        return instance;
    }

    // 加载并实例化各个模块
    private void loadAdapters() {
        Context context = this.contextRef.get();
        // A null context given to the first getInstance call leaves the manager built but with no
        // adapters loaded.
        if (context == null) {
            return;
        }
        Context innerContext = context.getApplicationContext();
        
        // Each value is passed to loadChannelClasses as a fully qualified class name.
        for (String module : AggUtil.getConfigValueByKeyWords(innerContext, "AggChannel_")) {
            SparseArray<Class<? extends AdNetworkAdapter>> availableAdapters = loadChannelClasses(module);
            for (int i = 0; i < availableAdapters.size(); i++) {
                Class<? extends AdNetworkAdapter> adapterClass = availableAdapters.valueAt(i);
                try {
                    AdNetworkAdapter adapter = adapterClass.newInstance();
                    adapter.load(this);
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                } catch (InstantiationException instantiationException) {
                    instantiationException.printStackTrace();
                }
            }

        }
    }

    private static SparseArray<Class<? extends AdNetworkAdapter>> loadChannelClasses(String name) {
        // Starts empty, so any caught failure returns a zero-size array and the caller's loop runs
        // zero times.
        SparseArray classes = new SparseArray();
        try {
            IModuleManager manager = (IModuleManager) Class.forName(name).newInstance();
            classes = manager.getClassName();
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
        }
        return classes;
    }
}
