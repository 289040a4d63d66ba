/*
 * Shows BookStore sections for one page, reusing BookStoreAdapter with the page_layout layout and
 * with paging turned off. onCreate reads the page id from the PAGE_ID argument. The id and the
 * title view are handed to PagePresenter when the presenter is built, so setTitleTextView has an
 * effect only if it is called before createPresenter.
 */
package com.galnolix.xingyue.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galnolix.xingyue.R;
import com.galnolix.xingyue.presenter.PagePresenter;
import com.galnolix.xingyue.model.bean.BookStore;
import com.galnolix.xingyue.view.adapter.BookStoreAdapter;
import com.galnolix.xingyue.view.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class PagestoreFragment extends BaseListFragment<BookStore, PagePresenter, BookStoreAdapter> {
    List<BookStore> mBookStoreList = new ArrayList<>();

    private PagePresenter pagePresenter;

    /**
     * Key that callers must use when putting the page id into the fragment's argument bundle.
     */
    public static final String PAGE_ID = "page_id";

    /**
     * Null when the fragment has no arguments or no PAGE_ID entry.
     */
    private String pageId;

    private TextView titleTextView;
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageId = arguments.getString(PAGE_ID);
        }
    }

    @Override
    protected BookStoreAdapter createAdapter() {
        return new BookStoreAdapter(mBookStoreList,getAttachActivity());
    }

    @Override
    public PagePresenter createPresenter() {
        pagePresenter = new PagePresenter(this, pageId, titleTextView);
        return pagePresenter;
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_layout;
    }

}
