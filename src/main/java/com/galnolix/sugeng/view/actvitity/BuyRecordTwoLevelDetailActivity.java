/*
 * Shows a BuyRecordTwoLevelDetailFragment for one trade of a book. start() puts "book_id" and
 * "trade_id" into the intent, and onCreate copies both into the fragment's arguments.
 */
package com.galnolix.sugeng.view.actvitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.fragment.BuyRecordTwoLevelDetailFragment;
import com.galnolix.sugeng.view.header.DefaultHeaderView;

public class BuyRecordTwoLevelDetailActivity extends BaseActivity {
  public static void start(Context context, String bookID, int tradeID) {
    // Skips the launch on a null context or an empty book id. tradeID is not checked.
    if (context == null || TextUtils.isEmpty(bookID))
      return;

    Intent intent = new Intent(context, BuyRecordTwoLevelDetailActivity.class)
        .putExtra("book_id", bookID)
        .putExtra("trade_id", tradeID);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String bookID = getIntent().getStringExtra("book_id");
    // Falls back to 0 when the intent carries no "trade_id".
    int tradeId = getIntent().getIntExtra("trade_id", 0);
    Bundle bundle = new Bundle();
    bundle.putString("book_id", bookID);
    bundle.putInt("trade_id", tradeId);
    BaseFragment detailFragment = BaseFragment.newInstance(BuyRecordTwoLevelDetailFragment.class, bundle);
    FragmentUtils.replaceFragment(getSupportFragmentManager(), detailFragment,
        android.R.id.content, false);
  }

  @Override
  protected void initBeforeCreate() {
    new DefaultHeaderView.Builder(this)
        .setTitle("消费记录")
        .build();
  }
}
