/*
 * Signs in through WeChat and then with the app's own server. login2 checks that WeChat is
 * installed, sends an authorization request through the shared IWXAPI, and registers a callback on
 * WXEntryActivity. That callback turns the returned bundle into an auth code and posts it to the
 * server login API. Results reach the context's listener with action type 2. logout2 logs out on
 * the server using the stored refresh token, as the QQ provider does.
 */
package com.galnolix.sugeng.app.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.sugeng.app.FoApplication;
import com.galnolix.sugeng.app.account.AccountInfo;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class WechatLoginProvider extends LoginProvider {

  @Override
  public void login2(final LoginContext context) {

    Activity activity = context.getActivity();
    // Without a live Activity the request ends silently, with no listener callback.
    if(activity == null){
      return;
    }

    // A temporary IWXAPI created with no app id is used only for the install check.
    if (!WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled()) {
      context.getListener().onLoginFailure(2, new LoginException("您没有安装微信"));
      return;
    }

    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_sdk_demo_test";
    IWXAPI wxapi = FoApplication.Companion.getWxApi();
    // The WeChat SDK requires the app id to be registered before sendReq.
    wxapi.registerApp(AppConstants.WeChatConfig.appId);
    wxapi.sendReq(req);

    // Set after sendReq. onSuccess rebuilds SendAuth.Resp from the given bundle and sends its code
    // as the server login's third argument, with an empty token.
    WXEntryActivity.setLoginCallback(new WXEntryActivity.WxLoginCallback() {
      @Override
      public void onSuccess(Bundle bundle) {
        SendAuth.Resp response = new SendAuth.Resp(bundle);
        String code = response.code;

        //获取到code后调用我们自己服务器的登录接口
        APIManager.get().getApi().login(
            "password",
            "weixin",
            code,
            "",
            "weixin",
            0,
            0,
            "")
            .enqueue(new ResponseResultCallback() {
              @Override
              protected void onSuccess(Call call, Object o) {
                handleLogin((Call<AccountInfo>) call, (AccountInfo) o);
              }

              protected void handleLogin(Call<AccountInfo> call, AccountInfo accountInfo) {
                context.getListener().onLoginSuccess(2, 1, accountInfo);
              }

              @Override
              protected void onFail(Call call, APIError responseError) {
                LoginException ex = new LoginException(responseError.errorUserMsg);
                ex.setErrorCode(responseError.statusCode);
                context.getListener().onLoginFailure(2, ex);
              }
            });
      }

      @Override
      public void onError() {
      }

      @Override
      public void onCancel() {
        context.getListener().onLoginFailure(2, new LoginException("您取消了WeChat授权"));
      }
    });
  }

  @Override
  public void logout2(LoginContext context) {

    // Success reports onLoginSuccess with action 1, subtype 3 and AccountManager's current account
    // info; failure reports action 2.
    APIManager.get().getApi().logout(AccountManager.getInstance().getAccountInfo().refreshToken)
        .enqueue(new ResponseResultCallback(){
          @Override
          protected void onSuccess(Call call, Object o) {
            handleLogout((Call<ResponseBody>) call, (ResponseBody)o);
          }

          protected void handleLogout(Call<ResponseBody> call, ResponseBody result) {
            context.getListener().onLoginSuccess(1, 3,
                AccountManager.getInstance().getAccountInfo());
          }

          @Override
          protected void onFail(Call call, APIError responseError) {
            context.getListener().onLoginFailure(2, new LoginException());
          }
        });
  }

  /**
   * Empty because the WeChat result arrives through the WXEntryActivity callback rather than as an
   * Activity result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }
}
