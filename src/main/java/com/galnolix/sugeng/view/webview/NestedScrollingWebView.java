/*
 * Wraps the JsBridge web view so that touch scrolling is shared with a nested-scrolling parent and
 * page events reach one listener. setWebViewClient puts ListeningClient in front of the given
 * client, and each callback is passed first to that client and then to the listener. When a page
 * finishes, readOgFields runs a script, and its answer fills the share fields later. A page's file
 * picker is started through the fragment from setListeners. Its result must come back through
 * handleActivityResult, which completes the one callback still waiting. release ends this cycle
 * and must come last.
 */
package com.galnolix.sugeng.view.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view: the JsBridge web view that also takes part in nested scrolling (so a
 * surrounding pull-to-refresh or collapsing header follows the page), reports the page's events
 * to a {@link WebViewHelper.WebViewListener}, sends extra request headers with every http(s)
 * load, reads the page's og:title / og:description / og:image for sharing, and serves the
 * page's file pickers through its fragment.
 */
public class NestedScrollingWebView extends BridgeWebView implements NestedScrollingChild {

    /**
     * The host fragment must pass its onActivityResult calls to handleActivityResult. Only results
     * that carry this code are used.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x1f01;

    /**
     * The page runs this script and returns a three-string array. The title falls back to
     * document.title, the description to a plain description meta tag, and the image to an empty
     * string.
     */
    private static final String OG_SCRIPT = "(function(){function m(p){var e=document.querySelector("
            + "'meta[property=\"'+p+'\"],meta[name=\"'+p+'\"]');return e?e.getAttribute('content'):'';}"
            + "return [m('og:title')||document.title,m('og:description')||m('description'),m('og:image')];})()";

    /**
     * The nested-scroll helper is created after the super constructor returns, so every delegating
     * method below checks for null first.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * Holds the previous touch y, corrected for any distance the parent has moved this view.
     */
    private int lastY;
    /**
     * These arrays are reused on every move and filled in by the helper; index 1 holds the
     * vertical value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Sums every shift the parent has made during the current gesture, so each later event is
     * moved by the same amount. It resets to zero on ACTION_DOWN.
     */
    private int nestedOffsetY;

    /**
     * Stays null until the first putHeader call; loadUrl then sends these headers.
     */
    private Map<String, String> headers;
    private WebViewClient outerClient;
    /**
     * Held weakly so the view does not keep a finished fragment alive while a page is still open.
     */
    private WeakReference<Fragment> fragmentRef;
    private WebViewHelper.WebViewListener listener;
    /**
     * Holds the callback of the one file picker that is still open. Each callback must receive
     * exactly one value, either the chosen files or null, and the field is cleared after that.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * These stay null until a page has finished and the script's answer has been parsed. They then
     * keep the last parsed values.
     */
    private String ogTitle;
    private String description;
    private String ogIcon;

