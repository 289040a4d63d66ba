/*
 * Binds SearchFragment's search view, the two included section containers and the history block
 * from a layout root, and clears them on unbind. A missing id or a wrong view class throws when
 * the binding is built. A second unbind throws IllegalStateException.
 */
package com.galnolix.sugeng.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.sugeng.view.widget.searchview.SearchView;
import com.galnolix.sugeng.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; this doubles as the already-cleared marker.
   */
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    // The section containers are bound as plain View, since SearchFragment only searches inside
    // them.
    target.mHotSearch = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.hot_search, "field 'mHotSearch'");
    target.mHistoryRecord = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.historyRecord, "field 'mHistoryRecord'");
    target.mLlHistory = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.ll_history, "field 'mLlHistory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mHotSearch = null;
    target.mHistoryRecord = null;
    target.mLlHistory = null;
  }
}
