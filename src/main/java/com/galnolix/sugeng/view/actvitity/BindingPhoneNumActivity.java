/*
 * Lets the user verify a phone number by SMS code. onCreate fills a highlighted description with
 * the current account's nickname and disables the login button, and the text watchers re-enable it
 * as the fields change. The code button asks AuthCodeManager to send a code, and the login button
 * submits phone and code through AccountManager.login. The screen closes when an EventMessage with
 * code 1 and data true arrives. Leaving by the header back arrow or the system back key first logs
 * out any current session and calls refreshLogin.
 */
package com.galnolix.sugeng.view.actvitity;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeInfo;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeManager;
import com.galnolix.sugeng.event.EventMessage;
import com.galnolix.sugeng.utils.TextColorUtils;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.header.DefaultHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingPhoneNumActivity extends BaseActivity {
  //region view
  @BindView(R.id.login_et_mobile)
  EditText loginEtMobile;
  @BindView(R.id.login_et_authcode)
  EditText loginEtAuthcode;
  @BindView(R.id.login_btn_authcode)
  Button loginBtnAuthcode;
  @BindView(R.id.login_btn_login)
  Button loginBtnLogin;
  @BindView(R.id.tv_description)
  AppCompatTextView tvDescription;
//endregion

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_binding_phone_num);
    setupDescription();
    bindTextWatchers();
  }

  private void bindTextWatchers() {

    loginEtMobile.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The button stays disabled only while the mobile field is empty. Typing "1" enables it
        // with white text, and deleting that character disables it again with the accent colour.
        if (TextUtils.isEmpty(s) && StringUtils.isEmpty(loginEtMobile.getText())) {
          loginBtnLogin.setEnabled(false);
          loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.colorAccent));
        } else {
          // The button is also made visible before it is enabled.
          ViewUtils.setGone(loginBtnLogin, false);
          loginBtnLogin.setEnabled(true);
          //按钮设置成enable为true时，需要手动设置字体颜色为白色
          loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.white));
        }
      }
    });

    loginEtAuthcode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Unless canCancel() reports true, anything typed into the code field is cleared at once.
        // The clear itself fires this watcher again with empty text.
        if (!AuthCodeManager.getInstance().canCancel())
          TextKeyListener.clear(loginEtAuthcode.getText());
        // The enable rule here still depends only on the mobile field. With a non-empty phone
        // number the button is enabled even while the code field is empty.
        if (TextUtils.isEmpty(s) && StringUtils.isEmpty(loginEtMobile.getText())) {
          loginBtnLogin.setEnabled(false);
          loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.colorAccent));
        } else {
          loginBtnLogin.setEnabled(true);
          loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.white));
        }
      }
    });
  }

  private void setupDescription() {
    loginBtnLogin.setEnabled(false);
    int loginType = AccountManager.getInstance().getLoginType();
    String accountName = null;

    // Login type 2 reads weixin_nickname and type 4 reads qq_nickname. For any other type,
    // accountName stays null.
    switch (loginType) {
      case 2:
        accountName = AccountManager.getInstance().getUser().weixin_nickname;
        break;
      case 4:
        accountName = AccountManager.getInstance().getUser().qq_nickname;
        break;
    }

    TextColorUtils.setHighlightText(this, tvDescription, "您的", "“" + accountName + "”", "通过验证", R.color.colorAccent);
  }

  @Override
  protected void initBeforeCreate() {
    new DefaultHeaderView.Builder(this)
        .setBackClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            clearAccountIfLoggedIn();
            BindingPhoneNumActivity.this.finish();
          }
        })
        .setTitle("绑定")
        .build();

  }

  @OnClick({R.id.login_btn_authcode, R.id.login_btn_login})
  public void onViewClicked(View view) {
    // The two bound buttons are told apart by identity with the activity's own fields.
    if (view == loginBtnAuthcode) {
      if (NetworkUtils.isConnected()) {
        AuthCodeManager.getInstance().sendAuthCode(loginEtMobile.getText().toString(), loginBtnAuthcode);
        loginEtAuthcode.requestFocus();
      } else {
        ToastUtils.showShort("请连接网络");
      }
    } else if (view == loginBtnLogin) {
      // Login is attempted only when canCancel() is true. Phone and code are trimmed first, and 1
      // is the login type handed to AccountManager.login.
      if (AuthCodeManager.getInstance().canCancel()) {
        AuthCodeInfo authCodeInfo = new AuthCodeInfo();
        authCodeInfo.phone = loginEtMobile.getText().toString().trim();
        authCodeInfo.code = loginEtAuthcode.getText().toString().trim();
        AccountManager.getInstance().login(1, authCodeInfo);
      } else {
        ToastUtils.showLong("请先发送验证码");
      }

    }
  }

  /**
   * POSTING delivers the event on the thread that posted it. Priority 100 puts this subscriber
   * ahead of lower-priority subscribers for the same event type.
   */
  @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
  @Keep
  public void onEvent(EventMessage<Boolean> event) {
    if (event != null) {
      if (event.code == 1) {
        if (event.data) {
          this.finish();
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    clearAccountIfLoggedIn();
    super.onBackPressed();
  }

  /**
   * Both back paths call this, so the header arrow and the system back key behave the same.
   */
  private void clearAccountIfLoggedIn() {
    if (AccountManager.getInstance().isLoggedIn()) {
      AccountManager.getInstance().logout();
      AccountManager.getInstance().refreshLogin();
    }
  }
}
