/*
 * Static helpers for app-wide actions: closing every activity and ending the process, opening a
 * URL, registering a push token with the server, checking the OS version, and reading or writing
 * the system clipboard. openLink offers each URL to the router first and only falls back to its
 * own handling when the router declines.
 */
package com.galnolix.sugeng.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fold.router.UrlRouter;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.RegisterDevice;
import com.galnolix.sugeng.view.actvitity.WebActivity;
import com.orhanobut.logger.Logger;
import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;

/**
 * app相关帮助类，如打开安卓系统功能直接退出app等
 */

public class AppHelper {

    /**
     * Activities are finished first. The analytics agent then records the kill before the hot-fix
     * manager ends the process, because nothing runs once the process is gone.
     */
    public static void exitApp() {
        ActivityStackManager.getInstance().finishAllActivity();
        MobclickAgent.onKillProcess(Abase.getContext());
        SophixManager.getInstance().killProcessSafely();
    }

    public static boolean openLink(Context ctx, String url) {

        if (ctx == null) {
            return false;
        }

        if (StringUtils.isTrimEmpty(url)) {
            return false;
        }

        // A true result means the router handled the URL, so no other handling is tried.
        if (UrlRouter.open(ctx, url)) {
            return true;
        }

        // A category link the router rejected is retried as the fixed category path ending in
        // 9999, and that retry's result is returned unchanged.
        if (url.startsWith("bookapp://com.example.bookapp/category")) {
            return UrlRouter.open(ctx, "bookapp://com.example.bookapp/category/9999");
        }

        // The "http" prefix test already matches "https" links. Both kinds open WebActivity, with
        // the URL passed under the "url" extra.
        if (url.startsWith("http") || url.startsWith("https")) {
            Intent intent = new Intent(ctx, WebActivity.class);

            Bundle extras = new Bundle();
            extras.putString("url", url);
            intent.putExtras(extras);

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the application context.
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ctx.startActivity(intent);

            // overridePendingTransition is an Activity method, so the forward animation only
            // applies when the caller is an activity.
            if (ctx instanceof Activity) {
                ((Activity) ctx).overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
            }

            return true;
        }

        // Reached only for a non-web link that the router rejected.
        return false;
    }

    /**
     * The request is queued with Retrofit's enqueue, so the method returns before the server
     * answers. Both outcomes are only logged under the "push" tag.
     */
    public static void registerPushDevice(String deviceToken) {
        APIManager.get().getApi()
                .registerDevice(deviceToken)
                .enqueue(new ResponseResultCallback<RegisterDevice>() {
                    @Override
                    protected void onSuccess(Call<RegisterDevice> call, RegisterDevice data) {
                        Logger.t("push").e("ReisterDevice success: " + data.toString());
                    }

                    @Override
                    protected void onFail(Call<RegisterDevice> call, APIError error) {
                        Logger.t("push").e("ReisterDevice fail:" + error.errorCode);
                    }
                });
    }

    //6.0以上版本
    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClipboard(Context context, String label, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, content);
        // 将ClipData内容放到系统剪贴板里。
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 读取粘贴板内容
     */
    public static String readClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = null;
        // 如果剪贴板不为空
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first item of the primary clip is read. Null is returned when there is no
            // clipboard service, no clip, no items, or the item has no text.
            if (clip != null && clip.getItemCount() > 0) {

                ClipData.Item item = clip.getItemAt(0);

                CharSequence sequence = item.getText();
                // 非文本内容时没有文字
                if (sequence != null) {
                    content = sequence.toString();
                }

            }
        }
        return content;
    }
}
