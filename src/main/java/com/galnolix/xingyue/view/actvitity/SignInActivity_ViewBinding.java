/*
 * ButterKnife binding for SignInActivity: the constructor looks up each annotated view in the
 * root, casts it to its field type and assigns it. It wires the sign-in button and the close icon
 * to onViewClicked(), which tells them apart by id. unbind() nulls those fields and detaches both
 * listeners, and may be called only once.
 */
package com.galnolix.xingyue.view.actvitity;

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

import com.galnolix.xingyue.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  /**
   * The raw views behind the two click bindings are kept so unbind() can remove their listeners
   * after the activity's fields are nulled.
   */
  private View signInButtonView;

  private View closeButtonView;

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method because this one view serves each; a missing
    // id throws at bind time.
    view = Utils.findRequiredView(source, R.id.bt_signIn, "field 'btSignIn' and method 'onViewClicked'");
    target.btSignIn = Utils.castView(view, R.id.bt_signIn, "field 'btSignIn'", Button.class);
    signInButtonView = view;
    // Taps pass through a debouncing listener, so repeated taps in quick succession collapse into
    // one onViewClicked() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.signIn_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.header_iv_close, "field 'mIconBack' and method 'onViewClicked'");
    target.mIconBack = Utils.castView(view, R.id.header_iv_close, "field 'mIconBack'", ImageView.class);
    closeButtonView = view;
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

  @CallSuper
  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // target doubles as the bound flag: nulling it on the first call makes a second unbind()
    // throw.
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

    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
