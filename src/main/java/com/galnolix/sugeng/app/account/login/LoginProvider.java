package com.galnolix.sugeng.app.account.login;

import android.content.Intent;

/**
 * 登录抽象类
 */
public abstract class LoginProvider {

  /**
   * 登录操作
   * @param loginContext 需要登录的参数，统一到{@link LoginContext}里面
   */
  public abstract void login2(LoginContext loginContext);

  /**
   * 登出操作
   * @param loginContext 需要登出的参数，统一到{@link LoginContext}里面
   */
  public abstract void logout2(LoginContext loginContext);

  /**
   * 第三方登录的 Activity 结果回调
   */
  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
