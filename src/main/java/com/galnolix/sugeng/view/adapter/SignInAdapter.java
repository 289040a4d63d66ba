/*
 * Binds a row of daily sign-in cells from SignIn items. Each cell shows its day number with an
 * English ordinal suffix and a reward or status text coloured by is_check. The selected cell gets
 * a pressed background; by default that is the first item flagged as today. The second-to-last
 * cell swaps its reward text for a gift box. The last cell hides the normal cell and shows a
 * pending layout or a full-attendance layout, chosen by full_reward. Each bind also registers a
 * lifecycle observer on the activity that starts or stops loadingAnimation on resume and stop.
 */
package com.galnolix.sugeng.view.adapter;

import android.annotation.SuppressLint;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.SignIn;

import java.util.List;

public class SignInAdapter extends BaseRecyclerAdapter<SignIn, ViewHolder> {
    /**
     * Indexed by adapter position for every cell but the last, giving 1st, 2nd, 3rd and then th;
     * it holds seven entries.
     */
    private  String[] suffixes =new String[]{"st","nd","rd","th","th","th","th"};
    /**
     * -1 means none chosen yet; the first bound item with isToday claims the slot.
     */
    private int selectedPosition=-1;
    private FragmentActivity activity;
    private AnimationDrawable loadingAnimation;

    public SignInAdapter(int layoutResId, @Nullable List<SignIn> data,FragmentActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(ViewHolder helper, SignIn item) {
        ConstraintLayout signIn_conLay = helper.getView(R.id.signIn_conLay);
        TextView sign_item_idx = helper.getView(R.id.sign_item_idx);
        TextView tv = helper.getView(R.id.tv);
        // The + 1 is applied before the string concatenation, so position 2 shows "3", not "21".
        sign_item_idx.setText(helper.getAdapterPosition() + 1+"");

        TextView sign_giftNum = helper.getView(R.id.sign_giftNum);
        String is_check = item.getIs_check();
        // Only the three values checked, unchecked and patch_check change the text and colours.
        if (!TextUtils.isEmpty(is_check)) {
            if (is_check.equals("checked")) {
                sign_giftNum.setText("已签");
                sign_giftNum.setTextColor(ContextCompat.getColor(context,R.color.nb_read_menu_text));
                sign_item_idx.setTextColor(ContextCompat.getColor(context,R.color.nb_read_menu_text));
                tv.setTextColor(ContextCompat.getColor(context,R.color.nb_read_menu_text));
            }else if(is_check.equals("unchecked")){
                sign_giftNum.setText("+"+item.getReward()+"币");
                sign_giftNum.setTextColor(ContextCompat.getColor(context,R.color.textColor));
                sign_item_idx.setTextColor(ContextCompat.getColor(context,R.color.textColor));
                tv.setTextColor(ContextCompat.getColor(context,R.color.textColor));
            }else if(is_check.equals("patch_check")){//可补签
                sign_giftNum.setText("可补签");
                sign_giftNum.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
                sign_item_idx.setTextColor(ContextCompat.getColor(context,R.color.textColor));
                tv.setTextColor(ContextCompat.getColor(context,R.color.textColor));
            }
        }
        // Because the selection is assigned during binding, the first today item bound becomes the
        // default, and later binds compare against it.
        if (selectedPosition==-1 && item.isToday()){
            selectedPosition = helper.getAdapterPosition();
            signIn_conLay.setBackgroundResource(R.drawable.bg_daily_bonus_pressed);
        }else {
            if (selectedPosition==helper.getAdapterPosition()){
                signIn_conLay.setBackgroundResource(R.drawable.bg_daily_bonus_pressed);
            } else {
                signIn_conLay.setBackgroundResource(R.drawable.bg_daily_bonus_normal);
            }
        }
        // For a seven-item list, position 5 hides the reward text and passes true to setGone for
        // the gift box; every other position passes false.
        if (helper.getAdapterPosition() == data.size()-2){
            sign_giftNum.setVisibility(View.GONE);
            helper.setGone(R.id.sign_giftBox,true);
        }else {
            sign_giftNum.setVisibility(View.VISIBLE);
            helper.setGone(R.id.sign_giftBox,false);
        }
        /* 签到的最后一个 */
        LinearLayout last_item = helper.getView(R.id.last_item);
        FrameLayout lastFullSignInLayout = helper.getView(R.id.last_full_signIn);
        // Position size-1 (6 for seven items) never shows the regular cell. A full_reward above
        // zero picks the full-attendance layout; otherwise the pending last_item layout is shown.
        if (helper.getAdapterPosition() == data.size()-1){
            last_item.setVisibility(View.VISIBLE);
            signIn_conLay.setVisibility(View.GONE);

            if (item.getFull_reward()>0){//完成7次已签到
                last_item.setVisibility(View.GONE);
                lastFullSignInLayout.setVisibility(View.VISIBLE);
                int reward = item.getFull_reward();
            }else { //签到7次未完成
                last_item.setVisibility(View.VISIBLE);
                lastFullSignInLayout.setVisibility(View.GONE);
            }
        } else {
            lastFullSignInLayout.setVisibility(View.GONE);
            last_item.setVisibility(View.GONE);
            signIn_conLay.setVisibility(View.VISIBLE);
            // Non-last positions index suffixes directly, e.g. position 0 gives "st" and position
            // 3 gives "th".
            tv.setText(suffixes[helper.getAdapterPosition()]);
        }
        // The observer compares event names and touches loadingAnimation only when it is non-null,
        // so resume and stop have no effect while it is null.
        activity.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (Lifecycle.Event.ON_RESUME.name().equals(event.name())) {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                }else if (Lifecycle.Event.ON_STOP.name().equals(event.name())){
                    if (loadingAnimation!=null){
                        loadingAnimation.stop();
                    }
                }
            }
        });
    }
}
