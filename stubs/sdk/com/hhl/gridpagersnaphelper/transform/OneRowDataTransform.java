// Stands in for the hhl GridPagerSnapHelper library (not served here): pages of one row.
package com.hhl.gridpagersnaphelper.transform;

public class OneRowDataTransform<T> extends AbsRowDataTransform<T> {

    public OneRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 1;
    }
}
