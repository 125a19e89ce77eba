// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorNo, String msg);
}
