/*
 * Search entry screen: shows local search history and hot keywords fetched from the API, and hands
 * off to SearchResultFragment when a keyword is submitted or tapped. onViewCreated wires the
 * search box, fills the history list through queryHistory (run again in onResume), and starts an
 * async hot-search request. Its result sets the default hint defaultX and publishes the hot list
 * to the activity-scoped SearchHotModel, where the result screen can read it. A text watcher,
 * added in onViewCreated and removed in onDestroyView, shows defaultX as the hint while the input
 * is empty and clears it otherwise.
 */
package com.galnolix.sugeng.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.FragmentUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.HotSearch;
import com.galnolix.sugeng.view.adapter.TextAdapter;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.widget.searchview.OnClickSearchListener;
import com.galnolix.sugeng.view.widget.searchview.SearchView;
import com.galnolix.sugeng.viewmodel.SearchHotModel;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class SearchFragment extends BaseFragment {

    /**
     * Bundle key for the chosen keyword; SearchResultFragment reads it back in createPresenter.
     */
    public static final String SEARCH_KEY = "search_key";
    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.hot_search)
    View mHotSearch;
    @BindView(R.id.historyRecord)
    View mHistoryRecord;
    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;

    /**
     * History list inside the included historyRecord section, looked up by hand rather than bound.
     */
    private RecyclerView mRecyclerView;
    /**
     * Default keyword from the hot-search response; null until that response arrives. The watcher
     * restores it as the hint and onSearch falls back to it.
     */
    private String defaultX;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The included sections reuse the ids recyclerView, bt_right, head_title and view_head.
        // Each lookup is therefore scoped to its own container, not to the root view.
        mRecyclerView = mHistoryRecord.findViewById(R.id.recyclerView);
        TextView rightButton = mHistoryRecord.findViewById(R.id.bt_right);
        TextView titleView = mHistoryRecord.findViewById(R.id.head_title);
        titleView.setText("历史搜索");
        //设置清楚历史图标
        rightButton.setVisibility(View.VISIBLE);
        //推荐搜索 隐藏头部
        View headView = mHotSearch.findViewById(R.id.view_head);
        headView.setVisibility(View.GONE);
        //查询历史
        queryHistory();
        mSearchView.setOnClickBack(new SearchView.OnClickBackListener() {
            @Override
            public void onClickBack() {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        mSearchView.setOnClickSearch(new OnClickSearchListener() {
            @Override
            public void onSearch(String text) {
                // A non-empty hint wins over the typed text. The watcher clears the hint as soon
                // as anything is typed, so a non-empty hint means the box is empty. Example: hint
                // "A" with an empty box searches "A" and writes it into the box; typing "abc"
                // clears the hint, so "abc" is searched.
                String textHint = mSearchView.getTextHint().trim();
                if (StringUtils.isEmpty(textHint)) {
                    String textStr = mSearchView.getText().trim();
                    textHint = textStr;
                } else {
                    mSearchView.setText(textHint);
                }

                // Only when both the hint and the typed text are blank does the user get a toast
                // instead of a search.
                if (StringUtils.isEmpty(textHint)) {
                    ToastUtils.showShort("请输入搜索关键字");
                } else {
                    switchToResult(textHint);
                }
            }
        });
        EditText et_search = mSearchView.getEt_search();
        // The watcher is attached only when the search view exposes its edit field.
        if (et_search != null) {
            et_search.addTextChangedListener(mTextWatcher);
        }

        //热门搜索
        APIManager.get().getApi().getHotSearch().enqueue(new ResponseResultCallback<HotSearch>() {

            @Override
            protected void onSuccess(Call<HotSearch> call, HotSearch t) {
                showHotSearch(call, t);
            }

            // Runs on the response callback, which can arrive after the user has already left this
            // screen.
            protected void showHotSearch(Call<HotSearch> call, HotSearch hotSearch) {
                // Returns before touching any view unless isAttach() reports the fragment
                // attached.
                if (!isAttach()){
                    return;
                }
                // A null body hides the history block and the hot-search header, then stops.
                // defaultX and the hint keep whatever values they had.
                if (hotSearch == null) {
                    mLlHistory.setVisibility(View.GONE);
                    mHotSearch.findViewById(R.id.view_head).setVisibility(View.GONE);
                    return;
                } else {
                    View headView = mHotSearch.findViewById(R.id.view_head);
                    headView.setVisibility(View.VISIBLE);
                }
                // Stored so the text watcher can restore this hint whenever the box is emptied
                // later.
                defaultX = hotSearch.getDefaultX();
                mSearchView.setTextHint(defaultX);

                List<String> hotList = hotSearch.getHot();
                // The hot grid, its click handling and the shared model are set up only for a
                // non-empty list.
                if (!isDetached() && !CollectionUtils.isEmpty(hotList)) {
                    RecyclerView recyclerView = mHotSearch.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
                    TextAdapter adapter = new TextAdapter(R.layout.item_hot_search, hotList);
                    recyclerView.setAdapter(adapter);
                    // The model is fetched from the activity, so SearchResultFragment in the same
                    // activity gets the same instance. It observes this list for its no-result
                    // screen.
                    ViewModelProviders.of(SearchFragment.this.getActivity())
                            .get(SearchHotModel.class)
                            .setHotKeywords(hotList);
                    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecyclerAdapter recyclerAdapter, View view, int position) {
                            // A tapped hot keyword fills the box, closes the suggestions and opens
                            // the results directly, without the empty check in onSearch.
                            String keyword = adapter.getData().get(position);
                            mSearchView.setText(keyword);
                            mSearchView.hideSuggestions();
                            switchToResult(keyword);
                        }
                    });
                }
            }

            @Override
            protected void onFail(Call<HotSearch> call, APIError apiError) {
                // A failed request only goes through the base callback; the hot section keeps its
                // current state.
                super.onFail(call, apiError);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history and hides the history block straight away.
                mSearchView.clearHistory();
                mLlHistory.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the history each time the screen resumes, for example after popping back from
        // the result screen, so the list picks up searches made there.
        queryHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null checks let this run even when the view fields or the edit field are absent.
        if (mSearchView != null) {
            EditText et_search = mSearchView.getEt_search();
            if (et_search != null) {
                et_search.removeTextChangedListener(mTextWatcher);
            }
        }
    }

    /**
     * Visibility comes from the count returned by searchHistory(""), while the list contents come
     * from getHistory(). The list is reversed in place, so [a, b, c] displays as c, b, a.
     */
    private void queryHistory() {
        List<String> list = mSearchView.getHistory();
        if (mSearchView.searchHistory("").getCount() <= 0) {
            mLlHistory.setVisibility(View.GONE);
        } else {
            mLlHistory.setVisibility(View.VISIBLE);
        }
        Collections.reverse(list);
        // Each call installs a fresh layout manager and adapter, replacing the previous ones
        // rather than updating them.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
        TextAdapter adapter = new TextAdapter(R.layout.item_hot_search, list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter recyclerAdapter, View view, int position) {
                String keyword = adapter.getData().get(position);
                mSearchView.setText(keyword);
                mSearchView.hideSuggestions();
                switchToResult(keyword);
            }
        });
    }


    /**
     * Replaces the activity's content container with a new SearchResultFragment that carries the
     * keyword under SEARCH_KEY. The result screen's back button pops the fragment back stack to
     * return here.
     */
    private void switchToResult(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY, keyword);
        FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager()
                , BaseFragment.newInstance(SearchResultFragment.class, bundle),
                android.R.id.content, true);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text events can arrive after the views were unbound; nothing is done then.
            if (mSearchView ==null){
                return;
            }
            // Emptying the box brings back defaultX as the hint, and any other text clears the
            // hint. A null Editable also takes the clearing branch.
            if (s != null && s.length() == 0) {
                mSearchView.setTextHint(defaultX);
            } else {
                mSearchView.setTextHint("");
            }
        }
    };
}
