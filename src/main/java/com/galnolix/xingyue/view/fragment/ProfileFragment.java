/*
 * Profile screen that shows the user's name, avatar, unread message badge, coin total, app version
 * and cache size, and sends taps on its rows to other screens. On each onResume, and on each
 * event-bus event with code 2, it reloads user info and balance from the API when logged in. When
 * logged out, it resets the header to a "click to log in" state. Taps on the avatar, name,
 * account, wallet and message rows go to login first when no user is logged in. The @BindView
 * fields are filled by ProfileFragment_ViewBinding.
 */
package com.galnolix.xingyue.view.fragment;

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
import com.galnolix.xingyue.R;
import com.galnolix.xingyue.navigation.ActivityLauncher;
import com.galnolix.xingyue.app.account.AccountHelper;
import com.galnolix.xingyue.app.account.UserInfo;
import com.galnolix.xingyue.manager.CacheManager;
import com.galnolix.xingyue.event.Event;
import com.galnolix.xingyue.model.api.APIError;
import com.galnolix.xingyue.model.api.APIManager;
import com.galnolix.xingyue.model.api.ResponseResultCallback;
import com.galnolix.xingyue.model.bean.UserBalance;
import com.galnolix.xingyue.model.glide.GlideApp;
import com.galnolix.xingyue.model.glide.GlideUtils;
import com.galnolix.xingyue.view.actvitity.AboutUsActivity;
import com.galnolix.xingyue.view.actvitity.AccountManageActivity;
import com.galnolix.xingyue.view.actvitity.MessageCenterActivity;
import com.galnolix.xingyue.view.actvitity.WalletActivity;
import com.galnolix.xingyue.view.base.BaseFragment;
import com.galnolix.xingyue.view.common.StatisticsHelper;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.profile_fl_avatar5)
    RoundedImageView mProfileAvatar;

    @BindView(R.id.tv_profile_username)
    TextView mProfileUsername;

    @BindView(R.id.profile_wallet_layout)
    View mProfileWalletLayout;

    @BindView(R.id.root_clear_cache)
    View mClearCacheView;

    @BindView(R.id.root_about_us)
    View mAboutUs;

    @BindView(R.id.root_check_update)
    View mCheckUpdate;

    @BindView(R.id.root_account_manage)
    View mAccountSetting;

    @BindView(R.id.profile_feedback_layout)
    View mFeedback;

    @BindView(R.id.tv_walletCount)
    TextView tvWalletCount;

    @BindView(R.id.tv_versionName)
    TextView tvVersionName;

    @BindView(R.id.tv_cache)
    TextView tvCache;

    @BindView(R.id.profile_message_layout)
    View mMessageCenter;

    @BindView(R.id.tv_messageCount)
    TextView tvMessageCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without an arguments bundle closes its host activity; nothing below
        // reads the arguments, they only have to be present.
        if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not applied from
        // a container.
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
        tvVersionName.setText(AppUtils.getAppVersionName());
        // isAdded guards the getContext call used to measure the cache size shown in tvCache.
        if (isAdded()) {
            String cache = CacheManager.getInstance().getCacheSize(getContext());
            tvCache.setText(cache);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means that coming back from the login, account or wallet screens shows
        // current data.
        updateUserInfo();
    }

    private void updateUserInfo() {

        // Returns early once detached, so no request starts without a host.
        if (!isAdded()) {
            return;
        }

        if (AccountHelper.getInstance().isLogin()) {
            // The handler stores the user info through AccountHelper before drawing it, and a null
            // body leaves both the stored info and the views as they were.
            APIManager.get().getApi().getUserInfo(AccountHelper.getInstance().getUserId()).a(
                    new ResponseResultCallback() {
                @Override
                protected void onSuccess(retrofit2.b_2 call, Object result) {
                    handleUserInfo(call, (UserInfo) result);
                }

                protected void handleUserInfo(retrofit2.b_2<UserInfo> call, UserInfo userInfo) {
                    if (userInfo == null) {
                        return;
                    }
                    AccountHelper.getInstance().saveUserInfo(userInfo);
                    setUserInfo(userInfo);
                }
            });
        } else { // 未登录状态
            // The views may not be bound yet, so all three are checked before the header is reset
            // to the logged-out state.
            if (mProfileUsername != null && mProfileAvatar != null && tvMessageCount != null) {
                tvMessageCount.setVisibility(View.GONE);
                mProfileUsername.setText("点击登录");
                mProfileAvatar.setImageDrawable(ContextCompat.getDrawable(getAttachActivity(), R.drawable.ic_profile_avatar));
            }
        }

        // The balance is a separate request, and its failure only hides the coin count; the user
        // info request is unaffected.
        if (AccountHelper.getInstance().isLogin()) {
            APIManager.get().getApi().getUserBalance(String.valueOf(AccountHelper.getInstance().getUserId())).a(
                new ResponseResultCallback() {
                    @Override
                    protected void onSuccess(retrofit2.b_2 call, Object result) {
                        handleUserBalance(call, (UserBalance) result);
                    }

                    @Override
                    protected void onFail(retrofit2.b_2 call, APIError e) {
                        super.onFail(call, e);
                        tvWalletCount.setVisibility(View.GONE);
                    }

                    protected void handleUserBalance(retrofit2.b_2<UserBalance> call, UserBalance balance) {
                        if (balance == null) {
                            return;
                        }
                        // The shown number is purchased plus gifted coins. For example, 30 bought
                        // and 5 gifted shows "35", and a total of 0 hides the count.
                        if ((balance.coinByPurchase + balance.coinByGift) != 0) {
                            tvWalletCount.setVisibility(View.VISIBLE);
                            tvWalletCount.setText((balance.coinByPurchase + balance.coinByGift) + "");
                        } else {
                            tvWalletCount.setVisibility(View.GONE);
                        }
                    }
                });
        } else {
            // Logged-out users see no coin count.
            tvWalletCount.setVisibility(View.GONE);
        }
    }

    private void setUserInfo(UserInfo userInfo) {
        if (mProfileUsername == null || userInfo == null) {
            return;
        }
        mProfileUsername.setText(userInfo.name);
        // The fallback drawable is the same default avatar set in the logged-out state.
        GlideUtils.loadImage(GlideApp.with(this), userInfo.avatar, mProfileAvatar, R.drawable.ic_profile_avatar);
        int unreadMsgCount = userInfo.unreadMsgCount;
        // Counts above 99 are capped to "99+", 0 hides the badge, and values 1 to 99 are shown as
        // they are, so 12 shows "12".
        if (unreadMsgCount > 99) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText("99+");
        } else if (unreadMsgCount == 0) {
            tvMessageCount.setVisibility(View.GONE);
        } else {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(unreadMsgCount + "");
        }
    }

    @Override
    public void onClick(View v) {
        // 需要用户数据的操作
        if (isViewActionLoginRequire(v) && !AccountHelper.getInstance().isLogin()) {
            ActivityLauncher.startLogin(getAttachActivity());
            return;
        }
        // The avatar and the name both open the account screen, just as the account row below
        // does.
        if (v == mProfileAvatar || v == mProfileUsername) {
            ActivityLauncher.startActivity(getAttachActivity(), AccountManageActivity.class);
        } else if (v == mProfileWalletLayout) {
            ActivityUtils.startActivity(getActivity(), WalletActivity.class);
            // Tracked rows send their own event name through StatisticsHelper after starting their
            // action.
            StatisticsHelper.sendEvent(getAttachActivity(), "WALLET");
        } else if (v == mAccountSetting) {
            ActivityUtils.startActivity(getAttachActivity(),AccountManageActivity.class);
            StatisticsHelper.sendEvent(getAttachActivity(), "ACCOUNT");
        } else if (v == mClearCacheView) {
            // The task handed to GlobalExecutor does its work only if isAttach() still holds when
            // it runs. The label is blanked and the toast is shown at once, without waiting for
            // the task.
            GlobalExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (isAttach()) {
                        Glide.b(Abase.getContext()).h();
                    }
                }
            });
            tvCache.setText("");
            ToastUtils.showShort("清除成功");
        } else if (v == mFeedback) {
            StatisticsHelper.openFeedback();
            StatisticsHelper.sendEvent(getAttachActivity(), "FEEDBACK");
        } else if (v == mAboutUs) {
            ActivityUtils.startActivity(getAttachActivity(), AboutUsActivity.class);
        } else if (v == mCheckUpdate) {
            Beta.checkUpgrade(true, true);
            StatisticsHelper.sendEvent(getAttachActivity(), "CHECK_UPDATE");
        } else if (v == mMessageCenter) {
            ActivityUtils.startActivity(getAttachActivity(), MessageCenterActivity.class);
        }
    }

    /**
     * Rows whose action needs a logged-in user; the cache, update, about and feedback rows work
     * without one.
     */
    private boolean isViewActionLoginRequire(View view) {
        return view == mProfileAvatar
                || view == mProfileUsername
                || view == mAccountSetting
                || view == mProfileWalletLayout
                || view == mMessageCenter;
    }

    /**
     * Delivered on the posting thread with priority 98. Only code 2 triggers a refresh; other
     * codes and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    @Keep
    public void onEvent(Event<Boolean> event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
        case 2:
            updateUserInfo();
            break;
        default:
            break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

}
