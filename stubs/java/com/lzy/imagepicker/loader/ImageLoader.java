// Stand-in for the lzy image picker's com.lzy.imagepicker.loader.ImageLoader: how the picker would
// draw an image file into a view (the app's PicassoImageLoader implements it).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
