/*
 * Shows the purchase records of one book, taken from the "book_id" argument. Tapping a row opens
 * the second-level detail with that book id and the row's trade id. createPresenter reads the
 * argument and keeps both the id and the presenter in fields. The click handler therefore sends a
 * null id, and addBookShelf does nothing, until createPresenter has run. addBookShelf saves the
 * presenter's book info to the local bookshelf under the current user and confirms with a toast.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.paging.BuyRecordFirstLevelPresenter;
import com.galnolix.sugeng.view.actvitity.BuyRecordTwoLevelDetailActivity;
import com.galnolix.sugeng.view.adapter.BuyRecordFirstLevelAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

import java.util.List;

public class BuyRecordFirstLevelDetailFragment extends BaseListFragment<BuyRecordFirstLevel.DataBean, BuyRecordFirstLevelPresenter, BuyRecordFirstLevelAdapter> {

    private BuyRecordFirstLevelAdapter buyRecordFirstLevelDetailAdapter;
    /**
     * Kept so addBookShelf can ask the presenter for book info. It is null until createPresenter
     * runs.
     */
    private BuyRecordFirstLevelPresenter buyRecordFirstLevelPresenter;
    /**
     * Filled in createPresenter from the arguments. The click handler forwards it to the next
     * screen.
     */
    private String bid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buyRecordFirstLevelDetailAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Despite the variable name, the entries are first-level purchase rows. An empty
                // list ends the tap.
                List<BuyRecordFirstLevel.DataBean> spendRecords = buyRecordFirstLevelDetailAdapter.getData();
                if (CollectionUtils.isEmpty(spendRecords)) {
                    return;
                }
                // Combines the book id from the arguments with the trade id of the tapped row.
                BuyRecordTwoLevelDetailActivity.start(getAttachActivity(), bid, spendRecords.get(position).getTrade_id());
            }
        });
    }

    @Override
    protected BuyRecordFirstLevelAdapter createAdapter() {
        buyRecordFirstLevelDetailAdapter = new BuyRecordFirstLevelAdapter(R.layout.item_buydetail_firstlevel);
        return buyRecordFirstLevelDetailAdapter;
    }

    @Override
    public BuyRecordFirstLevelPresenter createPresenter() {
        // getArguments() is dereferenced directly, so the fragment needs arguments here. A missing
        // "book_id" key yields a null bid.
        bid = getArguments().getString("book_id");
        buyRecordFirstLevelPresenter = new BuyRecordFirstLevelPresenter(this, bid);
        return buyRecordFirstLevelPresenter;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 1dp dividers inset 15dp on the left, with the same header-only hiding rule as the other
        // lists.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(15), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return buyRecordFirstLevelDetailAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == buyRecordFirstLevelDetailAdapter.getItemCount();
                    }
                })
                .build();
    }

    /**
     * Does nothing before the presenter exists. Otherwise it saves the book under the user id
     * converted to a string, or shows a not-found toast when the presenter has no book info.
     */
    public void addBookShelf() {
        if (buyRecordFirstLevelPresenter != null) {
            BookInfo bookInfo = buyRecordFirstLevelPresenter.getBookInfo();
            if (bookInfo != null) {
                // Integer.toString turns the numeric user id into the key the repository takes,
                // for example 42 becomes "42".
                BookShelfDataRepo.getInstance().saveBookShelfRecord(bookInfo, Integer.toString(AccountManager.getInstance().getUserId()));
                ToastUtils.showShort("加入成功");
            } else {
                ToastUtils.showShort("书籍没有查询到");
            }
        }
    }
}
