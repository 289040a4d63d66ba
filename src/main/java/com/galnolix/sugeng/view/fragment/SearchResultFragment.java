/*
 * Shows paged book results for one keyword on the BaseListFragment list machinery, with
 * SearchResultPresenter and BookInfoAdapter. createPresenter reads the keyword from the arguments
 * and createAdapter builds the adapter. onViewCreated uses both stored fields, so it depends on
 * those factories having run first. A new search hands the keyword to the presenter and then calls
 * onRefresh. For error codes 3 and 6, the error view becomes a no-result layout that lists hot
 * keywords from the activity-scoped SearchHotModel.
 */
package com.galnolix.sugeng.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.paging.SearchResultPresenter;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.adapter.BookInfoAdapter;
import com.galnolix.sugeng.view.adapter.TextAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.widget.searchview.OnClickSearchListener;
import com.galnolix.sugeng.view.widget.searchview.SearchView;
import com.galnolix.sugeng.viewmodel.SearchHotModel;

import java.util.List;

public class SearchResultFragment extends BaseListFragment<BookInfo, SearchResultPresenter, BookInfoAdapter> {

    @BindView(R.id.search_view)
    SearchView mSearchView;
    /**
     * Assigned in createPresenter; it is the same instance handed to the base, so search() here
     * changes what the base list loads.
     */
    SearchResultPresenter searchResultPresenter;
    private BookInfoAdapter bookListAdapter;
    /**
     * Keyword this screen was opened with, taken from the SEARCH_KEY argument.
     */
    private String txtKey;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // txtKey is assigned only in createPresenter, so this shows the launch keyword only if the
        // base has already called it.
        mSearchView.setText(txtKey);
        mSearchView.setOnClickBack(new SearchView.OnClickBackListener() {
            @Override
            public void onClickBack() {
                // Popping the back stack returns to the SearchFragment that pushed this screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        mSearchView.setOnClickSearch(new OnClickSearchListener() {
            @Override
            public void onSearch(String text) {
                // Unlike SearchFragment, only the typed text counts here; the hint is not used as
                // a fallback.
                String textStr = mSearchView.getText().trim();

                if (StringUtils.isEmpty(textStr)) {
                    ToastUtils.showShort("请输入搜索关键字");
                } else {
                    mSearchView.hideSuggestions();
                    // The new keyword must reach the presenter before onRefresh runs, so the
                    // reload uses it.
                    searchResultPresenter.search(textStr);
                    onRefresh();
                }
            }
        });

        bookListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                List<BookInfo> data = bookListAdapter.getData();
                // Taps are ignored while the adapter holds no data; otherwise the tapped book's
                // bid opens its detail screen.
                if (CollectionUtils.isNotEmpty(data)) {
                    String bid = data.get(position).getBid();
                    BookDetailActivity.Companion.launch(getAttachActivity(), bid);
                }
            }
        });
    }

    @Override
    public SearchResultPresenter createPresenter() {
        // Expects the bundle that switchToResult supplies; without arguments this throws
        // NullPointerException.
        Bundle arguments = getArguments();
        txtKey = arguments.getString(SearchFragment.SEARCH_KEY);
        searchResultPresenter = new SearchResultPresenter(this, txtKey);
        return searchResultPresenter;
    }

    @Override
    protected BookInfoAdapter createAdapter() {
        bookListAdapter = new BookInfoAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    protected void handleError(APIError apiError) {
        super.handleError(apiError);
        // The base handling runs first. The no-result layout is built only for error codes 3 and
        // 6.
        if (apiError != null && (apiError.errorCode == 3 || apiError.errorCode == 6)) {
            // Replaces mErrorView with the no-result layout; the base then shows it as the list's
            // empty view.
            mErrorView = View.inflate(getAttachActivity(), R.layout.search_nodata_layout, null);
            View hotSearchView = mErrorView.findViewById(R.id.hot_search);
            RecyclerView recyclerView = hotSearchView.findViewById(R.id.recyclerView);
            //默认
            hotSearchView.setVisibility(View.GONE);

            recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
            // Observes the hot list that SearchFragment stored in the activity-scoped model. This
            // fragment is the lifecycle owner, so updates stop once it is destroyed.
            ViewModelProviders.of(SearchResultFragment.this.getActivity())
                    .get(SearchHotModel.class)
                    .getHotKeywords().observe(this, new Observer<List<String>>() {
                @Override
                public void onChanged(@Nullable List<String> hotList) {
                    // An empty or null list keeps the hot section hidden; otherwise a fresh
                    // adapter is installed for it.
                    if (CollectionUtils.isNotEmpty(hotList)){
                        hotSearchView.setVisibility(View.VISIBLE);
                        TextAdapter adapter = new TextAdapter(R.layout.item_hot_search, hotList);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseRecyclerAdapter recyclerAdapter, View view, int position) {
                                String keyword = adapter.getData().get(position);
                                mSearchView.setText(keyword);
                                mSearchView.hideSuggestions();
                                // A tapped hot keyword replaces the current search: it goes into
                                // the box and the presenter, then the list reloads.
                                searchResultPresenter.search(keyword);
                                onRefresh();
                            }
                        });
                    }else {
                        hotSearchView.setVisibility(View.GONE);
                    }

                }
            });

            // The no-result view replaces the error view: the base shows it as the list's empty view.
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // One-pixel-per-dp divider 1dp thick, inset 108dp on the left and not at all on the right.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(108), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return bookListAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == bookListAdapter.getItemCount();
                    }
                })
                .build();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain search_view, which the binding requires.
        return R.layout.fragment_searchresult_layout;
    }


    @Override
    protected boolean useNormalLoading() {
        return true;
    }

}
