/*
 * Binds each string of its list to the tv_text view of the given row layout. Unlike
 * PlaceholderAdapter, it leaves the item count to the base adapter.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.annotation.Nullable;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.sugeng.R;

import java.util.List;

public class TextAdapter extends BaseRecyclerAdapter<String, ViewHolder> {


    public TextAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, String item) {
        helper.setText(R.id.tv_text,item);
    }

}
