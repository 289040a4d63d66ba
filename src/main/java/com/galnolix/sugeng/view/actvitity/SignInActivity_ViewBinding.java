/*
 * Connects the views of a SignInActivity layout to the activity's fields and routes clicks on the
 * sign-in button and the header close icon to onViewClicked. The constructor looks up each view by
 * id in source and fails if a required view is absent or of the wrong type. It keeps the two
 * clickable views so unbind can detach their listeners. unbind nulls every field the constructor
 * set and may run only once.
 */
package com.galnolix.sugeng.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private SignInActivity target;

  /**
   * Held only so unbind can remove the click listener from this view.
   */
  private View viewBtSignIn;

  private View viewIconBack;

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the id is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.bt_signIn, "field 'btSignIn' and method 'onViewClicked'");
    target.btSignIn = Utils.castView(view, R.id.bt_signIn, "field 'btSignIn'", Button.class);
    viewBtSignIn = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so onViewClicked is not run twice
    // for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one step, which the clickable
    // views do separately because they also need the plain View.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.signIn_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.header_iv_close, "field 'mIconBack' and method 'onViewClicked'");
    target.mIconBack = Utils.castView(view, R.id.header_iv_close, "field 'mIconBack'", ImageView.class);
    viewIconBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlSignInContainer = Utils.findRequiredViewAsType(source, R.id.ll_signIn_container, "field 'mLlSignInContainer'", LinearLayout.class);
    target.tvSignInMoney = Utils.findRequiredViewAsType(source, R.id.tv_signIn_money, "field 'tvSignInMoney'", TextView.class);
    target.tvSignInState = Utils.findRequiredViewAsType(source, R.id.tv_signIn_state, "field 'tvSignInState'", TextView.class);
    target.stubErrorLayout = Utils.findRequiredViewAsType(source, R.id.stub_error_layout, "field 'stubErrorLayout'", ViewStub.class);
    target.group_signIn = Utils.findRequiredViewAsType(source, R.id.group_signIn, "field 'group_signIn'", Group.class);
    target.mConstraintContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mConstraintContainer'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSignIn = null;
    target.mRecyclerView = null;
    target.mIconBack = null;
    target.mLlSignInContainer = null;
    target.tvSignInMoney = null;
    target.tvSignInState = null;
    target.stubErrorLayout = null;
    target.group_signIn = null;
    target.mConstraintContainer = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    viewBtSignIn.setOnClickListener(null);
    viewBtSignIn = null;
    viewIconBack.setOnClickListener(null);
    viewIconBack = null;
  }
}
