/*
 * Pages a book list through getBookMoreList. Each accepted answer may update the title view, then
 * passes its books to onPageLoaded. A null body or a 204 gives an empty page, and a failure goes
 * to onPageFailed. setBooklistId has to run before the first load.
 */
package com.galnolix.sugeng.paging;

import android.text.TextUtils;
import android.widget.TextView;

import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookList;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Pages the books of a book list (getBookMoreList); the list is read from the book list address
 * (APIManager.getBookListAPIUrl()) followed by its id. The list's title goes into the given title view.
 */
public class BookListPresenter extends BasePager<BookInfo> {
    private final TextView titleTextView;
    /**
     * Not final: it is set after construction through setBooklistId, which returns this so the
     * call can be chained with the constructor.
     */
    private String booklistId;

    public BookListPresenter(BaseListFragment<BookInfo, ?, ?> view, TextView titleTextView) {
        super(view);
        this.titleTextView = titleTextView;
    }

    public BookListPresenter setBooklistId(String booklistId) {
        this.booklistId = booklistId;
        return this;
    }

    @Override
    protected void load(int offset, int limit) {
        // With a null or empty id no request is sent, and the page fails at once with a bare
        // APIError.
        if (TextUtils.isEmpty(booklistId)) {
            onPageFailed(new APIError());
            return;
        }
        // Captures the generation at send time. Each callback compares it with the current value
        // and drops any answer sent before generation moved on.
        final int requestGeneration = generation;
        APIManager.get().getApi().getBookMoreList(APIManager.get().getBookListAPIUrl() + booklistId, offset, limit).enqueue(new ResponseResultCallback<BookList>() {
            @Override
            protected void onSuccess(Call<BookList> call, BookList bookList) {
                if (requestGeneration != generation) return;
                if (bookList == null) {
                    onPageLoaded(new ArrayList<BookInfo>());
                    return;
                }
                // The title is overwritten only with a non-empty value, so an answer without one
                // keeps the text already shown.
                if (titleTextView != null && !TextUtils.isEmpty(bookList.getTitle())) {
                    titleTextView.setText(bookList.getTitle());
                }
                onPageLoaded(bookList.getData());
            }

            @Override
            protected void onResponse204(Call<BookList> call) {
                if (requestGeneration != generation) return;
                onPageLoaded(new ArrayList<BookInfo>());
            }

            @Override
            protected void onFail(Call<BookList> call, APIError error) {
                // super.onFail runs before the generation check, so the base callback's own
                // failure handling happens even for a stale answer; only onPageFailed is skipped.
                super.onFail(call, error);
                if (requestGeneration != generation) return;
                onPageFailed(error);
            }
        });
    }
}
