/*
 * Fills three view fields of a Webfragment from a source view by resource id and clears them on
 * unbind; the stored target doubles as the bound flag, so unbind works once per binding.
 */
package com.galnolix.xingyue.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.xingyue.R;
import com.galnolix.xingyue.view.webview.NestedScrollingWebView;
import com.galnolix.xingyue.view.widget.NumbSwipeRefreshLayout;

public class Webfragment_ViewBinding implements Unbinder {
  private Webfragment target;

  @UiThread
  public Webfragment_ViewBinding(Webfragment target, View source) {
    this.target = target;

    target.mWebview = Utils.a(source, R.id.webview, "field 'mWebview'", NestedScrollingWebView.class);
    target.mSwipeLayout = Utils.a(source, R.id.swipeLayout, "field 'mSwipeLayout'", NumbSwipeRefreshLayout.class);
    target.mRootLayout = Utils.a(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Webfragment target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields marks this binding as spent.
    this.target = null;

    target.mWebview = null;
    target.mSwipeLayout = null;
    target.mRootLayout = null;
  }
}
