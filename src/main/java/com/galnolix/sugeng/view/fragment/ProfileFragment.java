/*
 * Profile screen that shows the user's name, avatar, unread-message badge, coin total, cache size
 * and app version, and routes taps to account, wallet, cache clearing, feedback, update check,
 * about, message centre and server-environment screens. updateUserInfo runs on every onResume and
 * on every EventBus message with code 2. When signed in, it sends two independent asynchronous
 * requests, one for the profile and one for the balance. When signed out, it resets the views.
 * Each network callback checks attachment before touching views, because responses can arrive
 * after the fragment is gone. onClick sends signed-out users to login for the actions that need an
 * account.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galnolix.common.job.GlobalExecutor;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.UserInfo;
import com.galnolix.sugeng.event.EventMessage;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.UserBalance;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.navigation.Navigator;
import com.galnolix.sugeng.utils.CacheSizeHelper;
import com.galnolix.sugeng.view.actvitity.AboutUsActivity;
import com.galnolix.sugeng.view.actvitity.AccountManageActivity;
import com.galnolix.sugeng.view.actvitity.ChangeServerEnvActivity;
import com.galnolix.sugeng.view.actvitity.MessageCenterActivity;
import com.galnolix.sugeng.view.actvitity.WalletActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.common.CommonHelper;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_user_avatar)
    RoundedImageView mProfileAvatar;

    @BindView(R.id.tv_profile_username)
    TextView mProfileUsername;

    @BindView(R.id.tv_walletCount)
    TextView tvWalletCount;

    @BindView(R.id.tv_cache)
    TextView tvCache;

    @BindView(R.id.tv_versionName)
    TextView tvVersionName;

    @BindView(R.id.root_account_manage)
    View mAccountSetting;

    @BindView(R.id.root_clear_cache)
    View mClearCacheView;

    @BindView(R.id.root_check_update)
    View mCheckUpdate;

    @BindView(R.id.root_about_us)
    View mAboutUs;

    @BindView(R.id.profile_feedback_layout)
    View mFeedback;

    @BindView(R.id.profile_message_layout)
    View mMessageCenter;

    @BindView(R.id.change_env)
    View mChangeEnvView;

    @BindView(R.id.profile_wallet_layout)
    View mProfileWalletLayout;

    @BindView(R.id.tv_messageCount)
    TextView tvMessageCount;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of arguments is checked. Without them the host activity is finished,
        // and nothing further is set up here.
        if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout params are not applied.
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfileAvatar.setOnClickListener(this);
        mProfileWalletLayout.setOnClickListener(this);
        mProfileUsername.setOnClickListener(this);
        mAccountSetting.setOnClickListener(this);
        mClearCacheView.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mMessageCenter.setOnClickListener(this);
        mChangeEnvView.setOnClickListener(this);
        tvVersionName.setText(AppUtils.getAppVersionName());
        // Cache size is computed only while the fragment is added, since it needs a context.
        if (isAdded()) {
            String cacheSize = CacheSizeHelper.getInstance().getCacheSize(getContext());
            tvCache.setText(cacheSize);
        }
        // The server-environment entry is hidden whenever ignoreServerConfig is true.
        if (APIManager.ignoreServerConfig) {
            mChangeEnvView.setVisibility(View.GONE);
        } else {
            mChangeEnvView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets screens such as login or account management show
        // up-to-date data on return.
        updateUserInfo();
    }

    /**
     * The two requests are independent, and their callbacks may arrive in either order.
     */
    private void updateUserInfo() {
        if (!isAdded()) return;
        if (AccountManager.getInstance().isLoggedIn()) {
            APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId()).enqueue(new ResponseResultCallback() {
                @Override
                protected void onSuccess(Call _call, Object body) {
                    handleUserInfo(_call, (UserInfo) body);
                }

                protected void handleUserInfo(Call<UserInfo> _call, UserInfo userInfo) {
                    // The response may arrive after the fragment has been detached, so views are
                    // left alone in that case.
                    if (isDetached() || !isAttach()) {
                        return;
                    }
                    if (userInfo != null) {
                        // The fresh profile is stored in AccountManager first, so the shared
                        // account state matches what the screen then shows.
                        AccountManager.getInstance().updateUser(userInfo);
                        setUserInfo(userInfo);
                    }
                }
            });
        } else if (mProfileUsername != null && mProfileAvatar != null && tvMessageCount != null) {
            tvMessageCount.setVisibility(View.GONE);
            mProfileUsername.setText("点击登录");
            mProfileAvatar.setImageDrawable(ContextCompat.getDrawable(getAttachActivity(), R.drawable.ic_default_avatar));
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            APIManager.get().getApi().getUserBalance(String.valueOf(AccountManager.getInstance().getUserId()))
                    .enqueue(new ResponseResultCallback() {
                        @Override
                        protected void onSuccess(Call _call, Object body) {
                            handleBalance(_call, (UserBalance) body);
                        }

                        protected void handleBalance(Call<UserBalance> call, UserBalance body) {
                            if (body == null || isDetached()) {
                                return;
                            }
                            if (isAttach()) {
                                // The shown total is purchased plus gift coins. For example, 30 +
                                // 5 shows "35", while a sum of 0 hides the count.
                                if (body.coinByPurchase + body.coinByGift != 0) {
                                    tvWalletCount.setVisibility(View.VISIBLE);
                                    tvWalletCount.setText("" + (body.coinByPurchase + body.coinByGift));
                                } else {
                                    tvWalletCount.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        protected void onFail(Call _call, APIError ex) {
                            // On failure the count is hidden rather than left showing a stale
                            // value, as long as the fragment is still attached.
                            super.onFail(_call, ex);
                            if (isDetached() || !isAttach()) {
                                return;
                            }
                            tvWalletCount.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Signed-out users never see a coin count.
            tvWalletCount.setVisibility(View.GONE);
        }
    }

    private void setUserInfo(UserInfo userInfo) {
        // Returns early if the views are not bound yet or there is no profile to show.
        if (mProfileUsername == null || userInfo == null) {
            return;
        }
        mProfileUsername.setText(userInfo.name);
        GlideUtils.loadImage(GlideApp.with(this), userInfo.avatar, mProfileAvatar, R.drawable.ic_default_avatar);
        int messageCount = userInfo.unreadMsgCount;

        // The badge caps at "99+". For example, 150 shows "99+", 0 hides the badge, and 7 shows
        // "7". A negative count falls to the last branch and is shown as a number.
        if (messageCount > 99) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText("99+");
        } else if (messageCount == 0) {
            tvMessageCount.setVisibility(View.GONE);
        } else {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText("" + messageCount);
        }
    }

    @Override
    public void onClick(View v) {
        // 登录拦截
        if (isViewActionLoginRequire(v) && !AccountManager.getInstance().isLoggedIn()) {
            // The tapped action is dropped, not resumed after login, so the user must tap again
            // once signed in.
            Navigator.startLoginOrBindingPage(getAttachActivity());
            return;
        }
        // Avatar and name open account management through Navigator, while the account-settings
        // row uses ActivityUtils for the same screen.
        if (v == mProfileAvatar || v == mProfileUsername) {
            Navigator.startActivity(getAttachActivity(), AccountManageActivity.class);
        } else if (v == mProfileWalletLayout) {
            ActivityUtils.startActivity(getActivity(), WalletActivity.class);
            CommonHelper.logEvent(Abase.getContext(), "WALLET");
        } else if (v == mAccountSetting) {
            ActivityUtils.startActivity(getAttachActivity(), AccountManageActivity.class);
            CommonHelper.logEvent(Abase.getContext(), "ACCOUNT");
        } else if (v == mClearCacheView) {

            // Glide's disk-cache clearing has to run off the main thread, so it is handed to the
            // background executor.
            GlobalExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Skips clearing if the fragment is no longer attached when the task starts.
                    if (isAttach()) {
                        Glide.get(Abase.getContext()).clearDiskCache();
                    }
                }
            });
            // The size label and success toast appear immediately, before the background clearing
            // has finished.
            tvCache.setText("");
            ToastUtils.showShort("清除成功");
        } else if (v == mFeedback) {
            CommonHelper.openFeedback();
            CommonHelper.logEvent(Abase.getContext(), "FEEDBACK");
        } else if (v == mAboutUs) {
            ActivityUtils.startActivity(getAttachActivity(), AboutUsActivity.class);
        } else if (v == mCheckUpdate) {
            // Triggers Bugly's upgrade check and logs the event.
            Beta.checkUpgrade(true, true);
            CommonHelper.logEvent(Abase.getContext(), "CHECK_UPDATE");
        } else if (v == mMessageCenter) {
            ActivityUtils.startActivity(getAttachActivity(), MessageCenterActivity.class);
        } else if (v == mChangeEnvView) {
            ActivityUtils.startActivity(getAttachActivity(), ChangeServerEnvActivity.class);
        }
    }

    /**
     * Only these five views require login. Cache, update, about, feedback and environment actions
     * work while signed out.
     */
    private boolean isViewActionLoginRequire(View v) {
        return (v == mProfileAvatar || v == mProfileUsername || v == mAccountSetting
                || v == mProfileWalletLayout || v == mMessageCenter);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true makes the base class register this fragment with EventBus so that onEvent
        // receives messages.
        return true;
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    public void onEvent(EventMessage<Boolean> message) {
        if (message == null) return;
        // Only code 2 triggers a refresh, and every other code is ignored.
        switch (message.code) {
            case 2:
                updateUserInfo();
                return;
        }
    }
}
