/*
 * Wires an AccountManageActivity to its inflated layout. The constructor looks up each required
 * view under the given source view and stores most of them in the activity's fields. It also
 * attaches a debounced click listener to eight of them, and every listener forwards to the
 * activity's single onViewClicked(View). Those eight views are also kept in this object's own
 * fields so unbind() can detach their listeners later. unbind() may run only once, and after it
 * the activity's bound fields are null.
 */
package com.galnolix.sugeng.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;

public class AccountManageActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity that receives the bound views. unbind() sets it to null, and that is how
   * a second unbind() call is detected.
   */
  private AccountManageActivity target;

  /**
   * Each clickable view is held here as a plain View so unbind() can remove its listener. This
   * holds even when the activity has no field for it, as with the photo, WeChat and QQ rows.
   */
  private View viewTvLogout;

  private View viewRlUserName;

  private View viewRlUserSex;

  private View viewRlSelectChannel;

  private View viewRlUserBirthday;

  private View viewUserPhoto;

  private View viewRlUserWeChat;

  private View viewRlUserQQ;

  @UiThread
  public AccountManageActivity_ViewBinding(final AccountManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class. The quoted text only names the field in that error message.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'mUserSex'", TextView.class);
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserId'", TextView.class);
    target.mUserBirthdayDate = Utils.findRequiredViewAsType(source, R.id.user_birthday_date, "field 'mUserBirthdayDate'", TextView.class);
    // For a view that is both a field and a click target, it is looked up once, then cast for the
    // field and reused for the listener, so both refer to the same instance.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mTvLogout' and method 'onViewClicked'");
    target.mTvLogout = Utils.castView(view, R.id.tv_logout, "field 'mTvLogout'", TextView.class);
    viewTvLogout = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // handled, so a fast double tap reaches onViewClicked once. The handler tells the rows apart
    // by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_name, "field 'mRlUserName' and method 'onViewClicked'");
    target.mRlUserName = Utils.castView(view, R.id.rl_user_name, "field 'mRlUserName'", RelativeLayout.class);
    viewRlUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_sex, "field 'mRlUserSex' and method 'onViewClicked'");
    target.mRlUserSex = Utils.castView(view, R.id.rl_user_sex, "field 'mRlUserSex'", RelativeLayout.class);
    viewRlUserSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_channel, "field 'mRlSelectChannel' and method 'onViewClicked'");
    target.mRlSelectChannel = Utils.castView(view, R.id.rl_select_channel, "field 'mRlSelectChannel'", RelativeLayout.class);
    viewRlSelectChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSelectChannel = Utils.findRequiredViewAsType(source, R.id.select_channel, "field 'mSelectChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_user_birthday, "field 'mRlUserBirthday' and method 'onViewClicked'");
    target.mRlUserBirthday = Utils.castView(view, R.id.rl_user_birthday, "field 'mRlUserBirthday'", RelativeLayout.class);
    viewRlUserBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", TextView.class);
    target.userWeChatName = Utils.findRequiredViewAsType(source, R.id.user_WeChatName, "field 'userWeChatName'", TextView.class);
    target.userQQName = Utils.findRequiredViewAsType(source, R.id.user_QQName, "field 'userQQName'", TextView.class);
    // This row gets a click listener only. The activity has no field for it, so only viewUserPhoto
    // keeps hold of it.
    view = Utils.findRequiredView(source, R.id.user_photo, "method 'onViewClicked'");
    viewUserPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_WeChat, "method 'onViewClicked'");
    viewRlUserWeChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_QQ, "method 'onViewClicked'");
    viewRlUserQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the activity's bound fields, then removes each stored view's listener, because each
   * listener holds a reference to the activity. A second call throws IllegalStateException because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AccountManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUserName = null;
    target.mUserSex = null;
    target.mUserId = null;
    target.mUserBirthdayDate = null;
    target.mTvLogout = null;
    target.mRlUserName = null;
    target.mRlUserSex = null;
    target.mRlSelectChannel = null;
    target.mSelectChannel = null;
    target.mRlUserBirthday = null;
    target.userPhone = null;
    target.userWeChatName = null;
    target.userQQName = null;

    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;
    viewRlUserName.setOnClickListener(null);
    viewRlUserName = null;
    viewRlUserSex.setOnClickListener(null);
    viewRlUserSex = null;
    viewRlSelectChannel.setOnClickListener(null);
    viewRlSelectChannel = null;
    viewRlUserBirthday.setOnClickListener(null);
    viewRlUserBirthday = null;
    viewUserPhoto.setOnClickListener(null);
    viewUserPhoto = null;
    viewRlUserWeChat.setOnClickListener(null);
    viewRlUserWeChat = null;
    viewRlUserQQ.setOnClickListener(null);
    viewRlUserQQ = null;
  }
}