    public NestedScrollingWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * The fragment starts the file pickers; the listener hears of page loads, titles, URL
     * changes and downloads.
     */
    public void setListeners(Fragment fragment, WebViewHelper.WebViewListener listener) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.listener = listener;
        // Each call replaces the chrome client and the download listener, so only the last
        // fragment and listener are used.
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (NestedScrollingWebView.this.listener != null) {
                    NestedScrollingWebView.this.listener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimetype, null);
                }
            }
        });
    }

    /**
     * The header goes with every later http(s) load of this view.
     */
    public void putHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // The "http" prefix also covers https. Any other URL, or a load made while no headers are
        // set, goes out without extra headers.
        if (headers != null && !headers.isEmpty() && url != null && url.startsWith("http")) {
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * The client given here keeps its role; the view sits in front of it to report the page's
     * events to the listener.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        outerClient = client;
        // ListeningClient reads the outerClient field on every call, so setting another client
        // switches the target at once.
        super.setWebViewClient(new ListeningClient());
    }

    public String getOgTitle() {
        return ogTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getOgIcon() {
        return ogIcon;
    }

    /**
     * Back goes to the previous page of the history first; false when there is none.
     */
    public boolean handleBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, so the host can pass on all of its
        // results. When the picker is cancelled, parseResult gives null, which tells the page that
        // nothing was chosen.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    /**
     * Stops the page and frees the view; it can't be used afterwards.
     */
    public void release() {
        stopLoading();
        // A picker still open is answered with null, so the page is not left waiting on a view
        // that is about to be destroyed.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        listener = null;
        setWebChromeClient(null);
        setDownloadListener(null);
        // The view is taken out of its parent before destroy, so it is no longer drawn or laid out
        // once destroyed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private void readOgFields() {
        // The answer arrives asynchronously and after onPageFinished, so inside that call the
        // getters may still return the previous page's values.
        evaluateJavascript(OG_SCRIPT, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // evaluateJavascript passes the result as JSON text, so a JSON array holding
                    // three strings arrives here.
                    JSONArray fields = new JSONArray(value);
                    ogTitle = fields.optString(0);
                    description = fields.optString(1);
                    ogIcon = fields.optString(2);
                } catch (Exception e) {
                    // A page without a document (e.g. an error page) leaves the last values.
                }
            }
        });
    }

    // ---- nested scrolling ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The offsets are applied to a copy, so the caller's event is left unchanged; the copy is
        // recycled at the end.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive deltaY. Example: lastY 500, eventY 480 gives
                // 20. If the parent takes 8 first, 12 is left for the page. If the page scrolls
                // only 5, the remaining 7 is offered to the parent below.
                int deltaY = lastY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // Subtracting the parent's shift keeps the next delta measured against a fixed
                // point, even though the view itself has moved on screen.
                lastY = eventY - scrollOffset[1];
                int oldY = getScrollY();
                result = super.onTouchEvent(event);
                // The page's own scroll is measured as the change in scrollY across
                // super.onTouchEvent.
                int scrolledDeltaY = getScrollY() - oldY;
                int unconsumedY = deltaY - scrolledDeltaY;
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            // Every gesture starts a vertical nested scroll, so the parent can claim a share from
            // the first move onwards.
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            // Any other action, including up and cancel, ends the nested scroll after the page has
            // handled the event.
            default:
                result = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        event.recycle();
        return result;
    }

    /**
     * Each of these methods passes its call to the helper. With the helper still null they do
     * nothing or return false.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper != null && childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper != null && childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (childHelper != null) {
            childHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper != null && childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper != null && childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper != null && childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper != null && childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper != null && childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    // ---- clients ----

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onReceivedTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Returning false means no picker was shown, and the callback is left untouched in
            // that case.
            Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null || !fragment.isAdded()) {
                return false;
            }
            // If an earlier picker is still waiting, it gets null before the new one replaces it.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            try {
                fragment.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                filePathCallback = null;
                return false;
            }
            return true;
        }
    }

    /**
     * Hands every call on to the client set from outside (the JsBridge one by default) and tells
     * the listener about page starts, ends, errors and URL changes.
     */
    private class ListeningClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no outer client set, the WebView's default handling decides.
            return outerClient != null ? outerClient.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The string form carries the app's routing rules, so it decides for both forms.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return outerClient != null ? outerClient.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // In each event below, the outer client runs before the listener.
            if (outerClient != null) {
                outerClient.onPageStarted(view, url, favicon);
            }
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (outerClient != null) {
                outerClient.onPageFinished(view, url);
            }
            // Starts the share-field read for the page that has just finished loading.
            readOgFields();
            if (listener != null) {
                listener.onPageFinished(url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (outerClient != null) {
                outerClient.doUpdateVisitedHistory(view, url, isReload);
            }
            if (listener != null) {
                // This fires on every history update, including reloads.
                listener.onUrlChange(url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // With no outer client set, a certificate error always cancels the load.
            if (outerClient != null) {
                outerClient.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (outerClient != null) {
                outerClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (listener != null) {
                listener.onPageError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the page itself counts; a failed image or script leaves the page shown.
            if (request.isForMainFrame()) {
                // Main-frame errors are passed to the older form, so the outer client and the
                // listener receive both kinds of error through one method.
                onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }
    }
}
