/*
 * Binds each CategoryItem into an item_category_grid cell through the base adapter's convert
 * callback. The name is always set. The background picture is loaded with GlideUtils only when its
 * address is non-empty.
 */
package com.galnolix.sugeng.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.CategoryItem;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

/**
 * The category tiles: the category's name over its picture, when it has one.
 */
public class CategoryGridAdapter extends BaseRecyclerAdapter<CategoryItem, ViewHolder> {

    public CategoryGridAdapter() {
        super(R.layout.item_category_grid);
    }

    @Override
    protected void convert(ViewHolder holder, CategoryItem item) {
        holder.setText(R.id.tv_category_name, item.getName());
        ImageView background = holder.getView(R.id.iv_category_bg);
        if (!TextUtils.isEmpty(item.getBackground())) {
            GlideUtils.loadImage(GlideApp.with(context), item.getBackground(), background);
        } else {
            // Holders are recycled, so without this a category with no background would keep the
            // previous item's picture.
            background.setImageDrawable(null);
        }
    }
}
