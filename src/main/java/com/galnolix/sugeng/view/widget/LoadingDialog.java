/*
 * Builds a loading dialog's content in code. onCreateView lays out a vertical panel with a spinner
 * above a white message text. setUiBeforShow then adds the translucent rounded background and
 * fills in the message. The message is kept in a field, so it can be set before or after the view
 * exists.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fold.dialog.widget.base.BaseDialog;

/**
 * The app's loading dialog (shown by DialogHelper): a spinner over a message on a dark rounded
 * panel.
 */
public class LoadingDialog extends BaseDialog<LoadingDialog> {

    /**
     * Kept so that a message set before onCreateView runs is still applied in setUiBeforShow.
     */
    private String message;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
        // messageView is null until onCreateView runs; until then only the field is stored.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public View onCreateView() {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = dp2px(20);
        panel.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(mContext);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp2px(40), dp2px(40)));

        messageView = new TextView(mContext);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp2px(12);
        panel.addView(messageView, textParams);
        return panel;
    }

    @Override
    public void setUiBeforShow() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp2px(8));
        mOnCreateView.setBackground(background);
        messageView.setText(message);
        // An empty or null message hides the text, so the panel holds only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
