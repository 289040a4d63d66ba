// Stands in for the hhl GridPagerSnapHelper library (not served here): pages of two rows.
package com.hhl.gridpagersnaphelper.transform;

public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    public TwoRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 2;
    }
}
