/*
 * Keeps the app's single sign-in state in memory and mirrors it in preferences so it survives
 * restarts. The constructor reloads the token, login type, user id, token type, saved AccountInfo
 * JSON and phone-binding flag. login picks a LoginProvider by type; on success it stores the
 * account through saveAccountInfo, rebuilds the API client and posts a login event with code 1.
 * logout clears all of it and posts a logout event with code 2, and refreshLogin logs out through
 * the provider before doing the same. unbindAccount either starts a login or confirms and calls
 * the unbind API, then updates the given TextView.
 */
package com.galnolix.sugeng.app.account;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.reader.data.ReadTimeRepo;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.FoApplication;
import com.galnolix.sugeng.app.account.login.LoginContext;
import com.galnolix.sugeng.app.account.login.LoginException;
import com.galnolix.sugeng.app.account.login.LoginExtra;
import com.galnolix.sugeng.app.account.login.LoginHandlerFactory;
import com.galnolix.sugeng.app.account.login.LoginListener;
import com.galnolix.sugeng.app.account.login.LoginProvider;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeManager;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.event.EventMessage;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.navigation.Navigator;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.utils.DialogHelper;
import com.galnolix.sugeng.utils.JsonUtils;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;
import com.fold.dialog.listener.DialogEventListener;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AccountManager {



    /**
     * True once a non-blank access token is held: set from preferences at start or by a successful
     * login, and cleared by logout.
     */
    private boolean loggedIn = false;
    /**
     * Login provider type, where -1 means none; it is the same value passed to
     * LoginHandlerFactory.
     */
    private int loginType = -1;
    private String accessToken;
    private String tokenType;
    /**
     * AppConstants.maxValue marks that no user is signed in; logout also passes it to
     * ReadTimeRepo.clearTotalTime.
     */
    private int userId = AppConstants.maxValue;
    private AccountInfo accountInfo;
    /**
     * The last provider created by login, exposed through getLoginCall; refreshLogin creates its
     * own provider instead.
     */
    private LoginProvider loginCall;
    /**
     * Whether the account has a phone number bound. Navigator.startLoginOrBindingPage sends a
     * signed-in user without one to the binding screen.
     */
    private boolean bindingPhone = false;
    /**
     * The activity from the last unbindAccount call. Login failure shows its dialog on it, and the
     * unbind callback checks it is still alive before touching views.
     */
    private FragmentActivity activity ;

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on the first getInstance
     * call, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final AccountManager instance = new AccountManager();
    }

    public LoginProvider getLoginCall() {
        return loginCall;
    }

    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The other keys are read only when a token exists and a login type was saved. A token saved
     * with type -1 therefore leaves loggedIn true, userId at maxValue and accountInfo null. Any
     * exception is reported and logged rather than thrown, so the singleton is still created.
     */
    private AccountManager() {
        try {
            accessToken = PreferencesUtil.get("KEY_ACCESS_TOKEN", "");
            loggedIn = !StringUtils.isTrimEmpty(accessToken);
            loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);
            if (loggedIn && loginType != -1) {
                userId = PreferencesUtil.get("KEY_USER_ID", AppConstants.maxValue);
                tokenType = PreferencesUtil.get("KEY_ACCESS_TOKEN_TYPE", "");
                String userJson = PreferencesUtil.get("KEY_USER", "");
                // KEY_USER holds the whole AccountInfo as JSON, written by saveAccountInfo and
                // updateUser.
                accountInfo = JsonUtils.fromJson(userJson, AccountInfo.class);
                bindingPhone = PreferencesUtil.get("KEY_BINDING_PHONE", false);

            }
        } catch (Throwable throwable) {
            CrashReport.postCatchedException(throwable);
            Logger.t("CATCH_ERROR").e(throwable.toString());
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isBindingPhone() {
        return bindingPhone;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getUserId() {
        return userId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns null when no account was loaded or saved.
     */
    public UserInfo getUser() {
        if (accountInfo != null) {
            return accountInfo.user;
        }
        return null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Shows a cancellable loading dialog through the main handler, creates the provider for
     * loginType and starts its login with the current activity. Results arrive in the listener
     * below, where the dialog is dismissed.
     */
    public void login(int loginType, LoginExtra loginExtra) {
        FoApplication.weakHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showCancelableLoading(ActivityStackManager.getInstance().currentActivity(),
                        Abase.getResources().getString(R.string
                                .loading), true);
            }
        });
        // The factory returns null for a type it doesn't know; a toast is then shown and nothing
        // else runs.
        loginCall = LoginHandlerFactory.factory.create(loginType);
        if (loginCall == null) {
            ToastUtils.showShort("登录失败");
            return;
        }

        loginCall.login2(new LoginContext(ActivityStackManager.getInstance().currentActivity(), loginExtra, new
                LoginListener() {
            @Override
            public void onLoginSuccess(int loginType, int requestCode, AccountInfo accountInfo) {
                // A null account is ignored: no state changes and no event is posted.
                if (accountInfo == null) {
                    return;
                }
                loggedIn = true;
                // Type 1 counts as phone-bound right away; for any other type the user's mobile
                // decides. loggedIn is already true at this point, so with an empty mobile and
                // bindingPhone false the page opened is BindingPhoneNumActivity.
                if (loginType == 1) {
                    bindingPhone = true;
                    PreferencesUtil.put("KEY_BINDING_PHONE", true);
                    ToastUtils.showShort("登录成功");

                } else {
                    UserInfo user = accountInfo.user;
                    if (user == null) {
                        return;
                    }
                    String mobile = user.mobile;
                    if (StringUtils.isEmpty(mobile)) {
                        Navigator.startLoginOrBindingPage(ActivityStackManager.getInstance().currentActivity());
                    } else {
                        bindingPhone = true;
                        PreferencesUtil.put("KEY_BINDING_PHONE", true);
                        ToastUtils.showShort("登录成功");

                    }
                }
                // The type is saved before saveAccountInfo runs, because that method reads it back
                // from preferences into the loginType field.
                PreferencesUtil.put("KEY_LOGIN_TYPE", loginType);
                FoApplication.weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissLoading();
                    }
                });
                // Must be set before saveAccountInfo, which reads every value from this field.
                AccountManager.this.accountInfo = accountInfo;
                CrashReport.setUserId(String.valueOf(accountInfo.user.id));
            
                saveAccountInfo();
                Logger.i("user:" + String.valueOf(accountInfo.user));
                PreferencesUtil.put("is_new_usr", false);
            }

            @Override
            public void onLoginFailure(int loginType, LoginException exception) {
                // The message is shown only when a session already exists: in a dialog on the
                // activity saved by unbindAccount when there is one, otherwise as a toast.
                if (loggedIn) {
                    if (activity != null) {
                        new HeaderImgDialog.Builder(activity.getSupportFragmentManager())
                                .setDesc(exception.getMessage())
                                .setCancelTxt(null)
                                .setConfirmTxt("知道了")
                                .show();
                    } else {
                        ToastUtils.showShortSafe(exception.getMessage());
                    }
                }

                FoApplication.weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissLoading();
                    }
                });
                // Listeners receive code 1 with false, the same code a successful save posts with
                // true.
                postLoginEvent(false);
            }
        }));
    }

    /**
     * Persists the token, user id, full account JSON and token type, then copies them into the
     * fields. All of this happens before createApi rebuilds the client, and the login event is
     * posted last.
     */
    private void saveAccountInfo() {
        PreferencesUtil.put("KEY_ACCESS_TOKEN", accountInfo.accessToken);
        PreferencesUtil.put("KEY_USER_ID", accountInfo.user.id);
        PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", accountInfo.tokenType);
        AccountManager.this.accessToken = accountInfo.accessToken;
        AccountManager.this.tokenType = accountInfo.tokenType;
        AccountManager.this.userId = accountInfo.user.id;
        AccountManager.this.loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);
        APIManager.get().createApi();
        postLoginEvent(true);
    }

    /**
     * Replaces only the user inside the stored account and rewrites KEY_USER; the token and id
     * stay as they are. Nothing happens when signed out.
     */
    public void updateUser(UserInfo userInfo) {
        if (isLoggedIn()) {
            accountInfo.user = userInfo;
            PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        }
    }

    /**
     * Asks the provider for the saved login type to log out. Success clears local state through
     * logout; failure posts a logout event with false and keeps the session. When no provider
     * exists for the type, local state is cleared directly.
     */
    public void refreshLogin() {
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginProvider loginProvider = LoginHandlerFactory.factory.create(loginType);
            if (loginProvider == null) {
                logout();
            } else {
                loginProvider.logout2(new LoginContext(ActivityStackManager.getInstance().currentActivity(), new
                        LoginListener() {
                            @Override
                            public void onLoginSuccess(int loginType, int requestCode, AccountInfo accountInfo) {
                                logout();
                            }

                            @Override
                            public void onLoginFailure(int loginType, LoginException exception) {
                                postLogoutEvent(false);
                                ToastUtils.showShort("服务器繁忙");
                            }
                        }));
            }
        }
    }

    public void logout() {
        bindingPhone = false;
        loggedIn = false;
        accessToken = null;
        tokenType = null;
        accountInfo = null;
        // Reading time is cleared for the signed-in id and then for maxValue, the id that stands
        // for no user.
        ReadTimeRepo.INSTANCE.clearTotalTime(userId);
        userId = AppConstants.maxValue;
        ReadTimeRepo.INSTANCE.clearTotalTime(userId);
        loginType = -1;
        PreferencesUtil.put("KEY_ACCESS_TOKEN", "");
        // The saved id becomes -1 while the in-memory id becomes AppConstants.maxValue; on
        // restart the id is restored only when signed in, so this gap is never read.
        PreferencesUtil.put("KEY_USER_ID", -1);
        PreferencesUtil.put("KEY_USER", "");
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", "");
        PreferencesUtil.put("KEY_LOGIN_TYPE", -1);
        AuthCodeManager.getInstance().setCodeSent(false);
        // The client is rebuilt and its cookies cleared only after the token fields are nulled;
        // listeners then get code 2 with true.
        APIManager.get().createApi();
        APIManager.get().getCookieStore().clear();
        postLogoutEvent(true);
    }

    /**
     * Event code 1 carries the login result as a Boolean in data; postLogoutEvent does the same
     * with code 2.
     */
    private void postLoginEvent(boolean object) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.code = 1;
        eventMessage.data = object;
        EventDispatcher.getInstance().post(eventMessage);
    }

    private void postLogoutEvent(boolean object) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.code = 2;
        eventMessage.data = object;
        EventDispatcher.getInstance().post(eventMessage);
    }


    /**
     * When isHasText is false this starts a login for loginType with no extras; when it is true it
     * asks for confirmation and then calls unbind.
     */
    public void unbindAccount(FragmentActivity activity,
                              int loginType, boolean isHasText, TextView textView) {
        this.activity = activity;
        if (!isHasText) {
            AccountManager.getInstance().login(loginType, null);
        } else {
            // Maps the login type to the unbind API's type: 4 gives 2, 2 gives 1 and any other
            // value gives 0. For example, loginType 2 sends unbind(1, 0).
            int type = loginType == 4 ? 2 : loginType == 2 ? 1 : 0;
            new HeaderImgDialog.Builder(activity.getSupportFragmentManager())
                    .setDesc("确定要解绑?")
                    .setCancelTxt("取消")
                    .setConfirmTxt("解绑")
                    .setConfirmClickListener(new DialogEventListener() {
                        @Override
                        public void onPositive() {
                            APIManager.get().getApi().unbind(type, 0).enqueue(new ResponseResultCallback<ResponseBody>() {
                                @Override
                                protected void onSuccess(Call<ResponseBody> call, ResponseBody result) {
                                    onUnbindSuccess(call, result);

                                }

                                protected void onUnbindSuccess(Call<ResponseBody> call, ResponseBody result) {
                                    FragmentActivity current = AccountManager.this.activity;
                                    // The saved activity may have closed while the request ran; in
                                    // that case no views or flags are touched.
                                    if (current == null || current.isDestroyed() || current.isFinishing()) {
                                        return;
                                    }
                                    ToastUtils.showShort("解绑成功");
                                    bindingPhone = false;
                                    textView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                                    textView.setText("去绑定");
                                    // Only the matching flag on the cached user is cleared; it
                                    // isn't written back to preferences here.
                                    if (loginType == 2) {
                                        AccountManager.getInstance().getUser().is_bind_weixin = false;

                                    }
                                    if (loginType == 4) {
                                        AccountManager.getInstance().getUser().is_bind_qq = false;

                                    }
                                }

                                @Override
                                protected void onFail(Call<ResponseBody> call, APIError error) {
                                    Logger.e(error.errorCode + "====" + error.errorUserMsg);
                                    ToastUtils.showShort(error.errorUserMsg);
                                }
                            });
                        }
                    })
                    .show();
        }
    }
}
