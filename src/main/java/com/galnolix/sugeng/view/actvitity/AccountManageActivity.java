/*
 * Shows and edits the logged-in user's account. onCreate closes the screen at once without a
 * login; otherwise it and onResume fill the views from AccountManager's user. onViewClicked sends
 * each row to its action. onActivityResult takes the new name from ChangeUserNameActivity and
 * sends it to changeUserInfo, and also passes every result on to AccountManager's login call.
 */
package com.galnolix.sugeng.view.actvitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.UserInfo;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.navigation.Navigator;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.header.DefaultHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * The account screen of a logged-in user (mine tab): avatar, name (changed through
 * ChangeUserNameActivity and changeUserInfo), id, the bound phone, WeChat and QQ (bound by logging
 * in with them, unbound through AccountManager.unbindAccount), the reading channel, and logout.
 * Views are bound by AccountManageActivity_ViewBinding.
 */
public class AccountManageActivity extends BaseActivity {

    /**
     * Request code for ChangeUserNameActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_CHANGE_NAME = 0x101;
    /**
     * Only this result code from ChangeUserNameActivity counts as a changed name.
     */
    private static final int RESULT_NAME_CHANGED = 201;

    /**
     * These fields stay null when onCreate finishes before setContentView, so code that runs later
     * checks one of them first.
     */
    ImageView mUserAvatar;
    TextView mUserName;
    TextView mUserSex;
    TextView mUserId;
    TextView mUserBirthdayDate;
    TextView mTvLogout;
    RelativeLayout mRlUserName;
    RelativeLayout mRlUserSex;
    RelativeLayout mRlSelectChannel;
    TextView mSelectChannel;
    RelativeLayout mRlUserBirthday;
    TextView userPhone;
    TextView userWeChatName;
    TextView userQQName;

    @Override
    protected void initBeforeCreate() {
        new DefaultHeaderView.Builder(this)
                .setTitle("账号管理")
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the screen closes before any layout is set, and showUser is never called
        // with unbound views.
        if (!AccountManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        // setContentView binds the views through AccountManageActivity_ViewBinding.
        setContentView(R.layout.activity_account_manage);
        showUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mUserName is null only when onCreate finished early, so this skips showUser for a screen
        // that has no layout.
        if (mUserName != null) {
            showUser();
        }
    }

    private void showUser() {
        // A null user leaves every view as the layout has it.
        UserInfo user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        GlideUtils.loadImage(GlideApp.with(this), user.avatar, mUserAvatar);
        mUserName.setText(user.name);
        mUserId.setText(String.valueOf(user.id));
        // The phone counts as bound whenever the mobile number is non-empty. WeChat and QQ use the
        // server's bind flags.
        showBinding(userPhone, !TextUtils.isEmpty(user.mobile), user.mobile);
        showBinding(userWeChatName, user.is_bind_weixin, user.weixin_nickname);
        showBinding(userQQName, user.is_bind_qq, user.qq_nickname);
        // The stored channel defaults to 2, which shows "全部". A stored 4 shows "女生", and any value
        // other than 3 or 4, e.g. 5, also falls to "全部".
        mSelectChannel.setText(channelName(PreferencesUtil.get(AppConstants.channelKey, 2)));
    }

    /**
     * A bound account shows its name; an unbound one the accent-coloured "去绑定".
     */
    private void showBinding(TextView view, boolean bound, String name) {
        // A bound account with no name still reads "已绑定", never an empty text.
        if (bound) {
            view.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary));
            view.setText(TextUtils.isEmpty(name) ? "已绑定" : name);
        } else {
            view.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            view.setText("去绑定");
        }
    }

    /**
     * The channel values SelectChannelActivity stores: 3 boys, 4 girls, 2 everything.
     */
    private String channelName(int channel) {
        if (channel == 3) {
            return "男生";
        } else if (channel == 4) {
            return "女生";
        }
        return "全部";
    }

    /**
     * The user is read once per click. For a null user, the unbind calls get false as their bound
     * flag.
     */
    public void onViewClicked(View view) {
        UserInfo user = AccountManager.getInstance().getUser();
        switch (view.getId()) {
            case R.id.tv_logout:
                // Logout goes through refreshLogin, then closes this screen.
                AccountManager.getInstance().refreshLogin();
                finish();
                break;
            case R.id.rl_user_name:
                startActivityForResult(new Intent(this, ChangeUserNameActivity.class), REQUEST_CHANGE_NAME);
                break;
            case R.id.rl_select_channel:
                Navigator.startActivity(this, SelectChannelActivity.class);
                break;
            case R.id.rl_user_WeChat:
                // The WeChat row passes 2 and the QQ row passes 4, with the current bind flag and
                // the view that shows the result.
                AccountManager.getInstance().unbindAccount(this, 2, user != null && user.is_bind_weixin, userWeChatName);
                break;
            case R.id.rl_user_QQ:
                AccountManager.getInstance().unbindAccount(this, 4, user != null && user.is_bind_qq, userQQName);
                break;
            default:
                // Photo, sex and birthday have no server call to change them.
                ToastUtils.showShort("暂不支持修改");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new name travels in the "userName" extra; a cancelled or empty result changes
        // nothing.
        if (requestCode == REQUEST_CHANGE_NAME && resultCode == RESULT_NAME_CHANGED && data != null) {
            changeUserName(data.getStringExtra("userName"));
        }
        // A WeChat or QQ binding started here answers through this activity.
        if (AccountManager.getInstance().getLoginCall() != null) {
            // Every result is forwarded here, whatever its request code, because a third-party
            // binding answers through this activity.
            AccountManager.getInstance().getLoginCall().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void changeUserName(String name) {
        // An empty name sends no request.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
        } catch (JSONException e) {
            // If the JSON can't be built, the change is dropped without a message.
            return;
        }
        // The body is the JSON object {"name": name}, sent for the current user's id.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        APIManager.get().getApi().changeUserInfo(AccountManager.getInstance().getUserId(), body)
                .enqueue(new ResponseResultCallback<UserInfo>() {
                    @Override
                    protected void onSuccess(Call<UserInfo> call, UserInfo userInfo) {
                        // The answer can arrive after the screen has closed, so views are touched
                        // only while it is alive.
                        if (isDestroyed() || isFinishing() || userInfo == null) {
                            return;
                        }
                        // The stored user is updated first, so a later showUser from onResume
                        // shows the new name too.
                        AccountManager.getInstance().updateUser(userInfo);
                        mUserName.setText(userInfo.name);
                        ToastUtils.showShort("修改成功");
                    }

                    @Override
                    protected void onFail(Call<UserInfo> call, APIError error) {
                        super.onFail(call, error);
                        // A toast appears only when the server gave a message for the user;
                        // otherwise super.onFail alone handles the error.
                        if (error != null && !TextUtils.isEmpty(error.errorUserMsg)) {
                            ToastUtils.showShort(error.errorUserMsg);
                        }
                    }
                });
    }
}
