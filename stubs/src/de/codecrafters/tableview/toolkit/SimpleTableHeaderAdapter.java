// Stand-in for SortableTableView's header adapter (not served here): the headers TableView shows.
package de.codecrafters.tableview.toolkit;

import android.content.Context;

public class SimpleTableHeaderAdapter {
    private final String[] headers;
    private int textSize = 18;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.headers = headers;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public String[] getHeaders() {
        return headers;
    }
}
