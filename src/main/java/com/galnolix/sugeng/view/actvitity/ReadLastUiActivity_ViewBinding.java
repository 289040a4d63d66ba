/*
 * ButterKnife view binding for ReadLastUiActivity: the constructor finds each annotated view in
 * the given root, casts it and stores it on the activity, and unbind() clears those fields again.
 * The per-column cover, title and author fields are not touched here; the activity fills them
 * itself.
 */
package com.galnolix.sugeng.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundTextView;
import com.galnolix.sugeng.R;

public class ReadLastUiActivity_ViewBinding implements Unbinder {
  private ReadLastUiActivity target;

  /**
   * Kept so unbind() can still remove the click listener after the activity's field is cleared.
   */
  private View btnGoBookStoeView;

  @UiThread
  public ReadLastUiActivity_ViewBinding(final ReadLastUiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field in the message, so a
    // mismatched layout fails at bind time.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.subCol1 = Utils.findRequiredView(source, R.id.sub_col_1, "field 'subCol1'");
    target.subCol2 = Utils.findRequiredView(source, R.id.sub_col_2, "field 'subCol2'");
    target.subCol3 = Utils.findRequiredView(source, R.id.sub_col_3, "field 'subCol3'");
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.tvFunctionBlock = Utils.findRequiredViewAsType(source, R.id.tv_function_block, "field 'tvFunctionBlock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_go_bookStoe, "field 'btnGoBookStoe' and method 'onViewClicked'");
    target.btnGoBookStoe = Utils.castView(view, R.id.btn_go_bookStoe, "field 'btnGoBookStoe'", RoundTextView.class);
    btnGoBookStoeView = view;
    // The debouncing listener collapses quick repeat taps before forwarding to onViewClicked().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ReadLastUiActivity target = this.target;
    // target doubles as the bound flag: it is nulled on the first call, so a second unbind()
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvState = null;
    target.subCol1 = null;
    target.subCol2 = null;
    target.subCol3 = null;
    target.tvHeader = null;
    target.tvFunctionBlock = null;
    target.btnGoBookStoe = null;

    btnGoBookStoeView.setOnClickListener(null);
    btnGoBookStoeView = null;
  }
}
