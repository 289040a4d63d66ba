/*
 * Loads a book's whole catalog with a single getBookCatalog call. Every later page gets an empty
 * list, so paging adds nothing after the first answer.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.ArrayList;

/**
 * The chapters of a book (getBookCatalog), which come whole in one answer; later pages are empty.
 */
public class BookCatalogPresenter extends BasePager<BookChapter> {
    private final String bookId;

    public BookCatalogPresenter(BaseListFragment<BookChapter, ?, ?> view, String bookId) {
        super(view);
        this.bookId = bookId;
    }

    @Override
    protected void load(int offset, int limit) {
        // A positive offset means the first call already returned every chapter, so an empty page
        // is reported at once without a second request. Only offset 0 fetches the catalog.
        if (offset > 0) {
            onPageLoaded(new ArrayList<BookChapter>());
            return;
        }
        APIManager.get().getApi().getBookCatalog(bookId).enqueue(pageCallback());
    }
}
