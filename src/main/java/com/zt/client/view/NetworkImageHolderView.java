package com.zt.client.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.zt.client.response.HomeResponse;

// SKELETON: to be written
public class NetworkImageHolderView implements Holder<HomeResponse.Banner> {
    @Override
    public View createView(Context context) {
        return new View(context);
    }

    @Override
    public void UpdateUI(Context context, int position, HomeResponse.Banner data) {
    }
}
