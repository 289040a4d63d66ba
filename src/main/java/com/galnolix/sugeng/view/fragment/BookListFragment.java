/*
 * Shows the books of one book list as a list. onCreate reads the list id from the arguments, and
 * createPresenter hands that id and the title view to the presenter. onViewCreated makes a tap
 * open the tapped book's detail screen. createPresenter captures whatever titleTextView holds when
 * it runs, so setTitleTextView must be called before that point or the presenter receives null.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.paging.BookListPresenter;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.adapter.BookInfoAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

public class BookListFragment extends BaseListFragment<BookInfo, BookListPresenter, BookInfoAdapter> {

    private BookInfoAdapter bookListAdapter;

    /**
     * Null when the fragment has no arguments or the arguments lack "booklistId".
     */
    private String booklistId;

    private TextView titleTextView;

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing, so the presenter can receive
            // a null id.
            booklistId = bundle.getString("booklistId");
        }
    }

    @Override
    protected BookInfoAdapter createAdapter() {
        bookListAdapter = new BookInfoAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    public BookListPresenter createPresenter() {
        // The presenter gets the current title view reference. A later call to setTitleTextView
        // does not reach it.
        return new BookListPresenter(BookListFragment.this, titleTextView).setBooklistId(booklistId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists only once createAdapter has run. This guard skips wiring the click
        // listener otherwise.
        if (bookListAdapter != null) {
            bookListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                    // The adapter's data list is indexed by the click position. An empty list
                    // makes the tap do nothing.
                    if (CollectionUtils.isNotEmpty(bookListAdapter.getData())) {
                        String bid = bookListAdapter.getData().get(position).getBid();
                        BookDetailActivity.Companion.launch(getContext(), bid);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Draws 1dp dividers inset 108dp on the left and 0 on the right.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(108), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // True only when a header exists, position is 0 and the item count is also
                        // 0. For example, with one header and 5 items, position 0 gives false
                        // because 0 != 5, so that divider is drawn.
                        return bookListAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == bookListAdapter.getItemCount();
                    }
                })
                .build();
    }
}
