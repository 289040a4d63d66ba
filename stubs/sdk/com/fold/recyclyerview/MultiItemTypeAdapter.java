// Stands in for the com.fold recycler adapter library (not served here): the adapter for rows of
// several layouts, one per item type, with the API of BaseMultiItemQuickAdapter in the
// BaseRecyclerViewAdapterHelper 2.x quick adapter.
package com.fold.recyclyerview;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.fold.recyclyerview.entity.MultiItemEntity;

import java.util.List;

public abstract class MultiItemTypeAdapter<T extends MultiItemEntity, VH extends ViewHolder> extends BaseRecyclerAdapter<T, VH> {

    /** Item type for rows whose type has no layout of its own. */
    public static final int TYPE_NOT_FOUND = -404;
    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private SparseIntArray layouts;

    public MultiItemTypeAdapter(@Nullable List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        if (item != null) {
            return item.getItemType();
        }
        return DEFAULT_VIEW_TYPE;
    }

    protected void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
        addItemType(DEFAULT_VIEW_TYPE, layoutResId);
    }

    @Override
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        return layouts.get(viewType, TYPE_NOT_FOUND);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }
}
