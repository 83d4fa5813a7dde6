// Stand-in for SortableTableView's scroll listener (not served here).
package de.codecrafters.tableview.listeners;

import android.widget.ListView;

public interface OnScrollListener {
    enum ScrollState { IDLE, TOUCH_SCROLL }

    void onScroll(ListView tableDataView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(ListView tableDateView, ScrollState scrollState);
}
