/*
 * Single shared instance that requests an SMS code for a phone number and runs a 60-second resend
 * countdown on the given button. sendAuthCode sets codeSent once a request finishes. reset
 * dismisses the dialog and cancels the countdown.
 */
package com.galnolix.sugeng.app.account.login.sms;

import android.os.CountDownTimer;
import android.widget.Button;

import com.galnolix.common.util.Abase;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.Sms;
import com.orhanobut.logger.Logger;

import retrofit2.Call;

public class AuthCodeManager {
  private boolean codeSent;
  private AuthCodeDialog dialog;
  private CountDownTimer countDownTimer;

  /**
   * The holder class defers creating the instance until getInstance is first called, and JVM class
   * initialization makes that creation happen once.
   */
  private static class InstanceHolder {
    private final static AuthCodeManager INSTANCE = new AuthCodeManager();
  }

  public static AuthCodeManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void sendAuthCode(String phone, final Button button) {
    // A blank or whitespace-only phone number shows a toast and returns before any request or
    // countdown starts.
    if (StringUtils.isTrimEmpty(phone)) {
      ToastUtils.showShort("手机号不能为空");
      ToastUtils.showShort("手机号不能为空");
      return;
    }

    APIManager.get().getApi().sendSMS(phone)
        .enqueue(new ResponseResultCallback() {
          @Override
          protected void onSuccess(Call call, Object o) {
            handleSuccess((Call<Sms>) call, (Sms) o);
          }

          protected void handleSuccess(Call<Sms> call, Sms body) {
            ToastUtils.showShort("短信已发送，请及时查收");
            codeSent = true;
          }

          @Override
          protected void onResponse204(Call call) {
            Logger.t("auth").i("204");
            codeSent = true;

            ToastUtils.showShort("短信已发送，请及时查收");
          }

          @Override
          protected void onFail(Call call, APIError responseError) {
            super.onFail(call, responseError);
            ToastUtils.showShort(responseError.errorUserMsg);
            codeSent = true;
          }
        });

    //本地countdown
    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setTextColor(Abase.getResources().getColor(R.color.colorAccent));
        button.setText(millisUntilFinished / 1000 + "秒");

      }

      @Override
      public void onFinish() {
        button.setEnabled(true);
        button.setTextColor(Abase.getResources().getColor(R.color.colorAccent));
        button.setText("重发验证码");
      }
    };

    countDownTimer.start();
  }

  public void setCodeSent(boolean codeSent) {
    this.codeSent = codeSent;
  }

  /**
   * The null checks let reset run when no dialog or timer exists; both fields end up null.
   */
  public void reset() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;

    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  /**
   * Always returns true.
   */
  public boolean canCancel() {
    return true;
  }
}
