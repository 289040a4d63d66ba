// Stands in for the hhl RecyclerViewIndicator library (not served here): page events of a paged
// RecyclerView.
package com.hhl.recyclerviewindicator;

public interface OnPageChangeListener {

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
