/*
 * Shows a BuyRecordFirstLevelDetailFragment for one book, taking the book id from the "book_id"
 * extra. It adds a header action whose click calls the fragment's addBookShelf(). start() builds
 * and launches the intent.
 */
package com.galnolix.sugeng.view.actvitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.fragment.BuyRecordFirstLevelDetailFragment;
import com.galnolix.sugeng.view.header.DefaultHeaderView;

public class BuyRecordFirstLevelDetailActivity extends BaseActivity {
  private BuyRecordFirstLevelDetailFragment detailFragment;

  public static void start(Context context, String bookID) {
    // Returns without launching when there is no context or the id is null or empty.
    if (context == null || TextUtils.isEmpty(bookID))
      return;

    Intent intent = new Intent(context, BuyRecordFirstLevelDetailActivity.class).putExtra("book_id", bookID);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is null if the activity was started without the extra, and the null is passed on to the
    // fragment unchanged.
    String bookID = getIntent().getStringExtra("book_id");
    Bundle bundle = new Bundle();
    bundle.putString("book_id", bookID);
    detailFragment = BaseFragment.newInstance(BuyRecordFirstLevelDetailFragment.class, bundle);
    FragmentUtils.replaceFragment(getSupportFragmentManager(), detailFragment,
        android.R.id.content, false);
  }

  @Override
  protected void initBeforeCreate() {
    DefaultHeaderView headerView = new DefaultHeaderView.Builder(this)
        .setTitle("交易记录")
        .build();
    headerView.rightTextView.setText("收藏");
    headerView.rightTextView.setTextColor(ContextCompat.getColor(this, R.color.textColor4));
    headerView.rightTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ignores a click that arrives while onCreate has not yet assigned the fragment.
        if (detailFragment == null)
          return;
        detailFragment.addBookShelf();
      }
    });
  }

}
