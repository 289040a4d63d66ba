// Stands in for the com.fold dialog library (not served here): the base of its dialogs (as
// BaseDialog in the FlycoDialog library): a window without title whose content view the subclass
// builds in onCreateView() and styles in setUiBeforShow(), sized by a share of the screen width,
// with optional show and dismiss animations.
package com.fold.dialog.widget.base;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.fold.dialog.animation.BaseAnimatorSet;

/**
 * A dialog with no title and a transparent window background. In onCreate, the subclass's
 * onCreateView() result is wrapped in a vertical LinearLayout, which is centred inside a
 * full-screen LinearLayout. A tap on the outer layout dismisses the dialog while cancel on touch
 * outside is on. onAttachedToWindow runs setUiBeforShow() first, sizes the inner layout to
 * mWidthScale of the screen width (0 wraps the content), then plays any show animation. dismiss()
 * plays the dismiss animation before superDismiss(), and back presses are ignored while either
 * animation runs.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected boolean mCancel = true;
    protected float mWidthScale = 1;
    protected LinearLayout mLlTop;
    protected LinearLayout mLlControlHeight;
    protected View mOnCreateView;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsShowAnim;
    private boolean mIsDismissAnim;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Builds the dialog's content view. */
    public abstract View onCreateView();

    /** Applies the settings to the views before the dialog shows. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView);
        mLlTop.addView(mLlControlHeight);
        setContentView(mLlTop, new ViewGroup.LayoutParams(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels));
        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancel) {
                    dismiss();
                }
            }
        });
        mOnCreateView.setClickable(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforShow();
        int width = mWidthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (mDisplayMetrics.widthPixels * mWidthScale);
        mLlControlHeight.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mShowAnim != null) {
            mShowAnim.listener(new BaseAnimatorSet.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mIsShowAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsShowAnim = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsShowAnim = false;
                }
            }).playOn(mLlControlHeight);
        } else {
            BaseAnimatorSet.reset(mLlControlHeight);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancel = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void dismiss() {
        if (mDismissAnim != null && mLlControlHeight != null && isShowing()) {
            if (mIsDismissAnim) {
                return;
            }
            mDismissAnim.listener(new BaseAnimatorSet.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mIsDismissAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsDismissAnim = false;
                    superDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsDismissAnim = false;
                    superDismiss();
                }
            }).playOn(mLlControlHeight);
        } else {
            superDismiss();
        }
    }

    /** Dismisses at once, without the dismiss animation. */
    public void superDismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (mIsShowAnim || mIsDismissAnim) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    /** The dialog's width as a share of the screen width; 0 wraps the content. */
    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    protected int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
