package com.galnolix.sugeng.view.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.galnolix.common.util.ToastUtils;

/**
 * What a web screen hears from its {@link NestedScrollingWebView}, and the download of a file
 * that a page links to.
 */
public class WebViewHelper {

    public interface WebViewListener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(WebView view, int errorCode, String description, String failingUrl);

        void onUrlChange(String url);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimeType, String extra);

        void onReceivedTitle(String title);
    }

    /**
     * Hands the file to the system's download manager (into Downloads, with a notification when
     * done); without one the link opens in another app.
     */
    public static void downloadFile(Activity activity, String url, String userAgent) {
        if (activity == null || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only network URLs go to the download manager. Any other URL, a missing manager or a
        // failed enqueue opens the link in another app instead.
        if (manager != null && URLUtil.isNetworkUrl(url)) {
            try {
                DownloadManager.Request request = new DownloadManager.Request(uri);
                if (userAgent != null) {
                    // Uses the same user agent as the web view that asked for the download.
                    request.addRequestHeader("User-Agent", userAgent);
                }
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, null, null));
                manager.enqueue(request);
                ToastUtils.showShort("开始下载");
                return;
            } catch (Exception e) {
                // No storage to write to: the link is handed on instead.
            }
        }
        try {
            // Also reached when building or enqueueing the download threw.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("无法下载");
        }
    }
}
