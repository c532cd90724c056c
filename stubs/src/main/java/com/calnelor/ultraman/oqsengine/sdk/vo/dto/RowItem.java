/*
 * Stand-in for the entity SDK: one page of rows and the count of all matched rows.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

import java.util.List;

public class RowItem<T> {

    private final List<T> rows;
    private final int total;

    public RowItem(List<T> rows, int total) {
        this.rows = rows;
        this.total = total;
    }

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
