/*
 * Each holder's createView builds a single centre-cropped ImageView, and UpdateUI loads the
 * banner's bigImg URL into it through the shared ImageLoader.
 */
package com.zt.client.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.client.response.HomeResponse;

/**
 * One banner page: the banner's picture (bigImg), loaded from its URL.
 */
public class NetworkImageHolderView implements Holder<HomeResponse.Banner> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // Kept in a field because UpdateUI, called later for each position, draws into this same
        // view.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeResponse.Banner data) {
        ImageLoader.getInstance().displayImage(data.bigImg, imageView);
    }
}
