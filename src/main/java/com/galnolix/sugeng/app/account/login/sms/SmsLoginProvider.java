/*
 * Signs in with a phone number and SMS code, and signs out by sending the stored refresh token,
 * both as asynchronous API calls. Each outcome goes to the LoginContext's listener. logout2 reads
 * the account AccountManager holds when it runs.
 */
package com.galnolix.sugeng.app.account.login.sms;

import android.content.Intent;

import com.galnolix.sugeng.app.account.AccountInfo;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.LoginContext;
import com.galnolix.sugeng.app.account.login.LoginException;
import com.galnolix.sugeng.app.account.login.LoginProvider;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Login type 1: the phone number and the SMS code (an {@link AuthCodeInfo} passed as the login
 * extra) are exchanged for a token at accounts/access_token, as username and password with
 * oauth_type "sms".
 */
public class SmsLoginProvider extends LoginProvider {

    @Override
    public void login2(final LoginContext context) {
        // A missing or wrongly typed extra ends the attempt at once with a failure, and no request
        // is sent.
        if (!(context.getExtra() instanceof AuthCodeInfo)) {
            context.getListener().onLoginFailure(1, new LoginException("请输入手机号和验证码"));
            return;
        }
        AuthCodeInfo info = (AuthCodeInfo) context.getExtra();
        // Only the phone, the code and "sms" vary; every other argument is a fixed empty string or
        // zero.
        APIManager.get().getApi().login(
                "password",
                info.phone,
                info.code,
                "",
                "sms",
                0,
                0,
                "")
                .enqueue(new ResponseResultCallback<AccountInfo>() {
                    @Override
                    protected void onSuccess(Call<AccountInfo> call, AccountInfo accountInfo) {
                        // The leading 1 is the login type LoginHandlerFactory maps to this
                        // provider. The second argument is 1 here and 3 on logout, which tells the
                        // two outcomes apart.
                        context.getListener().onLoginSuccess(1, 1, accountInfo);
                    }

                    @Override
                    protected void onFail(Call<AccountInfo> call, APIError responseError) {
                        // The user-facing message and the HTTP status go to the listener. When no
                        // answer came at all, ResponseResultCallback has already set the status to
                        // -1 and a network-failure message.
                        LoginException ex = new LoginException(responseError.errorUserMsg);
                        ex.setErrorCode(responseError.statusCode);
                        context.getListener().onLoginFailure(1, ex);
                    }
                });
    }

    @Override
    public void logout2(final LoginContext context) {
        // The refresh token is read when the request is built, from the account AccountManager
        // holds at that moment.
        APIManager.get().getApi().logout(AccountManager.getInstance().getAccountInfo().refreshToken)
                .enqueue(new ResponseResultCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, ResponseBody result) {
                        context.getListener().onLoginSuccess(1, 3, AccountManager.getInstance().getAccountInfo());
                    }

                    // A 204 No Content answer is handled like a 2xx answer with a body, so either
                    // one counts as a successful logout.
                    @Override
                    protected void onResponse204(Call<ResponseBody> call) {
                        context.getListener().onLoginSuccess(1, 3, AccountManager.getInstance().getAccountInfo());
                    }

                    @Override
                    protected void onFail(Call<ResponseBody> call, APIError responseError) {
                        // Unlike a login failure, this exception carries no message and no status.
                        context.getListener().onLoginFailure(1, new LoginException());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
