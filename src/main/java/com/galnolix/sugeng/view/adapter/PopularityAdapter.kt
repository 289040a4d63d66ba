/*
 * Shows only a book poster in each row, using the list passed to the constructor as the adapter's
 * data.
 */
package com.galnolix.sugeng.view.adapter

import android.widget.ImageView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils

class PopularityAdapter(data: List<BookStore.DataBean>) : BaseRecyclerAdapter<BookStore.DataBean, ViewHolder>(R.layout.item_popularity, data) {

    override fun convert(holder: ViewHolder?, t: BookStore.DataBean?) {
        if (holder == null || t == null) return

        val bookCover = holder.getView(com.galnolix.sugeng.R.id.iv_book_cover) as ImageView
        // A null poster skips the Glide call, and the load is tied to the adapter's context rather
        // than to the image view.
        t.poster?.let{
            GlideUtils.loadImage(GlideApp.with(context), it, bookCover)
        }
    }
}
