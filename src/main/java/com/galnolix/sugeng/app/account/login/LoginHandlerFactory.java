package com.galnolix.sugeng.app.account.login;

import com.galnolix.sugeng.app.account.login.sms.SmsLoginProvider;

/**
 * Gives the provider of a login type: 1 SMS code, 2 WeChat, 4 QQ; null for any other type.
 */
public class LoginHandlerFactory {

    /**
     * Shared instance; create returns a new provider on every call, so no state carries over
     * between logins.
     */
    public static final LoginHandlerFactory factory = new LoginHandlerFactory();

    /**
     * Callers get null for unknown types and must check for it.
     */
    public LoginProvider create(int loginType) {
        switch (loginType) {
            case 1:
                return new SmsLoginProvider();
            case 2:
                return new WechatLoginProvider();
            case 4:
                return new QqLoginProvider();
            default:
                return null;
        }
    }
}
