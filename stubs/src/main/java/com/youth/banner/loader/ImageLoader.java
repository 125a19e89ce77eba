// Stand-in for the com.youth.banner 1.x image carousel: only the members YeahkaBanner calls; a small working replacement.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes each page's ImageView and puts an image (one entry of Banner.setImages) into it. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
