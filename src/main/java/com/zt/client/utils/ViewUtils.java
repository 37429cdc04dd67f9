/*
 * Sizes a ListView to the summed height of its rows and dividers. It does this by measuring each
 * adapter row off-screen and writing the total into the list's layout params.
 */
package com.zt.client.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    /**
     * Sets a ListView placed inside a ScrollView as tall as all its rows and dividers, so it
     * shows every row without scrolling itself.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Before the first layout the width is 0, so rows are measured with an unbounded width;
        // after layout they are measured at the list's exact width, so wrapped text gets its real
        // height.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // n rows have n-1 dividers: 3 rows of 50px with 2px dividers give 150 + 4 = 154px.
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }
}
