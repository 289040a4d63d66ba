/*
 * Callback pair that providers use to report login or logout results, tagged with integer action
 * types.
 */
package com.galnolix.sugeng.app.account.login;

import com.galnolix.sugeng.app.account.AccountInfo;

/**
 * 登录回调类
 */
public interface  LoginListener{

  void onLoginSuccess(int loginActionType, int actionSubType, AccountInfo accountInfo);
  void onLoginFailure(int loginActionType, LoginException e);
}
