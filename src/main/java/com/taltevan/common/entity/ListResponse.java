/*
 * One page of a paged list reply of the course and item APIs: the rows of this page and the total
 * number of rows.
 */
package com.taltevan.common.entity;

import java.io.Serializable;
import java.util.List;

public class ListResponse<T> implements Serializable {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
