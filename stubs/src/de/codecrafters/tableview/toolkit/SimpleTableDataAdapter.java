// Stand-in for SortableTableView's data adapter (not served here): the rows TableView shows.
package de.codecrafters.tableview.toolkit;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class SimpleTableDataAdapter {
    private final List<String[]> data;
    private int textSize = 18;

    public SimpleTableDataAdapter(Context context, String[][] data) {
        this.data = Arrays.asList(data);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public List<String[]> getData() {
        return data;
    }
}
