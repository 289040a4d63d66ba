/*
 * Binds BookInfo rows. The poster is loaded into a rounded cover view with Glide, and the title
 * and author are filled in. The description gets the status in brackets as a prefix when one
 * exists. The first category and the first tag appear in two labels, each hidden when its list is
 * null or empty.
 */
package com.galnolix.sugeng.view.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.R;

public class BookInfoAdapter extends BaseRecyclerAdapter<BookInfo,ViewHolder> {
    public BookInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(ViewHolder holder, BookInfo item) {
        RoundedImageView coverImageView = holder.getView(R.id.iv_book_cover);
        String coverUrl = item.getPoster();
        // The cover view is optional in the row layout; without it no image load starts.
        if (coverImageView != null) {
            GlideUtils.loadImage(GlideApp.with(context), coverUrl, coverImageView);
        }
        holder.setText(com.galnolix.sugeng.R.id.book_name, item.getTitle());
        holder.setText(com.galnolix.sugeng.R.id.tv_authorName, item.getAuthorNameStr());
        // Example: status "Done" and description "Text" give "[Done] Text", while an empty status
        // gives just "Text".
        holder.setText(com.galnolix.sugeng.R.id.tv_info, (TextUtils.isEmpty(item.getBookStatusStr())?"":"["+item.getBookStatusStr()+"] ")
                + item.getDescription());
        // Only the first category is shown. The label is hidden otherwise so a recycled row's
        // previous label does not stay visible.
        if (item.getCategories()!=null&&item.getCategories().size()>0){
            holder.setVisible(com.galnolix.sugeng.R.id.label_1,true);
            holder.setText(com.galnolix.sugeng.R.id.label_1, item.getCategories().get(0));
        } else {
            holder.setVisible(com.galnolix.sugeng.R.id.label_1,false);
        }
        if (item.getTags()!=null&&item.getTags().size()>0) {
            holder.setVisible(com.galnolix.sugeng.R.id.label_0,true);
            holder.setText(com.galnolix.sugeng.R.id.label_0, item.getTags().get(0));
        }else {
            holder.setVisible(com.galnolix.sugeng.R.id.label_0,false);
        }
    }
}
