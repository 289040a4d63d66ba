/*
 * Edits the user's nickname. The field starts with the current name and input is capped at 10
 * characters. The header's save action hands the cleaned name back to the caller through setResult
 * rather than storing it. focusInput requests focus and asks for the soft keyboard.
 */
package com.galnolix.sugeng.view.actvitity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.UserInfo;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.header.DefaultHeaderView;
import com.galnolix.sugeng.view.widget.EditTextClear;

public class ChangeUserNameActivity extends BaseActivity {
  //region view
  @BindView(R.id.ed_userName)
  EditTextClear mEdUserName;
//endregion

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_user_name);

    //限制输入字符
    mEdUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    UserInfo userInfo = AccountManager.getInstance().getUser();
    // With no user info, the field keeps whatever text the layout gives it.
    if (userInfo != null) {
      mEdUserName.setText(userInfo.name);
    }

    focusInput(this, mEdUserName);
  }

  @Override
  protected void initBeforeCreate() {
    DefaultHeaderView headerView = new DefaultHeaderView.Builder(this)
        .setTitle("昵称")
        .setRightText("保存")
        .setRightClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Newline and tab characters are removed and the ends trimmed, so input made only of
            // spaces or line breaks counts as empty.
            String newName = mEdUserName.getText().toString().replaceAll("\n|\t|\n", "").trim();
            if (!TextUtils.isEmpty(newName)) {
              Intent intent = getIntent();
              intent.putExtra("userName", newName);
              // The caller receives result code 201 with the name under "userName" in
              // onActivityResult.
              setResult(201, intent);
              finish();
            } else {
              ToastUtils.showShort("昵称不能为空");
            }
          }
        })
        .build();
    headerView.rightTextView.setTextColor(ContextCompat.getColor(this, R.color.textColor4));
    headerView.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

  }

  /**
   * 聚焦输入
   */
  public static void focusInput(Activity activity, EditText text) {
    // The soft-input mode set below asks for the keyboard whenever the window gains focus, not
    // just once.
    text.setFocusable(true);
    text.setFocusableInTouchMode(true);
    text.requestFocus();
    activity.getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

  }
}
