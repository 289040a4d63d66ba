/*
 * Loads one page of a category's books per call: load builds a parameter map holding only the
 * category name and sends it with the offset and limit to getCallCategoryBooks.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages the books of the category with the given name (getCallCategoryBooks with the "name"
 * parameter).
 */
public class BookListPresenter extends BasePager<BookInfo> {
    /**
     * Fixed for the pager's life; another category needs a new pager.
     */
    private final String name;

    public BookListPresenter(String name, BaseListFragment<BookInfo, ?, ?> view) {
        super(view);
        this.name = name;
    }

    @Override
    protected void load(int offset, int limit) {
        // A fresh map is built for each page, so every request carries the same single "name"
        // entry.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        APIManager.get().getApi().getCallCategoryBooks(params, offset, limit).enqueue(pageCallback());
    }
}
