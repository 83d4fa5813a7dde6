// Stand-in for SortableTableView's column weights (not served here); an unset column weighs 1,
// and a weight past the last column is not kept.
package de.codecrafters.tableview.model;

public class TableColumnWeightModel {
    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        java.util.Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int column, int weight) {
        if (column < weights.length)
            weights[column] = weight;
    }

    public int getColumnWeight(int column) {
        return column < weights.length ? weights[column] : 1;
    }
}
