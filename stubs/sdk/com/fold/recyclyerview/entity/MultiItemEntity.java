// Stands in for the com.fold recycler adapter library (not served here): the item type contract of
// MultiItemTypeAdapter, as in the BaseRecyclerViewAdapterHelper 2.x quick adapter.
package com.fold.recyclyerview.entity;

public interface MultiItemEntity {

    int getItemType();
}
