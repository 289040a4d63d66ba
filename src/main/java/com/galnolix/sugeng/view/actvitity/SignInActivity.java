/*
 * Daily sign-in screen: it fetches the sign-in days, shows them in a four-column grid followed by
 * one extra full-attendance entry, and drives one action button whose text and clickability follow
 * the chosen or current day. Tapping a day stores it as the adapter's selected position; the
 * button sends that day to the API to sign in or make up a missed day. On success the list reloads
 * and a reward dialog may appear. A load failure swaps the grid group for an error layout with a
 * refresh action.
 */
package com.galnolix.sugeng.view.actvitity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fold.dialog.listener.DialogEventListener;
import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.APIService;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.DialogDescTextAttribute;
import com.galnolix.sugeng.model.bean.SignIn;
import com.galnolix.sugeng.navigation.Navigator;
import com.galnolix.sugeng.utils.DialogHelper;
import com.galnolix.sugeng.view.adapter.SignInAdapter;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.widget.GridSpacingDecoration;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 签到页面
 * <p>
 * 返回值中的is_check==checked表示今日已签
 */
public class SignInActivity extends BaseActivity {

    @BindView(R.id.bt_signIn)
    Button btSignIn;
    @BindView(R.id.signIn_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.header_iv_close)
    ImageView mIconBack;
    @BindView(R.id.ll_signIn_container)
    LinearLayout mLlSignInContainer;
    @BindView(R.id.tv_signIn_money)
    TextView tvSignInMoney;
    @BindView(R.id.tv_signIn_state)
    TextView tvSignInState;
    @BindView(R.id.stub_error_layout)
    ViewStub stubErrorLayout;
    @BindView(R.id.group_signIn)
    Group group_signIn;
    @BindView(R.id.container)
    ConstraintLayout mConstraintContainer;

    private SignInAdapter signInAdapter;

