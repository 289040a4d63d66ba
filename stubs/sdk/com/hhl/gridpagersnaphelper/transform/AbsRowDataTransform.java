// Stands in for the hhl GridPagerSnapHelper library (not served here): reorders a list for a
// horizontal GridLayoutManager (which fills column by column) so that each page of getRow() x
// column cells reads row by row, and pads the last page with null items.
package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRowDataTransform<T> {

    protected final int column;

    public AbsRowDataTransform(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("column must be greater than zero");
        }
        this.column = column;
    }

    /** Number of rows on a page. */
    public abstract int getRow();

    public List<T> transform(List<T> src) {
        int row = getRow();
        int pageSize = row * column;
        int pages = (src.size() + pageSize - 1) / pageSize;
        List<T> dst = new ArrayList<>(pages * pageSize);
        for (int p = 0; p < pages * pageSize; p++) {
            int page = p / pageSize;
            int inPage = p % pageSize;
            int srcIndex = page * pageSize + (inPage % row) * column + inPage / row;
            dst.add(srcIndex < src.size() ? src.get(srcIndex) : null);
        }
        return dst;
    }
}
