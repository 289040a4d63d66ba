/*
 * Shows the BookInfo items of one booklist on top of BaseListFragment, which supplies
 * createAdapter, createPresenter and getItemDecoration. onCreate reads the booklist id from the
 * "booklistId" argument. That id and the title view set through setTitleTextView are both handed
 * to BookListPresenter when it is built. A row tap reads the adapter's current data and opens
 * BookDetailActivity for that row's bid.
 */
package com.galnolix.xingyue.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.a_2;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.xingyue.R;
import com.galnolix.xingyue.presenter.BookListPresenter;
import com.galnolix.xingyue.model.bean.BookInfo;
import com.galnolix.xingyue.view.actvitity.BookDetailActivity;
import com.galnolix.xingyue.view.adapter.BookListAdapter;
import com.galnolix.xingyue.view.base.BaseListFragment;

import java.util.List;

public class BookListFragment extends BaseListFragment<BookInfo, BookListPresenter, BookListAdapter> {

    /**
     * Stays null when the fragment has no arguments or no "booklistId" key, and withBooklistId
     * then receives null.
     */
    private String booklistId;

    /**
     * Kept so the click listener and the divider callback reach the same adapter the base class
     * uses; it is null until createAdapter runs.
     */
    private BookListAdapter bookListAdapter;

    private TextView titleTextView;
    /**
     * The view reaches the presenter only when createPresenter runs, so a call made after that
     * point does not change what the presenter holds.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            booklistId = arguments.getString("booklistId");
        }
    }

    @Override
    protected BookListAdapter createAdapter() {

        bookListAdapter = new BookListAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    public BookListPresenter createPresenter() {
        return new BookListPresenter(this, titleTextView).withBooklistId(booklistId);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If createAdapter has not run before this point, the field is still null and no click
        // listener is attached.
        if (bookListAdapter != null)
            bookListAdapter.a(new b_2.b(){
                @Override
                public void a(b_2 baseAdapter, View view, int position) {
                    List<BookInfo> data = bookListAdapter.i();
                    // Empty data means the tap is ignored. Otherwise position indexes the same
                    // list, so a tap on row 2 opens the book whose id is data.get(2).getBid().
                    if (CollectionUtils.isNotEmpty(bookListAdapter.i())) {
                        String bookId = data.get(position).getBid();
                        BookDetailActivity.Companion.start(getContext(), bookId);
                    }
                }
            });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {

        // Sizes are written in dp and passed through dp2px, so the divider keeps the same physical
        // size across screen densities.
        return new a_2.a_3(getContext())
                .a(ConvertUtils.dp2px(108),0)
                .c(ConvertUtils.dp2px(1))
                .b(R.color.comment_divider)
                .a(new FlexibleDividerDecoration.f() {
                    @Override
                    public boolean a(int position, RecyclerView parent) {
                        return (bookListAdapter.j()>0 && position==0&&position==bookListAdapter.getItemCount());
                    }
                })
                .b();

    }

}
