/*
 * Lists the first-level purchase records for one book, whose id is read from the "book_id"
 * argument when the presenter is built. A row tap opens BuyRecordTwoLevelDetailActivity with that
 * book id and the row's trade id. addBookShelf saves the presenter's BookInfo to the shelf store
 * under the logged-in user's id and reports the outcome with a toast.
 */
package com.galnolix.xingyue.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.a_2;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.xingyue.R;
import com.galnolix.xingyue.app.account.AccountHelper;
import com.galnolix.xingyue.presenter.BuyRecordFirstLevelPresenter;
import com.galnolix.xingyue.model.bean.BookInfo;
import com.galnolix.xingyue.model.bean.BuyRecordFirstLevel;
import com.galnolix.xingyue.model.data.BookShelfDataRepo;
import com.galnolix.xingyue.view.actvitity.BuyRecordTwoLevelDetailActivity;
import com.galnolix.xingyue.view.adapter.BuyRecordFirstLevelAdapter;
import com.galnolix.xingyue.view.base.BaseListFragment;

import java.util.List;

public class BuyRecordFirstLevelDetailFragment extends BaseListFragment<BuyRecordFirstLevel.DataBean,BuyRecordFirstLevelPresenter,BuyRecordFirstLevelAdapter> {

    /**
     * Assigned in createAdapter and used without a null check in onViewCreated, so createAdapter
     * must run before onViewCreated.
     */
    private BuyRecordFirstLevelAdapter buyRecordFirstLevelDetailAdapter;

    /**
     * Kept so addBookShelf can ask the same presenter for its book info. While it is null, before
     * createPresenter runs, addBookShelf does nothing.
     */
    private BuyRecordFirstLevelPresenter buyRecordFirstLevelPresenter;


    /**
     * Set in createPresenter and reused by the row click, so taps forward the same book id the
     * presenter was given.
     */
    private String bid;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buyRecordFirstLevelDetailAdapter.a(new b_2.b() {
            @Override
            public void a(b_2 baseAdapter, View view, int position) {

                List<BuyRecordFirstLevel.DataBean> data = buyRecordFirstLevelDetailAdapter.i();
                // An empty list ends the tap here, before data.get(position) is reached.
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                BuyRecordTwoLevelDetailActivity.start(getAttachActivity(),bid,data.get(position).getTrade_id());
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
        // getArguments() is dereferenced directly, so the fragment needs an arguments bundle by
        // the time the presenter is created.
        bid = getArguments().getString("book_id");
        buyRecordFirstLevelPresenter = new BuyRecordFirstLevelPresenter(this, bid);
        return buyRecordFirstLevelPresenter;
    }


    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {

        return new a_2.a_3(getContext())
                .a(ConvertUtils.dp2px(15),0)
                .c(ConvertUtils.dp2px(1))
                .b(R.color.comment_divider)
                .a(new FlexibleDividerDecoration.f() {
                    @Override
                    public boolean a(int position, RecyclerView parent) {
                        return (buyRecordFirstLevelDetailAdapter.j()>0 && position==0&&position==buyRecordFirstLevelDetailAdapter.getItemCount());
                    }
                })
                .b();

    }

    public void addBookShelf() {

        if (buyRecordFirstLevelPresenter != null) {
            final BookInfo bookInfo = buyRecordFirstLevelPresenter.getBookInfo();
            // A null BookInfo, for instance when no book was found, skips the save and shows a
            // toast instead.
            if (bookInfo != null) {
                BookShelfDataRepo
                        .getInstance()
                        .saveBookShelfRecord(bookInfo, Integer.toString(AccountHelper.getInstance().getUserId()));
                ToastUtils.showShort("收藏成功");
            } else {
                ToastUtils.showShort("书籍没有查询到");
            }
        }
    }
}
