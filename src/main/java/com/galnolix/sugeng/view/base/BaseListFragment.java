package com.galnolix.sugeng.view.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;

import java.util.List;

/**
 * A fragment showing one paged list: the presenter ({@link #createPresenter()}, a {@link BasePager})
 * loads the pages and hands them to {@link #refreshData}; the adapter ({@link #createAdapter()})
 * shows them. Both are created in onViewCreated, presenter first, before the subclass's own
 * onViewCreated body, and the first page is requested then. Pull to refresh, load more at the end
 * of the list, a loading view for the first page and an error/empty view come with it.
 * <p>
 * The layout ({@link #getLayoutId()}) holds R.id.recycler_view, inside R.id.swipe_refresh_layout
 * when it can be pulled.
 */
public abstract class BaseListFragment<T, P extends BasePager<T>, A extends BaseRecyclerAdapter>
        extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.RequestLoadMoreListener {

    protected P mPresenter;
    protected A mListAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The view shown in the list when the first page fails or is empty; inflated from
     * {@link #getErrorLayout()} on the first error unless a subclass sets its own.
     */
    protected View mErrorView;
    /**
     * The loading view shown in the list while the first page loads, when {@link #useNormalLoading()}.
     */
    protected View mNormalLoading;
    /**
     * Set once the last page has arrived; a load-more request then only ends the list.
     */
    protected boolean isEnd;

    protected abstract P createPresenter();

    /**
     * The presenter made by {@link #createPresenter()}, once the view is created.
     */
    public P getPresenter() {
        return mPresenter;
    }

    protected abstract A createAdapter();

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    protected int getErrorLayout() {
        return R.layout.layout_error;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Page size asked of the presenter.
     */
    public int getLimit() {
        return 20;
    }

    protected boolean isLoadMoreEnable() {
        return true;
    }

    protected boolean isSwipeLayoutEnable() {
        return true;
    }

    /**
     * Whether a loading view fills the list while the first page loads.
     */
    protected boolean useNormalLoading() {
        return false;
    }

    /**
     * Whether the "no more data" footer is hidden when the list ends.
     */
    protected boolean goneLoadMoreEnd() {
        return false;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // The fragment can get a new view while keeping its fields, so the end flag is reset for
        // each new view.
        isEnd = false;
        // The error view may still sit in the previous view's list. It must have no parent to
        // become this adapter's empty view again.
        if (mErrorView != null && mErrorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mErrorView.getParent()).removeView(mErrorView);
        }
        mPresenter = createPresenter();
        mListAdapter = createAdapter();

        mRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mListAdapter);
        if (isLoadMoreEnable()) {
            // The load-more listener is attached only when load more is enabled.
            mListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }
        mListAdapter.setEnableLoadMore(isLoadMoreEnable());

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
        }

        // With no presenter, nothing is requested and the list stays empty.
        if (mPresenter != null) {
            if (useNormalLoading()) {
                showLoadingView();
            }
            // Requests the first page. Its result comes back through refreshData.
            mPresenter.refresh();
        }
    }

    /**
     * Reloads the list from its first page.
     */
    @Override
    public void onRefresh() {
        // A refresh starts from the first page again, so load more works after a list had ended.
        isEnd = false;
        if (mPresenter == null) {
            // With nothing to load, the pull-to-refresh spinner is stopped at once.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        mPresenter.refresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // With no presenter, or once the last page has arrived, the footer shows the list's end
        // and nothing is requested.
        if (mPresenter == null || isEnd) {
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            return;
        }
        mPresenter.loadMore();
    }

    /**
     * Receives a page from the presenter: the first page replaces the list, a later one is
     * appended; a short page ends the list. An error, or an empty first page, goes to
     * {@link #handleError(APIError)}.
     */
    @SuppressWarnings("unchecked")
    public void refreshData(List<T> data, boolean isRefresh, APIError error) {
        // Before the view is created there is no list to fill.
        if (mListAdapter == null) {
            return;
        }
        if (isShowLoading()) {
            stopLoadingView();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            // The swipe and load-more settings are reapplied after every page.
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
        }
        mListAdapter.setEnableLoadMore(isLoadMoreEnable());

        if (error != null) {
            handleError(error);
            return;
        }
        if (data == null || data.isEmpty()) {
            // An empty first page shows the no-data view. An empty later page only ends the list.
            if (isRefresh) {
                handleError(null);
            } else {
                isEnd = true;
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            }
            return;
        }
        if (isRefresh) {
            mListAdapter.setNewData(data);
        } else {
            mListAdapter.addData(data);
        }
        // With a limit of 20, a page of 13 ends the list. A full page of 20 allows another
        // request, which ends the list if it comes back empty.
        if (data.size() < getLimit()) {
            isEnd = true;
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        } else {
            mListAdapter.loadMoreComplete();
        }
    }

    /**
     * A failed or empty later page fails or ends the load-more footer; a failed or empty first
     * page empties the list and shows the error view in it: for an empty one (error is null) worded
     * as no data, for a failed one with the server's message when there is one. A tap on the error
     * view reloads.
     */
    protected void handleError(APIError error) {
        // Nothing is shown once the fragment is detached or its activity is finishing.
        if (mListAdapter == null || !isAttach()) {
            return;
        }
        if (isShowLoading()) {
            stopLoadingView();
        }
        // With no presenter, the error is treated as a first-page error.
        if (mPresenter != null && !mPresenter.isFirstPage()) {
            if (error == null) {
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            } else {
                mListAdapter.loadMoreFail();
            }
            return;
        }
        // The list is emptied so the error view, as the empty view, is what shows.
        mListAdapter.setNewData(null);
        if (mErrorView == null) {
            // Built once and reused for later errors.
            mErrorView = View.inflate(getAttachActivity(), getErrorLayout(), null);
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (useNormalLoading()) {
                        showLoadingView();
                    }
                    // A tap shows the loading view first, when that is used, then reloads from the
                    // first page.
                    onRefresh();
                }
            });
        }
        View errorText = mErrorView.findViewById(R.id.error_text);
        if (errorText instanceof TextView) {
            ((TextView) errorText).setText(error == null ? "没有相关数据，请刷新"
                    : TextUtils.isEmpty(error.errorUserMsg) ? "加载失败" : error.errorUserMsg);
        }
        // Shown once the subclass's handleError has run: a subclass may change the view or put
        // its own in the list (as a header or footer), which then is not made the empty view.
        mRecyclerView.post(showErrorView);
    }

    private final Runnable showErrorView = new Runnable() {
        @Override
        public void run() {
            // The post may run after the fragment is detached or before the list exists, so those
            // cases are checked first.
            if (mErrorView == null || mListAdapter == null || !isAttach()) {
                return;
            }
            // A view that already has a parent is in the list already, or in a subclass's header
            // or footer. It is only shown, not added again.
            if (mErrorView.getParent() == null) {
                mListAdapter.setEmptyView(mErrorView);
            }
            // Shows the view again if an earlier step hid it.
            ViewUtils.setGone(mErrorView, false);
        }
    };

    /**
     * Fills the (empty) list with the loading view.
     */
    protected void showLoadingView() {
        if (mListAdapter == null) {
            return;
        }
        if (mNormalLoading == null) {
            // Built once and reused on each later first-page load.
            FrameLayout loading = new FrameLayout(getAttachActivity());
            loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(getAttachActivity());
            loading.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mNormalLoading = loading;
        }
        // Added as the empty view only when it is not already in the list.
        if (mNormalLoading.getParent() == null) {
            mListAdapter.setEmptyView(mNormalLoading);
        }
        ViewUtils.setGone(mNormalLoading, false);
    }

    protected boolean isShowLoading() {
        // Counts as showing only while it is in the list and visible.
        return mNormalLoading != null && mNormalLoading.getParent() != null
                && mNormalLoading.getVisibility() == View.VISIBLE;
    }

    protected void stopLoadingView() {
        ViewUtils.setGone(mNormalLoading, true);
        // Out of the list too: an empty view left in place (even gone) hides the list's headers.
        if (mNormalLoading != null && mNormalLoading.getParent() instanceof ViewGroup) {
            ((ViewGroup) mNormalLoading.getParent()).removeView(mNormalLoading);
            if (mListAdapter != null) {
                // Redraws the list now that the empty view has been taken out.
                mListAdapter.notifyDataSetChanged();
            }
        }
    }
}
