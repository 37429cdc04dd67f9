package com.zt.client.loader;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

// SKELETON: to be written
public class PicassoImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
    }

    @Override
    public void clearMemoryCache() {
    }
}
