/*
 * Dialog that shows a server-issued image code with an input field, and moves itself up when the
 * soft keyboard would cover it. onCreateView has to run before the other steps, since it creates
 * the keyboard observer and the code view that attach, detach and setUiBeforShow then use. The
 * observer is registered on attach and removed on detach, so keyboard callbacks only arrive while
 * the dialog is in a window. Those callbacks animate the container's parent by translationY: up
 * when the keyboard shows, back to zero when it hides.
 */
package com.galnolix.sugeng.app.account.login.sms;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.utils.SoftKeyboardObserver;
import com.fold.dialog.widget.DialogBuilder;
import com.orhanobut.logger.Logger;

public class AuthCodeDialog extends DialogBuilder implements SoftKeyboardObserver.SoftKeyboardListener {

  private SoftKeyboardObserver keyboardHelper;
  private View authCodeView;
  private EditText codeInput;

  protected AuthCodeDialog() {
    super(null);
  }

  @Override
  public View onCreateView() {
    // The keyboard is observed on the current top Activity's content view, not on the dialog's own
    // window.
    View contentView = ActivityStackManager.getInstance().currentActivity()
        .findViewById(android.R.id.content);
    keyboardHelper = new SoftKeyboardObserver(contentView);

    // Builds the body from top to bottom: title, title divider, content text, the image-code
    // layout, a 1px horizontal line, then a row of three equal-weight 52dp buttons split by 1px
    // vertical lines.
    mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    mLlContainer.addView(mTvTitle);
    mVLineTitle = new View(mContext);
    mLlContainer.addView(mVLineTitle);
    mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    mLlContainer.addView(mTvContent);

    authCodeView = View.inflate(getContext(), R.layout.layout_authcode, null);
    mLlContainer.addView(authCodeView);

    mVLineHorizontal = new View(mContext);
    mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    mLlContainer.addView(mVLineHorizontal);

    mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(52), 1));
    mLlBtns.addView(mTvBtnLeft);

    mVLineVertical = new View(mContext);
    mVLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
    mLlBtns.addView(mVLineVertical);

    mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(52), 1));
    mLlBtns.addView(mTvBtnMiddle);

    mVLineVertical2 = new View(mContext);
    mVLineVertical2.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
    mLlBtns.addView(mVLineVertical2);

    mTvBtnRight.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(52), 1));
    mLlBtns.addView(mTvBtnRight);
    mLlContainer.addView(mLlBtns);

    return mLlContainer;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    keyboardHelper.addListener(this);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    keyboardHelper.removeListener(this);
  }


  @Override
  public void setUiBeforShow() {
    super.setUiBeforShow();

    authCodeView.setPadding(dp2px(15), 0, dp2px(15), dp2px(20));

    ImageView imageView = (ImageView) authCodeView.findViewById(R.id.authcode_img);

    codeInput = (EditText) authCodeView.findViewById(R.id.authcode_et);

    // Memory and disk caching are both off, so each load, including the reload on tap, requests
    // the image from the URL again instead of reusing a cached one.
    RequestOptions options = new RequestOptions()
        .centerInside()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .placeholder(R.color.white_50)
        .error(R.color.white_50);

    GlideUtils.loadImageWithOptions(GlideApp.with(authCodeView), APIManager.SECURITYCODE_PIC_CODE, imageView, options);

    // 点击验证码图片重新加载
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GlideUtils.loadImageWithOptions(GlideApp.with(authCodeView), APIManager.SECURITYCODE_PIC_CODE, imageView, options);
      }
    });
  }

  @Override
  public void onKeyboardShown(int keyboardHeight) {
    Logger.d((Object) ("----->show:" + keyboardHeight));
    // Translates the parent of mLlContainer rather than the container itself.
    ViewGroup mContentView = (ViewGroup) mLlContainer.getParent();

    int[] locations = new int[2];
    int x, y;
    mContentView.getLocationOnScreen(locations);
    x = locations[0];
    y = locations[1];
    Logger.d((Object) ("y = " + y + ",x=" + x));

    // bottom is the gap between the dialog's lower edge and the screen bottom. Example: screen
    // 1920, y 600 and height 800 give bottom 520. A 700px keyboard exceeds that, so the view
    // slides by -(700 - 520 + a 60px status bar) = -240 over 300ms.
    int bottom = ScreenUtils.getScreenHeight() - (y + mContentView.getHeight());
    Logger.d((Object) ("bottom = " + bottom + ", status=" + ScreenUtils.getStatusBarHeight()));
    Logger.d((Object) ("con-h = " + mContentView.getHeight()));
    if (keyboardHeight > bottom) {
      ObjectAnimator y_Animator = ObjectAnimator.ofFloat(
          mContentView,
          "translationY",
          0,
          -(keyboardHeight - bottom + ScreenUtils.getStatusBarHeight()));
      y_Animator.setDuration(300);
      y_Animator.setInterpolator(new AccelerateDecelerateInterpolator());
      y_Animator.start();
    }
  }

  @Override
  public void onKeyboardHidden() {
    Logger.d((Object) "----->hide");
    ViewGroup mContentView = (ViewGroup) mLlContainer.getParent();

    // Starts from the current offset, so a hide during or after the show animation returns
    // smoothly to 0.
    ObjectAnimator y_Animator = ObjectAnimator.ofFloat(
        mContentView,
        "translationY",
        mContentView.getTranslationY(),
        0);
    y_Animator.setDuration(300);
    y_Animator.setInterpolator(new AccelerateDecelerateInterpolator());
    y_Animator.start();
  }
}
