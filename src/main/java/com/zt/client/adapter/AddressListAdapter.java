/*
 * Plain ArrayAdapter that passes the context and row layout resource straight to its parent and
 * adds nothing.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

public class AddressListAdapter extends ArrayAdapter {
    public AddressListAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }
}
