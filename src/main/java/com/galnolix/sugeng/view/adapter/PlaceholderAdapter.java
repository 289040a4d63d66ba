/*
 * Binds each string to the tv_text view of a list whose size is fixed.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.annotation.Nullable;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.sugeng.R;

import java.util.List;

public class PlaceholderAdapter extends BaseRecyclerAdapter<String, ViewHolder> {


    public PlaceholderAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, String item) {
        helper.setText(R.id.tv_text,item);
    }

    @Override
    public int getItemCount() {
        // Reports six rows whatever the data list holds, so the list always lays out six
        // placeholder items.
        return 6;
    }
}
