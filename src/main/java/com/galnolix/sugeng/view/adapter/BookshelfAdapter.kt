/*
 * Shows the bookshelf grid, where an entry whose bid equals addBookHolderId is drawn as an
 * add-book tile instead of a cover. Long-pressing a book switches the whole adapter into select
 * mode. In select mode, taps toggle per-position flags in selectedItems and keep selectedCount in
 * step. In normal mode, taps open the book or, on the tile, ask to add one. Mode changes and bulk
 * selections rebind the whole list and report to the BookshelfActionListener, and
 * getSelectedPositions reads the flags back.
 */
package com.galnolix.sugeng.view.adapter

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.util.Abase
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.view.common.CommonHelper

class BookshelfAdapter( list: List<BookInfo>? ) : BaseRecyclerAdapter<BookInfo, ViewHolder>(R.layout.item_bookshelf, list) {

    interface BookshelfActionListener{
        fun onAddBookClick()
        fun onSelectedCountChange( total: Int )
        fun onNormalItemClick( data: BookInfo )
        fun onEnterSelectMode()
        fun onExitSelectMode()
    }

    /**
     * Only normalMode and selectMode are read; selectionMode is compared against these values.
     */
    object SelectionMode {
        private var NORMAL_MODE = 1
        private const val RESERVED_MODE_A = 2
        private var SELECT_MODE = 3
        private const val RESERVED_MODE_B = 4

        val normalMode: Int
            get() = NORMAL_MODE

        val selectMode: Int
            get() = SELECT_MODE
    }
    companion object BookshelfCompanion {
        /**
         * Sentinel bid: a BookInfo carrying it is the add-book tile, which never shows a checkbox
         * and is skipped by the click handler in select mode.
         */
        var addBookHolderId: String = 9999.toString()
            private set
    }

    private var listener: BookshelfActionListener? = null
    /**
     * Keyed by adapter position, not by bid, so removing or reordering items leaves the flags on
     * whatever now sits at those positions.
     */
    private val selectedItems = SparseBooleanArray()
    private var selectionMode = SelectionMode.normalMode
    /**
     * Running total updated by toggleSelection, selectAll and deselectAll; it is reported as is,
     * never recomputed from selectedItems.
     */
    private var selectedCount = 0

    override fun convert(viewHolder: ViewHolder, item: BookInfo ) {
        var cover = viewHolder.getView( R.id.iv_book_cover ) as ImageView
        var add_holder = viewHolder.getView( R.id.iv_add_book_holder ) as ImageView
        viewHolder.setVisible( R.id.iv_book_cover, !isAddBookHolder( item.bid ) )
        viewHolder.setVisible( R.id.iv_add_book_holder, isAddBookHolder( item.bid ) )

        if (isAddBookHolder(item.bid)) {
            // “添加图书”
            add_holder.setImageResource(R.drawable.ic_collection_add)
            // Cleared because holders are recycled; otherwise a tile reusing a book's holder would
            // still enter select mode on long press.
            viewHolder.itemView.setOnLongClickListener(null)
        } else {
            // 正常图书的封面
            GlideUtils.loadImage( GlideApp.with( viewHolder.itemView ), item.poster, cover )
            viewHolder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    enterSelectMode()
                    // 增加统计
                    CommonHelper.logEvent( Abase.getContext(), "FAVORITES_LONGPRESS" )
                    return true
                }
            })
        }

        // A new click listener is attached on every bind and captures this item and holder,
        // replacing the one from any earlier bind.
        if (selectionMode == SelectionMode.selectMode ){
            bindSelectState(viewHolder, item)
        } else if (selectionMode == SelectionMode.normalMode) {
            bindNormalState(viewHolder, item)
        }

        viewHolder.itemView.setOnClickListener( object : View.OnClickListener{
            override fun onClick(view: View?) {
                if( isAddBookHolder( item.bid ) ){
                    // In select mode the tile ignores taps, so it can neither be selected nor
                    // trigger adding.
                    if( isSelectMode() ) return
                    // 添加书籍
                    listener?.onAddBookClick()
                    return
                }
                if( isSelectMode() ) {
                    toggleSelection( viewHolder )
                }else{
                    listener?.onNormalItemClick( item )
                }
            }
        })
    }

    private fun isAddBookHolder( bid: String ) = TextUtils.equals( bid, addBookHolderId )

    private fun bindNormalState(viewHolder: ViewHolder, info: BookInfo) {
        viewHolder.setVisible( R.id.iv_check_box, false )
        viewHolder.setVisible( R.id.tv_notify_update_dot, info.isUpdate == 1 )
    }

    private fun bindSelectState(viewHolder: ViewHolder, info: BookInfo) {
        viewHolder.setVisible( R.id.iv_check_box, true )
        viewHolder.setGone( R.id.iv_add_book_holder, false )
        viewHolder.setVisible( R.id.iv_check_box, !isAddBookHolder( info.bid ) )
        var ic_chk = viewHolder.getView( R.id.iv_check_box ) as ImageView
        if ( selectedItems.get( viewHolder.adapterPosition ) ) {
            ic_chk.setImageResource(R.drawable.ic_check_pressed)
        } else {
            ic_chk.setImageResource(R.drawable.ic_check)
        }
    }

    private fun toggleSelection(viewHolder: ViewHolder) {
        var position  = viewHolder.adapterPosition
        selectedItems.put(viewHolder.adapterPosition, !selectedItems.get(position))
        notifyItemChanged(position)
        // Adjusts after the flip: a position that turns on adds 1 (2 selected becomes 3), and one
        // that turns off subtracts 1.
        selectedCount += if ( !selectedItems.get(position) ) -1 else 1
        listener?.onSelectedCountChange( selectedCount )
    }

    fun selectAll() {
        selectedCount = 0
        for ( i in 0 until itemCount ) {
            // Assumes the add-book tile is the last item; with 5 items, positions 0 to 3 are
            // flagged and selectedCount becomes 4.
            if (i != itemCount - 1) { // 排除 "添加图书"
                selectedItems.put(i, true)
                selectedCount++
            }
        }
        notifyDataSetChanged()
        listener?.onSelectedCountChange( selectedCount )
    }

    fun deselectAll() {
        // Writes false for every current position instead of clearing the array.
        for ( i in 0 until itemCount ) {
            selectedItems.put(i, false)
        }
        selectedCount = 0;
        notifyDataSetChanged()
        listener?.onSelectedCountChange( selectedCount )
    }

    fun exitSelectMode() {
        if (selectionMode == SelectionMode.normalMode) {
            return
        }
        selectionMode = SelectionMode.normalMode
        // deselectAll also rebinds the list, which applies the normal state and reports a zero
        // count before onExitSelectMode.
        deselectAll()
        listener?.onExitSelectMode()
    }

    fun enterSelectMode() {
        if (selectionMode == SelectionMode.selectMode) {
            return
        }
        selectionMode = SelectionMode.selectMode
        // Rebinds every row so each one shows its checkbox state.
        notifyDataSetChanged()
        listener?.onEnterSelectMode()
    }

    fun isSelectMode(): Boolean {
        return selectionMode == SelectionMode.selectMode
    }

    fun setActionListener( listener: BookshelfActionListener? ) {
        this.listener = listener
    }

    /**
     * Scans positions 0 until itemCount in ascending order, so flags left at positions beyond the
     * current item count are not returned.
     */
    fun getSelectedPositions(): ArrayList<Int> {
        val highlightPositions = ArrayList<Int>()
        for (i in 0 until itemCount) {
            if (selectedItems.get(i)) {
                highlightPositions.add(i)
            }
        }
        return highlightPositions
    }
}
