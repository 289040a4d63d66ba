/*
 * Binds BookChapter rows, showing each title, a status icon and a title colour. When
 * showPurchaseState is on, the colour comes from ChapterPurchaseChecker. Otherwise every title
 * uses the primary colour and the icon flag is fixed at false. The row at selectedPosition is
 * recoloured last with the accent colour.
 */
package com.galnolix.sugeng.view.adapter;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.common.util.Abase;
import com.galnolix.reader.theme.ChapterPurchaseChecker;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookChapter;

public class BookChapterAdapter
    extends
       BaseRecyclerAdapter<BookChapter,ViewHolder>{
    /**
     * -1 matches no layout position, so no row is highlighted until a caller sets one. Setting it
     * does not refresh rows by itself.
     */
    private int selectedPosition = -1;
    private boolean showPurchaseState;
    public BookChapterAdapter(int layoutResId,boolean showPurchaseState) {
        super(layoutResId);
        this.showPurchaseState = showPurchaseState;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(ViewHolder holder, BookChapter item) {
        holder.setText(R.id.tv_catalog_name,item.getTitle());
        // Set here and again with the same value in the purchase branch, so only the other branch
        // actually changes it.
        holder.setGone(R.id.iv_catalog_status_icon,!item.isFree());
        if (showPurchaseState) {
            if (ChapterPurchaseChecker.isPurchased(item)) {
                holder.setTextColor(R.id.tv_catalog_name,
                        Abase.getResources().getColor(R.color.textColorPrimary));
            } else {
                holder.setTextColor(R.id.tv_catalog_name,
                        Abase.getResources().getColor(R.color.textColorSecondary));
            }
            holder.setGone(R.id.iv_catalog_status_icon,!item.isFree());
        }else {
            holder.setGone(R.id.iv_catalog_status_icon,false);
            holder.setTextColor(R.id.tv_catalog_name,
                    Abase.getResources().getColor(R.color.textColorPrimary));
        }
        // Checked after both branches so the accent colour wins over either title colour.
        if (holder.getLayoutPosition()==selectedPosition){
            holder.setTextColor(R.id.tv_catalog_name,
                    Abase.getResources().getColor(R.color.colorAccent));
        }
    }
    public void setShowPurchaseState(boolean showPurchaseState) {
        // Refreshes the whole list only on an actual change, so an unchanged value costs no
        // rebind.
        if (showPurchaseState!=this.showPurchaseState) {
            this.showPurchaseState = showPurchaseState;
            notifyDataSetChanged();
        }
    }
}
