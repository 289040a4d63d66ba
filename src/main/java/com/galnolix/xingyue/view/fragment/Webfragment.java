/*
 * Hosts one web page in a pull-to-refresh WebView and decides where each link the page opens
 * should go. onCreate reads the "url" argument. onViewCreated wires the refresh and page
 * listeners, builds the JS bridge and installs a custom client, then loads the page. For each
 * navigation, the client either hands the link to the in-app Router, opens it in a separate
 * WebActivity, or loads it in place, steered by the isFirstLoad, isFirstRedirect and loadInNewPage
 * flags that the page callbacks reset. Page callbacks toggle the spinner, swap in an error view,
 * push touch slop and the login token to the page, and login events re-inject headers or clear
 * cookies.
 */
package com.galnolix.xingyue.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fold.router.Router;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.xingyue.R;
import com.galnolix.xingyue.app.account.AccountHelper;
import com.galnolix.xingyue.config.router.RouterConfig;
import com.galnolix.xingyue.event.Event;
import com.galnolix.xingyue.event.EventDispatcher;
import com.galnolix.xingyue.model.api.APIManager;
import com.galnolix.xingyue.model.api.interceptor.CommonQueryParamterInterceptor;
import com.galnolix.xingyue.view.actvitity.WebActivity;
import com.galnolix.xingyue.view.base.BaseActivity;
import com.galnolix.xingyue.view.base.BaseFragment;
import com.galnolix.xingyue.view.webview.JsBridge;
import com.galnolix.xingyue.view.webview.NestedScrollingWebView;
import com.galnolix.xingyue.view.webview.WebCookieHelper;
import com.galnolix.xingyue.view.webview.WebViewHelper;
import com.galnolix.xingyue.view.widget.NumbSwipeRefreshLayout;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.Message;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 通用webview fragment
 */
public class Webfragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WebViewHelper.WebViewListener {

    /**
     * The url argument: loaded on start, reloaded by onRefresh after an error, and never opened as
     * a new page from this fragment.
     */
    private String mOrginUrl;
    /**
     * A link with this prefix is never loaded in place: its "uri" query parameter is appended to
     * the router scheme and host and opened natively.
     */
    private static final String ROUTER_MARK = APIManager.WEB_ENDPOINT + "launch";

    @BindView(R.id.webview)
    NestedScrollingWebView mWebview;

    @BindView(R.id.swipeLayout)
    NumbSwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;

    /**
     * isFirstLoad is true from onCreate until the first page finishes or fails. isFirstRedirect
     * marks navigations that happen during that first load. loadError decides whether onRefresh
     * reloads the current page or the original URL.
     */
    private boolean isFirstLoad, isFirstRedirect, loadError = false;
    private View mErrorView;
    /**
     * Once true, later http links other than mOrginUrl open in a separate WebActivity instead of
     * this WebView.
     */
    private boolean loadInNewPage;

    /**
     * js栏交互帮助类
     */
    private JsBridge mJsBridgeHelper;
    /**
     * haveToolbarVisibilityChange records that setupConfigByUrl found the toolbar GONE.
     * haveSendTouchSlop makes the touch slop message go out once per fragment instance.
     */
    private boolean haveToolbarVisibilityChange, haveSendTouchSlop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both early returns finish the host activity and leave isFirstLoad false.
        if (getArguments() == null) {
            //秒退页面
            getAttachActivity().finish();
            return;
        }
        mOrginUrl = getArguments().getString("url");
        if (StringUtils.isTrimEmpty(mOrginUrl)) {
            //url 为空，退出页面
            getAttachActivity().finish();
            return;
        }
        isFirstLoad = true;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        mWebview.setListener(this, this);
        // Created before the client is installed and before any page finishes, because
        // onPageFinished sends messages through it.
        mJsBridgeHelper = new JsBridge(mWebview);
        initWebviewSetting();
        if (getContext() != null) {
            mWebview.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        mWebview.loadUrl(mOrginUrl);
        // Applied right after loading, so the toolbar and pull-to-refresh are set before the first
        // onPageFinished.
        setupConfigByUrl(mOrginUrl);
    }

