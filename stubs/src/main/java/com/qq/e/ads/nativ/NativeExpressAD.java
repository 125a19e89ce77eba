// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.nativ;

/** The native adapters only probe for this class by name (Class.forName) before using NativeUnifiedAD. */
public class NativeExpressAD {

    private NativeExpressAD() {
    }
}
