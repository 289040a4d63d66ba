/*
 * Copies three views from an inflated layout into a Webfragment's fields, and unbind later nulls
 * those fields so the fragment drops its view references; build with the constructor first, then
 * unbind once.
 */
package com.galnolix.sugeng.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.webview.NestedScrollingWebView;
import com.galnolix.sugeng.view.widget.NumbSwipeRefreshLayout;

public class Webfragment_ViewBinding implements Unbinder {

    private Webfragment target;

    @UiThread public Webfragment_ViewBinding(Webfragment target, View source) {
        this.target = target;

        // Each lookup finds the id under source and casts it to the given class; the quoted field
        // name goes into the exception thrown if the view is missing or mistyped.
        target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", NestedScrollingWebView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", NumbSwipeRefreshLayout.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
    }

    @CallSuper @Override public void unbind() {
        Webfragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebview = null;
        target.mSwipeLayout = null;
        target.mRootLayout = null;
    }
}
