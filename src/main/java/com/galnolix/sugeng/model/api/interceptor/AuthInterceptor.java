/*
 * Adds an Authorization header of the form "<token type> <access token>" to each outgoing OkHttp
 * request, but only when AccountManager reports a logged-in user whose access token and token type
 * are both non-blank; otherwise the request is forwarded unchanged.
 */
package com.galnolix.sugeng.model.api.interceptor;

import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.app.account.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request origRequest = chain.request();
        // AccountManager is read separately for each check and for the header value. With token
        // type "Bearer" and token "abc", the header is "Bearer abc". addHeader appends rather than
        // replaces, so an Authorization header already on the request is kept alongside the new
        // one.
        return chain.proceed(
                !AccountManager.getInstance().isLoggedIn() ||
                        StringUtils.isTrimEmpty(AccountManager.getInstance().getAccessToken()) ||
                        StringUtils.isTrimEmpty(AccountManager.getInstance().getTokenType()
                        ) ? origRequest : chain.request().newBuilder()
                        .addHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken())
                        .build());
    }
}
