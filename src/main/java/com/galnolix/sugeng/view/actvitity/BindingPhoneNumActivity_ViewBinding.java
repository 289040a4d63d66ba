/*
 * Binds BindingPhoneNumActivity's five views from the inflated layout and routes clicks on its two
 * buttons to the activity's onViewClicked(View). The constructor throws if any id is missing or
 * has the wrong type. unbind() nulls the activity's fields, removes both click listeners, and may
 * be called only once.
 */
package com.galnolix.sugeng.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;

public class BindingPhoneNumActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind(), and the null check there uses it to reject a second call.
   */
  private BindingPhoneNumActivity target;

  private View viewLoginBtnAuthcode;

  private View viewLoginBtnLogin;

  @UiThread
  public BindingPhoneNumActivity_ViewBinding(final BindingPhoneNumActivity target, View source) {
    this.target = target;

    View view;
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", AppCompatTextView.class);
    target.loginEtMobile = Utils.findRequiredViewAsType(source, R.id.login_et_mobile, "field 'loginEtMobile'", EditText.class);
    target.loginEtAuthcode = Utils.findRequiredViewAsType(source, R.id.login_et_authcode, "field 'loginEtAuthcode'", EditText.class);
    // The button is looked up once and used for both the field and the listener, so
    // onViewClicked's identity comparison with loginBtnAuthcode holds.
    view = Utils.findRequiredView(source, R.id.login_btn_authcode, "field 'loginBtnAuthcode' and method 'onViewClicked'");
    target.loginBtnAuthcode = Utils.castView(view, R.id.login_btn_authcode, "field 'loginBtnAuthcode'", Button.class);
    viewLoginBtnAuthcode = view;
    // The debounced listener drops a tap that arrives while a previous one is still being handled,
    // so a quick double tap sends one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_login, "field 'loginBtnLogin' and method 'onViewClicked'");
    target.loginBtnLogin = Utils.castView(view, R.id.login_btn_login, "field 'loginBtnLogin'", Button.class);
    viewLoginBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingPhoneNumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDescription = null;
    target.loginEtMobile = null;
    target.loginEtAuthcode = null;
    target.loginBtnAuthcode = null;
    target.loginBtnLogin = null;

    // Removing the listeners drops their reference to the activity.
    viewLoginBtnAuthcode.setOnClickListener(null);
    viewLoginBtnAuthcode = null;
    viewLoginBtnLogin.setOnClickListener(null);
    viewLoginBtnLogin = null;
  }
}