    /**
     * Starts empty and is handed to the adapter when the grid is built; loaded data later reaches
     * the adapter through setNewData().
     */
    List<SignIn> signInList = new ArrayList<>();
    /**
     * Null until the first load failure inflates the stub, then reused, because a ViewStub can be
     * inflated only once.
     */
    private View errorLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initRecyclerView();
        loadSignInData();
    }

    private void initRecyclerView() {
        // 兼容沉浸式讓出状态栏的高度
        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) mLlSignInContainer.getLayoutParams();
        // Content starts below the transparent status bar plus 30dp; the close icon gets just the
        // status bar height so it sits right under the bar.
        linearParams.setMargins(0, ScreenUtils.getStatusBarHeight() + ConvertUtils.dp2px(30), 0, 0);
        mLlSignInContainer.setLayoutParams(linearParams);
        ConstraintLayout.LayoutParams LayoutParamsIconBack = (ConstraintLayout.LayoutParams) mIconBack.getLayoutParams();
        LayoutParamsIconBack.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        mIconBack.setLayoutParams(LayoutParamsIconBack);

        mRecyclerView.setNestedScrollingEnabled(false);
        // Four columns. GridSpacingDecoration is given the same span count, so the two must change
        // together.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        signInAdapter = new SignInAdapter(R.layout.signin_item, signInList, this);
        int widthSpacing = ConvertUtils.dp2px(10);
        int heightSpacing = ConvertUtils.dp2px(21);
        // 10dp between columns and 21dp between rows.
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(4, widthSpacing, heightSpacing, false));
        mRecyclerView.setAdapter(signInAdapter);
    }

    private void loadSignInData() {
        // 获取签到数据
        showProgressDialog();
        APIManager.get().getApi().getSignIn()
                .enqueue(new ResponseResultCallback<List<SignIn>>() {
                    @Override
                    protected void onSuccess(Call<List<SignIn>> call, List<SignIn> data) {
                        closeProgressDialog();
                        showSignIns(data);
                    }

                    public void showSignIns(List<SignIn> signIns) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        // A null or empty list returns before the sign-in group is shown or the
                        // adapter gets any data.
                        if (CollectionUtils.isEmpty(signIns)) {
                            return;
                        }
                        group_signIn.setVisibility(View.VISIBLE);
                        group_signIn.updatePreLayout(mConstraintContainer);

                        signInAdapter.setNewData(signIns);
                        // 初始化按钮签到状态
                        int full_reward = 1;
                        for (int i = 0; i < signIns.size(); i++) {
                            final SignIn signIn = signIns.get(i);
                            // 今日签到，根据是否补签状态更新按钮
                            if (signIn.isToday() && signInAdapter.getSelectedPosition() == -1) {
                                updateSignInButton(signIn);
                            } else if (signInAdapter.getSelectedPosition() == i) { // 补签状态，根据点击位置更新
                                updateSignInButton(signIn);
                            }

                            String is_check = signIn.getIs_check();
                            if (TextUtils.isEmpty(is_check) || !is_check.equals("checked")) {
                                full_reward = 0;
                            }
                        }
                        // 末尾追加一项，用于展示全勤奖励
                        final SignIn signIn = new SignIn();
                        signIn.setFull_reward(full_reward);
                        signIns.add(signIns.size(), signIn);
                        signInAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                                // 最后一项为全勤奖励，不可选择
                                if (position != adapter.getData().size() - 1) {
                                    signInAdapter.setSelectedPosition(position);
                                    signInAdapter.notifyDataSetChanged();
                                    // The full redraw lets the adapter show the new selection; the
                                    // button is then relabeled for that day.
                                    updateSignInButton(signIns.get(position));
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFail(Call<List<SignIn>> call, APIError e) {
                        // A failed load closes the loader, shows the server's user-facing message
                        // and replaces the grid with the error layout.
                        closeProgressDialog();
                        Logger.e(e.errorCode + "====" + e.errorUserMsg);
                        ToastUtils.showShort(e.errorUserMsg);
                        showErrorLayout();
                    }
                });
    }

    private void showProgressDialog() {
        DialogHelper.showDefaultLoading();
    }

    private void closeProgressDialog() {
        DialogHelper.dismissLoading();
    }

    /**
     * Resets to no background and not clickable first, so a previously shown day's state never
     * carries over. An empty is_check stops there, leaving earlier labels and reward text.
     * "checked" stays disabled; "patch_check" shows the make-up cost and is clickable; "unchecked"
     * is clickable only for today. Any other non-empty value becomes clickable in the accent color
     * but keeps the old button text.
     */
    private void updateSignInButton(final SignIn signIn) {
        String is_check = signIn.getIs_check();
        btSignIn.setBackground(null);
        btSignIn.setClickable(false);
        if (TextUtils.isEmpty(is_check)) return;
        if (is_check.equals("checked")) {  // 今日已签
            tvSignInState.setText("今日已签");
            btSignIn.setTextColor(Color.WHITE);
            btSignIn.setText("坚持签到，有惊喜哦~");
        } else {
            btSignIn.setClickable(true);
            btSignIn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            tvSignInState.setText("快签到");
            if (is_check.equals("patch_check")) {  // 补签
                btSignIn.setBackgroundResource(R.drawable.btn_daily_bonus);
                btSignIn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                btSignIn.setText("补签花费" + signIn.getConsume() + "币");
                btSignIn.setClickable(true);
            } else if (is_check.equals("unchecked")) { // 立即领取
                if (signIn.isToday()) {  // 今日可签
                    btSignIn.setBackgroundResource(R.drawable.btn_daily_bonus);
                    btSignIn.setText("点我签到");
                    btSignIn.setClickable(true);
                } else {  // 点错日期没到时间不能签
                    btSignIn.setTextColor(Color.WHITE);
                    btSignIn.setText("没到日子，等着吧~");
                    btSignIn.setClickable(false);
                }
            }
        }
        // Reached for each non-empty is_check, so the reward amount matches the day the button
        // describes.
        tvSignInMoney.setText(signIn.getReward() + "");
    }

    @Override
    public void initImmersionBar() {
        // Any failure during status bar setup is reported to the crash reporter and logged instead
        // of crashing the screen.
        try {
            ImmersionBar immersionBar = getImmersionBar();
            if (immersionBar != null) {
                // An existing bar is destroyed before a new one is built for this activity.
                immersionBar.destroy();
            }
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.transparentStatusBar()
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .init();
        } catch (Throwable throwable) {
            if (throwable != null) {
                CrashReport.postCatchedException(throwable);
                Logger.t("CATCH_ERROR").e(throwable.toString());
            }
        }
    }

    @Override
    protected boolean needsImmersionBar() {
        return true;
    }

    private void showErrorLayout() {
        if (errorLayoutView == null) {
            // A ViewStub removes itself from its parent on inflate, so a second inflate() would
            // throw; hence the null check.
            errorLayoutView = stubErrorLayout.inflate();
        }
        // 兼容沉浸式让出状态栏的高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        if (mIconBack != null) {
            // measure(0, 0) uses UNSPECIFIED specs, giving the icon's natural height even before
            // layout; the error view then starts below the status bar and the header.
            mIconBack.measure(0, 0);
            int headerHeight = mIconBack.getMeasuredHeight();
            ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) errorLayoutView.getLayoutParams();
            linearParams.setMargins(0, statusBarHeight + headerHeight, 0, 0);
            errorLayoutView.setLayoutParams(linearParams);
        }

        btSignIn.setVisibility(View.VISIBLE);

        TextView errorText = errorLayoutView.findViewById(R.id.tv_error_text);
        errorText.setText("没有相关数据，请刷新");
        errorLayoutView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh retries the load and hides the error layout; another failure shows it
                // again through this method.
                loadSignInData();
                errorLayoutView.setVisibility(View.GONE);
            }
        });

        group_signIn.setVisibility(View.GONE);
        errorLayoutView.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.header_iv_close, R.id.bt_signIn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both bound views share this handler and are told apart by id.
            case R.id.header_iv_close:
                finish();
                break;
            case R.id.bt_signIn:
                if (signInAdapter == null) return;
                int currPosition = signInAdapter.getSelectedPosition();
                // -1 means no day is selected, so no request is sent.
                if (currPosition == -1) {
                    ToastUtils.showShort("请至少选择一天");
                    return;
                }
                APIService api = APIManager.get().getApi();
                // The API takes a 1-based day: grid position 0 is sent as 1, position 6 as 7.
                api.clickSignIn(currPosition + 1).enqueue(new ResponseResultCallback<SignIn>() {
                    @Override
                    protected void onSuccess(Call<SignIn> call, SignIn data) {
                        handleSignIn(call, data);
                    }

                    protected void handleSignIn(Call<SignIn> call, SignIn body) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        if (body == null) {
                            return;
                        }
                        // 更新签到数据
                        loadSignInData();
                        // A positive full_reward in the response shows the reward dialog; the
                        // highlight attribute's last argument is "赠送100币".length() - 1, which is 5
                        // for that six-character string.
                        if (body.getFull_reward() > 0) { // 签到任务刚刚完成
                            new HeaderImgDialog.Builder(getSupportFragmentManager())
                                    .setImgSrc(R.drawable.bg_daily_bonus_dialog)
                                    .setTitle("连续签到7天，获得惊喜奖励")
                                    .setTitleColor2(R.color.textColor)
                                    .setDesc("赠送100币")
                                    .setDescColor2(R.color.colorAccent)
                                    .setDescTextAttribute(new DialogDescTextAttribute(42, R.color.dialog_desc_highlight, 2, "赠送100币".length() - 1))
                                    .setCancelTxt(null)
                                    .setConfirmTxt("收下我的爱")
                                    .show();
                        }
                    }

                    @Override
                    protected void onFail(Call<SignIn> call, APIError e) {
                        if (e == null) return;
                        Logger.e(e.errorCode + "====" + e.errorUserMsg);
                        // The balance case is detected from errorMessage, while other failures
                        // only toast errorUserMsg; its dialog opens RechargeActivity on confirm.
                        if (StringUtils.equals("balance_not_enough_error", e.errorMessage)) {
                            new HeaderImgDialog.Builder(getSupportFragmentManager())
                                    .setDesc("余额不足，充值可以变强")
                                    .setCancelTxt("取消")
                                    .setConfirmTxt("去充值")
                                    .setConfirmClickListener(new DialogEventListener() {
                                        @Override
                                        public void onPositive() {
                                            Navigator.startActivity(SignInActivity.this, RechargeActivity.class);
                                        }
                                    })
                                    .setDescFontSize2(16)
                                    .show();
                        } else {
                            ToastUtils.showShort(e.errorUserMsg);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
