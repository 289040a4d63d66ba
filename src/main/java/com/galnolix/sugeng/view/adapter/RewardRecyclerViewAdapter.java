/*
 * Shows gift items in fixed-width cells. onCreateViewHolder forces each gift cell to itemWidth and
 * leaves headers, footers, loading and empty views at their own size. selectedPosition is the
 * state shared between setSelectedPosition and convert; every change redraws all cells so that
 * each one re-checks it.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.RewardMonthTicket;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import java.util.List;

/**
 * The gifts of the reward and month-ticket pages, each cell one column wide; the selected one is
 * marked. Empty cells (null items that fill the last page) show nothing.
 */
public class RewardRecyclerViewAdapter extends BaseRecyclerAdapter<RewardMonthTicket.TipPropBean, ViewHolder> {
    private final int itemWidth;
    /**
     * Counts data positions, not adapter positions; -1 marks no cell as selected.
     */
    private int selectedPosition = -1;

    public RewardRecyclerViewAdapter(List<RewardMonthTicket.TipPropBean> data, int itemWidth) {
        super(R.layout.item_reward_gift, data);
        this.itemWidth = itemWidth;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh redraws both the previously selected cell and the new one.
        notifyDataSetChanged();
    }

    public void setData(List<RewardMonthTicket.TipPropBean> data) {
        setNewData(data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && viewType != HEADER_VIEW && viewType != FOOTER_VIEW
                && viewType != LOADING_VIEW && viewType != EMPTY_VIEW) {
            params.width = itemWidth;
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    protected void convert(ViewHolder holder, RewardMonthTicket.TipPropBean item) {
        // INVISIBLE rather than GONE keeps the cell's space. Clearing the selected state stops a
        // recycled holder from showing an old mark.
        if (item == null) {
            holder.itemView.setVisibility(android.view.View.INVISIBLE);
            holder.itemView.setSelected(false);
            return;
        }
        holder.itemView.setVisibility(android.view.View.VISIBLE);
        holder.setText(R.id.tv_gift_name, item.getName());
        holder.setText(R.id.tv_gift_price, item.getPrice() + "充值币");
        ImageView icon = holder.getView(R.id.iv_gift_icon);
        GlideUtils.loadImage(GlideApp.with(context), item.getIcon(), icon);
        // Header count is subtracted so headers don't shift the match: with one header, adapter
        // position 3 is data position 2 and is selected when selectedPosition is 2.
        holder.itemView.setSelected(holder.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition);
    }
}
