/*
 * Binds ChangeUserNameActivity's nickname field and clears it again on unbind(). The constructor
 * throws if the layout lacks the id or the view is not an EditTextClear.
 */
package com.galnolix.sugeng.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.widget.EditTextClear;

public class ChangeUserNameActivity_ViewBinding implements Unbinder {
  private ChangeUserNameActivity target;

  @UiThread
  public ChangeUserNameActivity_ViewBinding(ChangeUserNameActivity target, View source) {
    this.target = target;

    target.mEdUserName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'mEdUserName'", EditTextClear.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeUserNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above throws IllegalStateException on any repeated call.
    this.target = null;

    target.mEdUserName = null;
  }
}
