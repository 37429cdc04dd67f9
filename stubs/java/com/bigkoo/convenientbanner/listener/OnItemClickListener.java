// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener: told the
// position (in the data list) of the banner page tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
