/*
 * Looks up ProfileFragment's views by id under a layout root, stores them in the fragment's
 * fields, and clears them again. The constructor fills every field at once. findRequiredView and
 * findRequiredViewAsType throw if an id is missing or a view has the wrong class, so a layout
 * change that drops or retypes one of these ids fails when the binding is built. unbind may run
 * only once per binding, and the fragment's fields stay unusable afterwards.
 */
package com.galnolix.sugeng.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.sugeng.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as cleared.
   */
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // The quoted field description is what ButterKnife puts into the exception message when the id
    // cannot be found or cast.
    target.mProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mProfileAvatar'", RoundedImageView.class);
    target.mProfileUsername = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_profile_username, "field 'mProfileUsername'", TextView.class);
    // Plain View lookups like this one check only that the view exists, not its class.
    target.mProfileWalletLayout = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.profile_wallet_layout, "field 'mProfileWalletLayout'");
    target.mClearCacheView = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_clear_cache, "field 'mClearCacheView'");
    target.mAboutUs = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_about_us, "field 'mAboutUs'");
    target.mCheckUpdate = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_check_update, "field 'mCheckUpdate'");
    target.mAccountSetting = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_account_manage, "field 'mAccountSetting'");
    target.mFeedback = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.profile_feedback_layout, "field 'mFeedback'");
    target.tvWalletCount = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_walletCount, "field 'tvWalletCount'", TextView.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_versionName, "field 'tvVersionName'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.mMessageCenter = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.profile_message_layout, "field 'mMessageCenter'");
    target.tvMessageCount = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_messageCount, "field 'tvMessageCount'", TextView.class);
    target.mChangeEnvView = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.change_env, "field 'mChangeEnvView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind fails fast instead of silently nulling fields on a fragment that may have
    // been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the destroyed view hierarchy be collected while the
    // fragment object lives on.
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
    target.mChangeEnvView = null;
  }
}
