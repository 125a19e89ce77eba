// Stand-in for the com.youth.banner 1.x image carousel: only the members YeahkaBanner calls; a small working replacement.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** The clicked page's position in the image list. */
    void OnBannerClick(int position);
}
