// Stands in for the com.fold dialog library (not served here): its notice dialog with a title and
// a row of buttons drawn with a colour gradient and rounded corners; every button closes it.
package com.fold.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fold.dialog.animation.BaseAnimatorSet;
import com.fold.dialog.widget.base.BaseDialog;

public class AuthDialog extends BaseDialog<AuthDialog> {

    /** Buttons side by side, each filled with the gradient. */
    public static final int STYLE_FILLED = 1;

    private LinearLayout mLlContainer;
    private TextView mTvTitle;
    private LinearLayout mLlBtns;

    private String mTitle;
    private float mTitleSize = 18f;
    private int mGravity = Gravity.CENTER;
    private int mBgColor = Color.WHITE;
    private float mCornerRadius = 3f;
    private float[] mButtonCornerRadii = {0f, 0f};
    private int[] mGradientColors = {Color.GRAY, Color.GRAY};
    private int mStyle = STYLE_FILLED;
    private String[] mButtons = {"确定"};

    public AuthDialog(Context context) {
        super(context);
        widthScale(0.75f);
    }

    @Override
    public View onCreateView() {
        mLlContainer = new LinearLayout(mContext);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlBtns = new LinearLayout(mContext);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mLlContainer.addView(mLlBtns, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(dp2px(mCornerRadius));
        mLlContainer.setBackground(bg);

        mTvTitle.setText(mTitle);
        mTvTitle.setGravity(mGravity);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        mTvTitle.setPadding(dp2px(20), dp2px(24), dp2px(20), dp2px(24));

        mLlBtns.removeAllViews();
        mLlBtns.setPadding(dp2px(15), 0, dp2px(15), dp2px(15));
        for (int i = 0; i < mButtons.length; i++) {
            TextView button = new TextView(mContext);
            button.setText(mButtons[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            GradientDrawable buttonBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mGradientColors);
            float radius = dp2px(mButtonCornerRadii[Math.min(i, mButtonCornerRadii.length - 1)]);
            buttonBg.setCornerRadius(radius);
            button.setBackground(buttonBg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp2px(40), 1);
            if (i > 0 && mStyle == STYLE_FILLED) {
                lp.leftMargin = dp2px(10);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mLlBtns.addView(button, lp);
        }
    }

    public AuthDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public AuthDialog setBackgroundColor(int color) {
        mBgColor = color;
        return this;
    }

    /** Corner radius of the dialog in dp. */
    public AuthDialog setCornerRadius(float radiusDp) {
        mCornerRadius = radiusDp;
        return this;
    }

    /** Gravity of the title text. */
    public AuthDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public AuthDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /** Title text size in sp. */
    public AuthDialog setTitleSize(float sizeSp) {
        mTitleSize = sizeSp;
        return this;
    }

    /** Corner radius in dp of each button, in order; the last value serves the rest. */
    public AuthDialog setCornerRadii(float[] radiiDp) {
        mButtonCornerRadii = radiiDp;
        return this;
    }

    /** Start and end colours of the buttons' gradient. */
    public AuthDialog setGradientColors(int[] colors) {
        mGradientColors = colors;
        return this;
    }

    /** How much the window behind the dialog is dimmed, from 0 to 1. */
    public AuthDialog setDimAmount(float amount) {
        if (getWindow() != null) {
            getWindow().setDimAmount(amount);
        }
        return this;
    }

    public AuthDialog setEnterAnimator(BaseAnimatorSet animator) {
        return showAnim(animator);
    }

    public AuthDialog setExitAnimator(BaseAnimatorSet animator) {
        return dismissAnim(animator);
    }

    public AuthDialog setStyle(int style) {
        mStyle = style;
        return this;
    }

    public AuthDialog setButtons(String[] buttons) {
        mButtons = buttons;
        return this;
    }
}
