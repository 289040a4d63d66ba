package com.galnolix.sugeng.view.base;

import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.ResponseResultCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the list presenters (the pagers of com.galnolix.sugeng.paging) that feed a
 * {@link BaseListFragment}: it keeps the paging offset, asks {@link #load(int, int)} for a page
 * (offset = items already delivered, limit = the fragment's {@link BaseListFragment#getLimit()}) and
 * hands each result to the fragment's refreshData. A subclass implements load with its request
 * and answers through {@link #onPageLoaded(List)} / {@link #onPageFailed(APIError)}, or simply
 * enqueues the request with {@link #pageCallback()}.
 */
public abstract class BasePager<T> {

    protected final BaseListFragment<T, ?, ?> view;

    /**
     * Number of items delivered since the last refresh: the offset of the next page.
     */
    protected int offset;

    /**
     * Starts true so that a load made before any refresh is still delivered as a first page.
     */
    private boolean firstPage = true;

    /**
     * Incremented on every refresh, so that answers to requests made before it are dropped.
     */
    protected int generation;

    public BasePager(BaseListFragment<T, ?, ?> view) {
        this.view = view;
    }

    /**
     * True while the request in flight (or the last one) is for the first page.
     */
    public boolean isFirstPage() {
        return firstPage;
    }

    public int getOffset() {
        return offset;
    }

    protected int getLimit() {
        return view.getLimit();
    }

    /**
     * Loads the first page again.
     */
    public void refresh() {
        firstPage = true;
        offset = 0;
        // Bumped before load runs, so the new request's callback captures the new value and every
        // older callback sees a mismatch and drops its answer.
        generation++;
        load(0, getLimit());
    }

    /**
     * Loads the page after the items delivered so far.
     */
    public void loadMore() {
        firstPage = false;
        load(offset, getLimit());
    }

    /**
     * Requests the items [offset, offset + limit) and answers through onPageLoaded/onPageFailed.
     */
    protected abstract void load(int offset, int limit);

    protected void onPageLoaded(List<T> data) {
        if (data != null) {
            // The offset grows only by what arrived: after pages of 20 and 7 items the next
            // request asks from 27. A null or empty page leaves it unchanged.
            offset += data.size();
        }
        view.refreshData(data, firstPage, null);
    }

    protected void onPageFailed(APIError error) {
        // A failure always reaches the fragment with a non-null error, so it can't be taken for an
        // empty success.
        view.refreshData(null, firstPage, error != null ? error : new APIError());
    }

    /**
     * A callback that delivers a list response (an empty 204 answer as an empty page).
     */
    protected ResponseResultCallback<List<T>> pageCallback() {
        // Captured when the callback is made, so build it inside load, after refresh has bumped
        // the generation.
        final int requestGeneration = generation;
        return new ResponseResultCallback<List<T>>() {
            @Override
            protected void onSuccess(Call<List<T>> call, List<T> body) {
                if (requestGeneration != generation) return;
                onPageLoaded(body);
            }

            @Override
            protected void onResponse204(Call<List<T>> call) {
                if (requestGeneration != generation) return;
                onPageLoaded(new ArrayList<T>());
            }

            @Override
            protected void onFail(Call<List<T>> call, APIError error) {
                // The base handling runs even for a stale request; only the delivery to the view
                // is dropped.
                super.onFail(call, error);
                if (requestGeneration != generation) return;
                onPageFailed(error);
            }
        };
    }
}