    /**
     * True only when the "launch" query parameter is exactly "new_page". For example,
     * "…/a?launch=new_page" gives true, while "…/a?launch=other" or an empty url gives false.
     */
    private boolean isUrlNeedNewPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String launchStr = uri.getQueryParameter("launch");
        if (!StringUtils.isTrimEmpty(launchStr) && TextUtils.equals(launchStr, "new_page")) {
            return true;
        } else {
            return false;
        }
    }

    public void initWebviewSetting() {
        try {
            Uri currentUri = Uri.parse(mOrginUrl);
            // Even if the original URL asks for new_page mode, shouldOverrideUrlLoading turns it
            // off again while the first load is still redirecting.
            if (isUrlNeedNewPage(mOrginUrl)) {
                loadInNewPage = true;
            }
            // The UA suffix and Authorization header are added only for the app's own host. When
            // logged out, the stored cookies are cleared so an old session is not sent.
            if (isAppHostUrl(currentUri.toString())) {
                mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + CommonQueryParamterInterceptor.getUAHeader());
                if (AccountHelper.getInstance().isLogin()) {
                    mWebview.addHttpHeader("Authorization", AccountHelper.getInstance().getTokenType() + " " + AccountHelper.getInstance().getToken());
                }
                if (!AccountHelper.getInstance().isLogin()) {
                    //清除历史cookie
                    WebCookieHelper.clearCookies(mWebview.getContext());
                }
            }
        } catch (Throwable throwable) {
            // A failure here is reported and logged, and the client below is still installed.
            if (throwable != null) {
                CrashReport.postCatchedException(throwable);
                Logger.t("CATCH_ERROR").b(throwable.toString());
            }
        }
        mWebview.setWebViewClient(new BridgeWebViewClient(mWebview) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败，取消加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isFirstLoad) {
                    //第一次跳转，肯定为非new_page模式
                    isFirstRedirect = true;
                    loadInNewPage = false;
                }
                // Bridge-scheme URLs skip all routing and go straight to the base bridge client.
                if (url.startsWith("wvjbscheme://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (!StringUtils.isTrimEmpty(url)) {
                    // Example: ROUTER_MARK + "?uri=/user/1" opens SCHEME + HOST + "/user/1", and
                    // Router.open's result tells the WebView whether the link was consumed. If
                    // parsing or opening throws, the link falls through to the checks below.
                    if (url.startsWith(ROUTER_MARK)) {
                        try {
                            Uri in = Uri.parse(url);
                            String uri = in.getQueryParameter("uri");
                            String router = RouterConfig.SCHEME + RouterConfig.HOST + uri;
                            return Router.open(getAttachActivity(), router);
                        } catch (Throwable throwable) {
                            if (throwable != null) {
                                CrashReport.postCatchedException(throwable);
                                Logger.t("CATCH_ERROR").b(throwable.toString());
                            }
                        }
                    }
                    // Outside the first load, one new_page link turns the mode on. Only a later
                    // first-load redirect turns it off again.
                    if (isUrlNeedNewPage(url) && !isFirstRedirect) {
                        loadInNewPage = true;
                    }

                    // With the mode on, an http(s) link different from mOrginUrl is opened in a
                    // new WebActivity, and returning true keeps this page where it is. Other
                    // schemes and the original URL still load here.
                    if (loadInNewPage && isValidHttpUrl(url) && !TextUtils.equals(mOrginUrl, url)) {
                        WebActivity.launcher.start(getAttachActivity(), url);
                        return true;
                    }
                }
                // In-place navigations re-apply the toolbar and refresh settings for the new URL.
                setupConfigByUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(final WebView webView, WebResourceRequest request) {
                Log.d("js",  "url "+request.getUrl());
                final String requestUrl = request.getUrl().toString();
                final BridgeWebView bridgeView = (BridgeWebView) webView;
                if (requestUrl.startsWith("wvjbscheme://__bridge_loaded__")) {
                    bridgeView.post(new Runnable() {
                        @Override
                        public void run() {
                            BridgeUtil.a(webView, "WebViewJavascriptBridge.js");
                            if (bridgeView.getStartupMessage() != null) {
                                for (Message m :bridgeView.getStartupMessage()) {
                                    bridgeView.a(m);
                                }
                                bridgeView.setStartupMessage(null);
                            }
                        }
                    });
                    return super.shouldInterceptRequest(webView, request);
                } else if (requestUrl.startsWith("wvjbscheme://return/")) {
                    bridgeView.post(new Runnable() {

                        @Override
                        public void run() {
                            bridgeView.b(requestUrl);
                        }
                    });
                    return super.shouldInterceptRequest(webView, request);
                } else if (requestUrl.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
                    bridgeView.post(new Runnable() {
                        @Override
                        public void run() {
                            bridgeView.g();
                        }
                    });
                    return super.shouldInterceptRequest(webView, request);
                } else {
                    return super.shouldInterceptRequest(webView, request);
                }
            }
        });
    }

    /**
     * 发送切换tab事件
     */
    private void postJumpTabEvent(int position) {
        Event event = new Event<>();
        event.code = 9;
        event.data = position;
        EventDispatcher.getInstance().post(event);
    }

    /**
     * Matches the endpoint host itself or any subdomain of it. With ENDPOINT "e.com", "a.e.com"
     * matches and "ae.com" does not, because of the leading dot. A URL with no host gives false.
     */
    private boolean isAppHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(APIManager.ENDPOINT) || host.endsWith("." + APIManager.ENDPOINT));
    }

    private boolean isValidHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * 哪些url 下禁用下啦刷新
     */
    private boolean needDisablePullRefresh(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return false;
    }

    /**
     * 设置刷新页面以及特殊配置
     */
    private void setupConfigByUrl(String url) {
        if (StringUtils.isTrimEmpty(url)) {
            return;
        }
        // Does nothing until the activity is attached and both views are bound. It then re-enables
        // pull-to-refresh for the URL and forces the toolbar visible.
        BaseActivity at = getAttachActivity();
        if (at != null && mSwipeLayout != null && mWebview != null) {
            if (needDisablePullRefresh(url)) {
                mSwipeLayout.setEnabled(false);
            } else {
                mSwipeLayout.setEnabled(true);
            }
            if (at.getToolbar().getVisibility() == View.GONE) {
                haveToolbarVisibilityChange = true;
            }
            ViewUtils.setGone(at.getToolbar(), false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mWebview != null) {
            // Forwards lifecycle calls so the page pauses and resumes with the fragment. The null
            // checks cover a view that was never created.
            mWebview.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebview != null) {
            mWebview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebview != null) {
            mWebview.onDestroy();
        }
        // With the bridge cleared, onBackPressed returns false from here on.
        mJsBridgeHelper = null;
        super.onDestroy();
    }

    /**
     * 将activity的结果回传给webview
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebview != null) {
            mWebview.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        // The WebView handles back only while the bridge is alive and a page URL exists. Otherwise
        // false lets the host activity handle the key.
        if (mWebview != null && mJsBridgeHelper != null && !TextUtils.isEmpty(mWebview.getUrl())) {
            return mWebview.onBackPressed();
        }
        return false;
    }

    @Override
    public void onPageStarted(String orgUrl, Bitmap favicon) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Cleared before the detach check, so later navigations are never treated as first-load
        // redirects.
        isFirstLoad = false;
        isFirstRedirect = false;
        if (getContext() == null || mSwipeLayout == null) {
            return;
        }
        loadError = false;
        // Shows the swipe layout again, which onPageError hid.
        ViewUtils.setInvisible(mSwipeLayout, false);
        setupConfigByUrl(url);
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        try {
            // Sends {function: "initTouchSlop", data: {touchSlop: n}} to the "touch" handler. If
            // this throws, the flag stays false and the next finished page tries again.
            if (!haveSendTouchSlop) {
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                JSONObject jo = new JSONObject();
                JSONObject jp = new JSONObject();
                jp.put("touchSlop", touchSlop);
                jo.put(JsBridge.JsMessageKey.getFunctionKey(), "initTouchSlop");
                jo.put(JsBridge.JsMessageKey.getDataKey(), jp);
                mJsBridgeHelper.callHandler("touch", jo.toString(), null);
                haveSendTouchSlop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token goes only to app-host pages, and only while logged in.
        if (mJsBridgeHelper != null && AccountHelper.getInstance().isLogin() && isAppHostUrl(url)) {
            mJsBridgeHelper.callHandler("tk", AccountHelper.getInstance().getToken(), null);
        }
    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            // Ends first-load handling and sets loadError so that onRefresh reloads mOrginUrl. It
            // also stops the spinner and disables pull-to-refresh while the error view covers the
            // page.
            isFirstLoad = false;
            loadError = true;
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(false);
            }
            view.stopLoading();
            mErrorView = View.inflate(getAttachActivity(), R.layout.layout_error, null);
            // The default error text is replaced by the network tip only when the device is
            // offline.
            if (!NetworkUtils.isConnected()) {
                ((TextView) mErrorView.findViewById(R.id.tip_content)).setText(R.string.error_net_tip);
            }
            mErrorView.findViewById(R.id.load_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button takes the same path as pull-to-refresh.
                    onRefresh();
                }
            });
            // Hides the swipe layout and adds the error view on top in the root layout.
            ViewUtils.setInvisible(mSwipeLayout, true);
            mRootLayout.addView(mErrorView);
        } catch (Throwable throwable) {
            if (throwable != null) {
                CrashReport.postCatchedException(throwable);
                Logger.t("CATCH_ERROR").b(throwable.toString());
            }
        }

    }


    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String referer) {
        WebViewHelper.startDownload(getAttachActivity(), url, userAgent);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Page titles replace the toolbar title whenever the activity and toolbar exist.
        BaseActivity at = getAttachActivity();
        if (at != null && at.getToolbar() != null) {
            at.getToolbar().setTitle(title);
        }
    }

    @Override
    public void onUrlChange(String url) {

    }

    @Override
    public void onRefresh() {
        if (mWebview != null) {
            // Removes the error view before loading, so it does not cover the new page.
            if (mErrorView != null) {
                mRootLayout.removeView(mErrorView);
                mErrorView = null;
            }
            // After an error, the original URL is loaded again rather than reloading the failed
            // one.
            if (loadError) {
                mWebview.loadUrl(mOrginUrl);
            } else {
                mWebview.reload();
            }
        }
    }

    /**
     * 处理登录登出事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    @Keep
    public void onEvent(Event event) {
        // Code 1 carries a Boolean. On true, the UA and (for app-host pages) Authorization are
        // re-injected and the current URL is loaded again. Code 1 delivery is then cancelled
        // whether or not data is true, so lower-priority subscribers never see it. Code 2 clears
        // cookies.
        if (event != null) {
            if (event.code == 1) {
                if ((Boolean) event.data) {
                    //重新注入UA 和authorization
                    if (mWebview != null && !StringUtils.isTrimEmpty(mWebview.getUrl())) {
                        mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + CommonQueryParamterInterceptor.getUAHeader());
                        if (isAppHostUrl(mWebview.getUrl())) {
                            mWebview.addHttpHeader("Authorization", AccountHelper.getInstance().getTokenType() + " " + AccountHelper.getInstance().getToken());
                        }
                        mWebview.loadUrl(mWebview.getUrl());
                    }
                }
                EventDispatcher.getInstance().cancelEventDelivery(event);
            } else if (event.code == 2) {
                WebCookieHelper.clearCookies(mWebview.getContext());
            }
        }
    }

    public NestedScrollingWebView getWebview() {
        return mWebview;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Registers this fragment with the event bus so onEvent receives login and logout events.
        return true;
    }
}
