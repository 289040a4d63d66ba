/*
 * Supplies the note list's load-more footer layout and the ids of its three state views: loading,
 * failed and ended. The LoadMoreView base class switches between these views.
 */
package com.galnolix.reader.reading.note

import com.fold.recyclyerview.loadmore.LoadMoreView
import com.galnolix.sugeng.R

/**
 * Show a tips when loading more data.
 */
class NoteLoadMoreFooter : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.booknote_loadmore
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }
}
