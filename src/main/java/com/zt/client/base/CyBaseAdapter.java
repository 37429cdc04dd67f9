/*
 * Generic list adapter base: subclasses supply getView and read rows from dataList, using the
 * shared inflater and an image loader with memory and disk caching. refreshData swaps in a new
 * list and redraws the list view.
 */
package com.zt.client.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class CyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<T>();
    protected ImageLoader loader = ImageLoader.getInstance();
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public CyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference rather than a copy; null becomes an empty list so getCount
     * never throws.
     */
    public void refreshData(List<T> list) {
        dataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across refreshData.
        return position;
    }
}
