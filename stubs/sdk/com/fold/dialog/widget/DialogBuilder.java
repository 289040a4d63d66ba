// Stands in for the com.fold dialog library (not served here): its message dialog with a title, a
// content text and one to three buttons (as NormalDialog in the FlycoDialog library), set up by
// chained calls and shown with show(). Subclasses may build their own content in onCreateView()
// from the protected views.
package com.fold.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fold.dialog.listener.DialogButtonListener;
import com.fold.dialog.widget.base.BaseDialog;

public class DialogBuilder extends BaseDialog<DialogBuilder> {

    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected View mVLineTitle;
    protected TextView mTvContent;
    protected View mVLineHorizontal;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected View mVLineVertical;
    protected TextView mTvBtnMiddle;
    protected View mVLineVertical2;
    protected TextView mTvBtnRight;

    private String mTitle = "温馨提示";
    private int mTitleTextColor = Color.parseColor("#61AEDC");
    private float mTitleTextSize = 22f;
    private boolean mIsTitleShow = true;
    private int mTitleLineColor = Color.parseColor("#61AEDC");
    private String mContent;
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mContentTextColor = Color.parseColor("#383838");
    private float mContentTextSize = 17f;
    private int mBtnNum = 2;
    // Index 0 is the left button, 1 the right one, 2 the middle one.
    private final String[] mBtnTexts = {"取消", "确定", "继续"};
    private final int[] mBtnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000"), Color.parseColor("#8a000000")};
    private final float[] mBtnTextSizes = {15f, 15f, 15f};
    private final DialogButtonListener[] mBtnListeners = new DialogButtonListener[3];
    private int mBtnPressColor = Color.parseColor("#E3E3E3");
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private int mBgColor = Color.parseColor("#ffffff");
    private float mCornerRadius = 3f;

    public DialogBuilder(Context context) {
        super(context);
        widthScale(0.88f);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = new TextView(context);
        mTvBtnLeft.setGravity(Gravity.CENTER);
        mTvBtnMiddle = new TextView(context);
        mTvBtnMiddle.setGravity(Gravity.CENTER);
        mTvBtnRight = new TextView(context);
        mTvBtnRight.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView() {
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);

        mVLineTitle = new View(mContext);
        mLlContainer.addView(mVLineTitle);

        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        mVLineHorizontal = new View(mContext);
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);

        mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnLeft);

        mVLineVertical = new View(mContext);
        mVLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mVLineVertical);

        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnMiddle);

        mVLineVertical2 = new View(mContext);
        mVLineVertical2.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mVLineVertical2);

        mTvBtnRight.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnRight);

        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        // title
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(dp2px(20), dp2px(10), dp2px(0), dp2px(10));
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        if (mVLineTitle != null) {
            mVLineTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1)));
            mVLineTitle.setBackgroundColor(mTitleLineColor);
            mVLineTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        }

        // content
        mTvContent.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20));
        mTvContent.setMinHeight(dp2px(68));
        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mTvContent.setLineSpacing(0, 1.3f);

        // buttons: 1 shows the left one, 2 left and right, 3 left, middle and right
        if (mVLineHorizontal != null) {
            mVLineHorizontal.setBackgroundColor(mDividerColor);
        }
        if (mVLineVertical != null) {
            mVLineVertical.setBackgroundColor(mDividerColor);
            mVLineVertical.setVisibility(mBtnNum >= 2 ? View.VISIBLE : View.GONE);
        }
        if (mVLineVertical2 != null) {
            mVLineVertical2.setBackgroundColor(mDividerColor);
            mVLineVertical2.setVisibility(mBtnNum == 3 ? View.VISIBLE : View.GONE);
        }
        // With one button this stub shows the left one; FlycoDialog's NormalDialog shows only the
        // middle one then.
        mTvBtnMiddle.setVisibility(mBtnNum == 3 ? View.VISIBLE : View.GONE);
        mTvBtnRight.setVisibility(mBtnNum >= 2 ? View.VISIBLE : View.GONE);
        setupButton(mTvBtnLeft, 0);
        setupButton(mTvBtnRight, 1);
        setupButton(mTvBtnMiddle, 2);

        // background with rounded corners
        float radius = dp2px(mCornerRadius);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(radius);
        mLlContainer.setBackground(bg);
    }

    private void setupButton(TextView button, final int index) {
        button.setText(mBtnTexts[index]);
        button.setTextColor(mBtnTextColors[index]);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[index]);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mBtnPressColor));
        bg.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(bg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogButtonListener listener = mBtnListeners[index];
                if (listener != null) {
                    listener.onBtnClick();
                }
                // Here the dialog closes after every click. In NormalDialog a click closes it only
                // when that button has no listener, so a listener must dismiss it itself.
                dismiss();
            }
        });
    }

    public DialogBuilder isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public DialogBuilder content(String content) {
        mContent = content;
        return this;
    }

    public DialogBuilder contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return this;
    }

    public DialogBuilder contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return this;
    }

    public DialogBuilder contentTextSize(float contentTextSizeSp) {
        mContentTextSize = contentTextSizeSp;
        return this;
    }

    /** Number of buttons, 1 to 3. */
    public DialogBuilder btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalStateException("btnNum is [1,3]");
        }
        mBtnNum = btnNum;
        return this;
    }

    /** Button texts in the order left, right, middle. */
    public DialogBuilder btnText(String... btnTexts) {
        // A single text sets the left button here, where NormalDialog gives it to the middle
        // button. setOnBtnClickListener does the same with a single listener.
        System.arraycopy(btnTexts, 0, mBtnTexts, 0, Math.min(btnTexts.length, 3));
        return this;
    }

    public DialogBuilder btnTextColor(int... btnTextColors) {
        System.arraycopy(btnTextColors, 0, mBtnTextColors, 0, Math.min(btnTextColors.length, 3));
        return this;
    }

    public DialogBuilder btnTextSize(float... btnTextSizes) {
        System.arraycopy(btnTextSizes, 0, mBtnTextSizes, 0, Math.min(btnTextSizes.length, 3));
        return this;
    }

    public DialogBuilder bgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    /** Corner radius in dp. */
    public DialogBuilder cornerRadius(float cornerRadiusDp) {
        mCornerRadius = cornerRadiusDp;
        return this;
    }

    /**
     * Button listeners in the order left, right, middle; a click runs the listener, then closes
     * the dialog.
     */
    public void setOnBtnClickListener(DialogButtonListener... listeners) {
        System.arraycopy(listeners, 0, mBtnListeners, 0, Math.min(listeners.length, 3));
    }
}
