/*
 * Shows a styled one-button message dialog and a single shared loading dialog. The loading dialog
 * lives in one static field. Both showing and dismissing it are posted to
 * FoApplication.weakHandler, so they run in posting order, and each show first dismisses any
 * dialog already held. Both paths skip activities that are destroyed or finishing, and each
 * loading show is meant to be paired with dismissLoading.
 */
package com.galnolix.sugeng.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.animation.FadeEnter.FadeEnter;
import com.galnolix.common.animation.FadeExit.FadeExit;
import com.galnolix.common.util.Abase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.FoApplication;
import com.galnolix.sugeng.view.widget.LoadingDialog;
import com.fold.dialog.listener.DialogButtonListener;
import com.fold.dialog.listener.DialogEventListener;
import com.fold.dialog.widget.DialogBuilder;

/**
 * app dialog
 */

public class DialogHelper {

    /**
     * Created and cleared only inside runnables posted to the handler, so at most one loading
     * dialog is tracked at a time.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Returns null when nothing was shown, which happens for a null context or for an activity
     * that is destroyed or finishing.
     */
    @Nullable
    public static DialogBuilder showDialog(Context ctx, String content, String btnText, DialogEventListener l) {
        if (ctx == null) {
            return null;
        }

        // Android cannot attach a dialog window to a destroyed or finishing activity, so such
        // callers get no dialog.
        if (ctx instanceof Activity) {
            Activity activity = ((Activity) ctx);
            if (activity.isDestroyed() || activity.isFinishing()) {
                return null;
            }
        }

        DialogBuilder dialogBuilder = new DialogBuilder(ctx);
        dialogBuilder.isTitleShow(false)
                .bgColor(ContextCompat.getColor(ctx, R.color.app_background))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(content)
                .btnNum(1)
                .contentTextColor(ContextCompat.getColor(ctx, R.color.textColorPrimary))
                .contentTextSize(18f)
                .btnTextSize((new float[]{18, 18}))
                .btnText(new String[]{btnText})
                .btnTextColor((new int[]{ContextCompat.getColor(ctx, R.color.colorAccent)}))
                .widthScale(0.75f)
                .showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .show();

        // The listener is attached after show(). With a null listener, no button listener is set
        // at all.
        if (l != null) {
            dialogBuilder.setOnBtnClickListener(new DialogButtonListener[]{l});
        }
        return dialogBuilder;
    }

    public static void showLoading(Context ctx, String msg) {
        showCancelableLoading(ctx, msg, false);
    }

    public static void showCancelableLoading(Context ctx, final String msg, final boolean cancelable) {
        if (ctx == null) {
            return;
        }

        final Context context = ctx;
        // The checks run when the posted runnable executes, not at call time, so an activity that
        // starts finishing in between is still caught.
        FoApplication.weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is dismissed first. This happens even if the new one is then
                // skipped because the activity is finishing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (context == null) return;

                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                }

                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(cancelable);
                // Outside touches never cancel the dialog; the cancelable argument only feeds
                // setCancelable.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.showAnim(new FadeEnter())
                        .dismissAnim(new FadeExit())
                        .widthScale(0.75f)
                        .show();
            }
        });

    }

    /**
     * Reads the field directly, so a show that is still queued on the handler is not yet reported
     * as showing.
     */
    public static boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /***
     * 显示默认文案的loading,数据请求完毕后请调用{@link #dismissLoading()}
     */
    public static void showDefaultLoading() {
        // Uses the top activity from the stack manager; if that is null, showCancelableLoading
        // returns without doing anything.
        showLoading(ActivityStackManager.getInstance().currentActivity(), Abase.getResources().getString(R.string.loading));
    }

    public static void showDefaultLoadingCancelable(boolean bool) {
        showCancelableLoading(ActivityStackManager.getInstance().currentActivity(), Abase.getResources().getString(R.string.loading), bool);
    }

    public static void dismissLoading() {
        FoApplication.weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // The field is cleared only when the dialog is showing. A dialog that exists but
                // is not showing stays in the field until the next show dismisses it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }
}
