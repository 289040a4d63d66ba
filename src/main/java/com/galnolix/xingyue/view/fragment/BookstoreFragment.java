/*
 * Shows BookStore entries through BookStoreAdapter in the fragment_list_toolbar layout, loaded by
 * a BookstorePresenter built with the key "bookstore". Load-more is turned off, so the list shows
 * only what the presenter delivers, with no paging.
 */
package com.galnolix.xingyue.view.fragment;

import com.galnolix.xingyue.R;
import com.galnolix.xingyue.presenter.BookstorePresenter;
import com.galnolix.xingyue.model.bean.BookStore;
import com.galnolix.xingyue.view.adapter.BookStoreAdapter;
import com.galnolix.xingyue.view.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class BookstoreFragment extends BaseListFragment<BookStore, BookstorePresenter, BookStoreAdapter> {
    List<BookStore> mBookStoreList = new ArrayList<>();

    @Override
    protected BookStoreAdapter createAdapter() {
        return new BookStoreAdapter(mBookStoreList,getAttachActivity());
    }

    @Override
    public BookstorePresenter createPresenter() {
        return new BookstorePresenter(this, "bookstore");
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_toolbar;
    }

}
