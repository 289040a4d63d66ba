/*
 * ButterKnife binding for ProfileFragment. The constructor looks up each @BindView id in the
 * inflated source view and stores the result in the matching fragment field. unbind clears those
 * same fields and drops the target. A binding can be cleared only once, and a second unbind throws
 * IllegalStateException.
 */
package com.galnolix.xingyue.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.xingyue.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the bindings as already cleared.
   */
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // Fields of a specific type, such as RoundedImageView or TextView, go through Utils.a with
    // that class passed in, while plain View fields use findRequiredView. The string names the
    // field being bound.
    target.mProfileAvatar = Utils.a(source, R.id.profile_fl_avatar5, "field 'mProfileAvatar'", RoundedImageView.class);
    target.mProfileUsername = Utils.a(source, R.id.tv_profile_username, "field 'mProfileUsername'", TextView.class);
    target.mProfileWalletLayout = Utils.findRequiredView(source, R.id.profile_wallet_layout, "field 'mProfileWalletLayout'");
    target.mClearCacheView = Utils.findRequiredView(source, R.id.root_clear_cache, "field 'mClearCacheView'");
    target.mAboutUs = Utils.findRequiredView(source, R.id.root_about_us, "field 'mAboutUs'");
    target.mCheckUpdate = Utils.findRequiredView(source, R.id.root_check_update, "field 'mCheckUpdate'");
    target.mAccountSetting = Utils.findRequiredView(source, R.id.root_account_manage, "field 'mAccountSetting'");
    target.mFeedback = Utils.findRequiredView(source, R.id.profile_feedback_layout, "field 'mFeedback'");
    target.tvWalletCount = Utils.a(source, R.id.tv_walletCount, "field 'tvWalletCount'", TextView.class);
    target.tvVersionName = Utils.a(source, R.id.tv_versionName, "field 'tvVersionName'", TextView.class);
    target.tvCache = Utils.a(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.mMessageCenter = Utils.findRequiredView(source, R.id.profile_message_layout, "field 'mMessageCenter'");
    target.tvMessageCount = Utils.a(source, R.id.tv_messageCount, "field 'tvMessageCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the exception above.
    this.target = null;

    // Nulling every bound field lets the fragment outlive its view without holding references to
    // it.
    target.mProfileAvatar = null;
    target.mProfileUsername = null;
    target.mProfileWalletLayout = null;
    target.mClearCacheView = null;
    target.mAboutUs = null;
    target.mCheckUpdate = null;
    target.mAccountSetting = null;
    target.mFeedback = null;
    target.tvWalletCount = null;
    target.tvVersionName = null;
    target.tvCache = null;
    target.mMessageCenter = null;
    target.tvMessageCount = null;
  }
}
