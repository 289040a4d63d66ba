/*
 * Hosts a BookListFragment that fills the content area. The "booklistId" intent extra is copied
 * into the fragment's arguments, and the header's title view is handed to the fragment.
 */
package com.galnolix.sugeng.view.actvitity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.fragment.BookListFragment;
import com.galnolix.sugeng.view.header.DefaultHeaderView;

public class BookListActivity extends BaseActivity {

  private TextView titleView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String booklistId = getIntent().getStringExtra("booklistId");
    Bundle bundle = new Bundle();
    bundle.putString("booklistId", booklistId);
    BookListFragment fragment = BaseFragment.newInstance(BookListFragment.class, bundle);
    // initBeforeCreate must already have set titleView at this point, or the fragment receives
    // null.
    fragment.setTitleTextView(titleView);
    FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, android.R.id.content, false);
  }

  @Override
  protected void initBeforeCreate() {
    // No title is set on the header, and its title view is kept so the fragment can fill it.
    DefaultHeaderView headerView = new DefaultHeaderView.Builder(this).build();
    titleView = headerView.titleView;
  }
}
