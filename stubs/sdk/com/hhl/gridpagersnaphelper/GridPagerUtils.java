// Stands in for the hhl GridPagerSnapHelper library (not served here): list helpers for paged
// grids.
package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.AbsRowDataTransform;

import java.util.ArrayList;
import java.util.List;

public final class GridPagerUtils {

    private GridPagerUtils() {
    }

    /**
     * Reorders the list page by page for the transform's rows and columns, padding the last page
     * with null items; a null list gives an empty one.
     */
    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> dataList) {
        if (dataList == null) {
            return new ArrayList<>();
        }
        return transform.transform(dataList);
    }
}
