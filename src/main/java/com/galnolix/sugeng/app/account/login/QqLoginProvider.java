/*
 * Signs in through the QQ SDK and then with the app's own server. login2 opens the QQ
 * authorization UI with a listener. When authorization completes, that listener reads the openid
 * and access token and posts them to the server login API, reporting results to the context's
 * listener with action type 4. The Tencent instance and listener are kept in fields because
 * onActivityResult must hand the SDK's result back to that same listener. logout2 logs out on the
 * server using the stored refresh token.
 */
package com.galnolix.sugeng.app.account.login;

import android.app.Activity;
import android.content.Intent;

import com.galnolix.common.util.Abase;
import com.galnolix.sugeng.app.account.AccountInfo;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.QQLoginBean;
import com.galnolix.sugeng.utils.JsonUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class QqLoginProvider extends LoginProvider {

  private IUiListener tencentListener;
  private Tencent tencentApi;

  @Override
  public void login2(final LoginContext context) {

    tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", Abase.getContext());

    // When the SDK already holds a valid session, no authorization is started and the context's
    // listener is not called.
    if (!tencentApi.isSessionValid()) {
      tencentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
          if (response != null) {
            // The SDK response is serialized to JSON and parsed again into QQLoginBean so that
            // openid and access_token can be read from its nameValuePairs.
            QQLoginBean qQAuthBean = JsonUtils.fromJson(JsonUtils.toJson(response), QQLoginBean.class);
            String openId = qQAuthBean.getNameValuePairs().getOpenid();
            String access_token = qQAuthBean.getNameValuePairs().getAccess_token();

            //用access_token和openid调我们自己的服务器的登录接口
            APIManager.get().getApi().login(
                "password",
                "qq",
                openId,
                "",
                "qq",
                0,
                0,
                access_token)
                .enqueue(new ResponseResultCallback() {
                  @Override
                  protected void onSuccess(Call call, Object o) {
                    handleLogin((Call<AccountInfo>) call, (AccountInfo)o);
                  }

                  protected void handleLogin(Call<AccountInfo> call, AccountInfo accountInfo) {
                    // Success reports action type 4 with subtype 1.
                    context.getListener().onLoginSuccess(4, 1, accountInfo);
                  }

                  @Override
                  protected void onFail(Call call, APIError responseError) {
                    LoginException ex = new LoginException(responseError.errorUserMsg);
                    ex.setErrorCode(responseError.statusCode);
                    context.getListener().onLoginFailure(4, ex);
                  }
                });
          } else {
            context.getListener().onLoginFailure(4, new LoginException("登录失败"));
          }
        }

        @Override
        public void onError(UiError error) {
          context.getListener().onLoginFailure(4, new LoginException(error.errorMessage));
        }

        @Override
        public void onCancel() {
          context.getListener().onLoginFailure(4, new LoginException("您取消了QQ授权"));
        }
      };

      Activity activity = context.getActivity();
      // If the Activity has already been collected, login is skipped and no callback fires.
      if(activity != null){
        tencentApi.login(activity, "all", tencentListener);
      }
    }
  }

  @Override
  public void logout2(LoginContext context) {
    // Uses the current account's refresh token. Success reports onLoginSuccess with action 1,
    // subtype 3 and the account info AccountManager still holds.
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
            context.getListener().onLoginFailure(4, new LoginException());
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only forwards once login2 has run; Tencent.onActivityResultData delivers the authorization
    // result to tencentListener.
    if (tencentApi != null) {
      Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
    }
  }
}
