// Stand-in for SortableTableView's TableView (not served here): a header row over a ListView of
// rows, with the column count and weights applied, reporting the list's scrolling.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableView<T> extends LinearLayout {
    private final LinearLayout header;
    private final ListView list;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int columnCount = 5;
    private TableColumnWeightModel columnModel;
    private SimpleTableHeaderAdapter headerAdapter;
    private SimpleTableDataAdapter dataAdapter;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setBackgroundColor(0xFFE3F2FD);
        list = new ListView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener listener : scrollListeners) {
                    // A fling is reported as TOUCH_SCROLL because this enum has only two states;
                    // the library's ScrollState also has FLING.
                    listener.onScrollStateChanged(list, scrollState == SCROLL_STATE_IDLE
                            ? OnScrollListener.ScrollState.IDLE : OnScrollListener.ScrollState.TOUCH_SCROLL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScroll(list, first, visible, total);
                }
            }
        });
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        refresh();
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        refresh();
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        refresh();
    }

    public SimpleTableHeaderAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public void setDataAdapter(SimpleTableDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        refresh();
    }

    public SimpleTableDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    private void refresh() {
        header.removeAllViews();
        if (headerAdapter != null) {
            fillRow(header, headerAdapter.getHeaders(), headerAdapter.getTextSize());
        }
        if (dataAdapter == null) {
            return;
        }
        list.setAdapter(new ArrayAdapter<String[]>(getContext(), 0, dataAdapter.getData()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                fillRow(row, getItem(position), dataAdapter.getTextSize());
                return row;
            }
        });
    }

    private void fillRow(LinearLayout row, String[] cells, int textSize) {
        for (int i = 0; i < columnCount; i++) {
            TextView cell = new TextView(getContext());
            cell.setText(i < cells.length && cells[i] != null ? cells[i] : "");
            cell.setTextSize(textSize);
            cell.setPadding(8, 8, 8, 8);
            float weight = columnModel != null ? columnModel.getColumnWeight(i) : 1;
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        }
    }
}
