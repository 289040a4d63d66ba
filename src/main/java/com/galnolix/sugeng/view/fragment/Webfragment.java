/*
 * Shows a web page inside the app: it reads a "url" argument, sets up a bridge-enabled WebView and
 * loads that URL. For app hosts, the page gets the app user agent and an Authorization header.
 * Navigation passes through a custom WebViewClient. That client sends router links to the in-app
 * router, opens some http links in a new WebActivity, and hands bridge traffic to the jsbridge
 * library. Page callbacks drive the refresh spinner, the toolbar, an error overlay with retry, and
 * pushing the touch slop and access token to page JavaScript. The isFirstLoad and isFirstRedirect
 * flags hold from onCreate until the first page finishes or fails, so redirects during that first
 * load stay in this page.
 */
package com.galnolix.sugeng.view.fragment;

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

import com.fold.router.UrlRouter;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.event.EventMessage;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.interceptor.CommonQueryParamterInterceptor;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.view.actvitity.WebActivity;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.webview.JsBridgeHelper;
import com.galnolix.sugeng.view.webview.LoginRedirectHelper;
import com.galnolix.sugeng.view.webview.NestedScrollingWebView;
import com.galnolix.sugeng.view.webview.WebViewHelper;
import com.galnolix.sugeng.view.widget.NumbSwipeRefreshLayout;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.Message;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Webfragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WebViewHelper.WebViewListener {

    /**
     * URLs starting with this prefix are router links, e.g. prefix + "?uri=/x" is opened as
     * AppLinkConfig scheme + packageName + "/x".
     */
    private static final String ROUTER_MARK = APIManager.WEB_ENDPOINT + "launch";

	@BindView(R.id.webview)
	NestedScrollingWebView mWebview;

	@BindView(R.id.swipeLayout)
	NumbSwipeRefreshLayout mSwipeLayout;

	@BindView(R.id.root_layout)
	FrameLayout mRootLayout;

	private JsBridgeHelper mJsBridgeHelper;

	/**
	 * Initial URL from the arguments; onRefresh loads it again after an error, and it is never
	 * opened in a new page from itself.
	 */
	private String mOrginUrl;
	/**
	 * Set by onPageError and cleared by onPageFinished; onRefresh uses it to choose between
	 * reload() and loading mOrginUrl again.
	 */
	private boolean loadError = false;
	private View mErrorView;
	/**
	 * Set once the touch slop has reached the page, so it is sent once per fragment.
	 */
	private boolean haveSendTouchSlop;

	/**
	 * True while navigations happen during the first load; it keeps launch=new_page from switching
	 * on new-page mode for those redirects.
	 */
	private boolean isFirstRedirect;
	/**
	 * Once true, later http navigations to URLs other than mOrginUrl open in a new WebActivity.
	 */
	private boolean loadInNewPage;
	/**
	 * Set in onCreate and cleared by the first onPageFinished or onPageError.
	 */
	private boolean isFirstLoad;

	/**
	 * Set by setupConfigByUrl when it finds the toolbar GONE before making it visible.
	 */
	private boolean haveToolbarVisibilityChange;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments or a non-blank url there is nothing to show, so the host activity is
		// finished and the rest of setup is skipped.
		if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        }
		mOrginUrl = getArguments().getString("url");
        if (StringUtils.isTrimEmpty(mOrginUrl)) {
            getAttachActivity().finish();
            return;
        }
        isFirstLoad = true;
        // A logged-out user is sent to login, but the page still loads in onViewCreated.
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginRedirectHelper.redirect(getContext());
        }
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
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

		// This fragment implements WebViewHelper.WebViewListener, so page events reach the
		// callbacks further down.
		mWebview.setListeners(this, this);
		mJsBridgeHelper = new JsBridgeHelper(mWebview);

		// Settings and the client must be in place before loadUrl so the first request gets the
		// header, the user agent and URL interception.
		initWebviewSetting();
		if (getContext() != null) {
            mWebview.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        mWebview.loadUrl(mOrginUrl);
		setupConfigByUrl(mOrginUrl);
	}

    /**
     * True only when the launch query parameter equals exactly "new_page": "...?launch=new_page"
     * gives true, while "launch=New_Page" or no query gives false.
     */
    private boolean isUrlNeedNewPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String param = uri.getQueryParameter("launch");
        return !StringUtils.isTrimEmpty(param)
                && TextUtils.equals(param, "new_page");
    }

	/**
	 * For app hosts it appends the app user agent and adds "tokenType accessToken" as
	 * Authorization when logged in, or sends a logged-out user to login. A failure here is
	 * reported and logged, and the client below is still installed.
	 */
	public void initWebviewSetting() {
		try {
			Uri uri = Uri.parse(mOrginUrl);
            if (isUrlNeedNewPage(mOrginUrl)) {
                 loadInNewPage = true;
            }
			if (isAppHost(mOrginUrl)) {
				mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + CommonQueryParamterInterceptor.getUAHeader());
				if (AccountManager.getInstance().isLoggedIn()) {
					mWebview.putHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
				}

				if (!AccountManager.getInstance().isLoggedIn()) {
					LoginRedirectHelper.redirect(mWebview.getContext());
				}
			}
		} catch (Throwable e) {
			CrashReport.postCatchedException(e);
			Logger.t("CATCH_ERROR").e(e.toString());
		}

		mWebview.setWebViewClient(new BridgeWebViewClient(mWebview) {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // During the first load every navigation counts as a redirect and resets new-page
                // mode, so an original URL with launch=new_page does not push its own redirects
                // into new activities.
                if (isFirstLoad) {
                    isFirstRedirect = true;
                    loadInNewPage = false;
                }

				// Bridge scheme URLs are handled entirely by BridgeWebViewClient.
				if (url.startsWith("wvjbscheme://")) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				if (!StringUtils.isTrimEmpty(url)) {

                    // Router links are handed to the in-app router instead of being loaded
                    if (url.startsWith(ROUTER_MARK)) {
                        // If parsing or routing throws, the error is reported and the URL falls
                        // through to the normal checks below.
                        try {
                            Uri uri = Uri.parse(url);
                            String destUrl = uri.getQueryParameter("uri");
                            String routerUrl = AppConstants.AppLinkConfig.scheme + AppConstants.AppLinkConfig.packageName + destUrl;

                            // The router's result decides whether the WebView skips this load.
                            return UrlRouter.open(getAttachActivity(), routerUrl);
                        } catch (Throwable e) {
                            CrashReport.postCatchedException(e);
                            Logger.t("CATCH_ERROR").e(e.toString());
                        }
                    }

                    // After the first load, a launch=new_page link switches on new-page mode, and
                    // the mode stays on for later navigations.
                    if (isUrlNeedNewPage(url) && !isFirstRedirect) {
                        loadInNewPage = true;
                    }

                    if (loadInNewPage && isValidHttpUrl(url) && !TextUtils.equals(mOrginUrl, url)) {
                        WebActivity.Companion.launch(getAttachActivity(), url);
                        return true;
                    }
                }
                // Pull-refresh and toolbar state follow the URL being navigated to before the
                // bridge client handles it.
                setupConfigByUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
				// This callback is not on the UI thread, so every bridge action is posted to the
				// view.
				String url = request.getUrl().toString();
				Log.d("js", "url " + request.getUrl());
				final BridgeWebView bridge = (BridgeWebView) view;
				// When the bridge loads, the local bridge script is injected and any queued
				// startup messages are dispatched. The list is then cleared so they are sent only
				// once.
				if (url.startsWith("wvjbscheme://__bridge_loaded__")) {
					bridge.post(new Runnable() {
						@Override
						public void run() {
							BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");

							if (bridge.getStartupMessage() != null) {
								for (Message m : bridge.getStartupMessage()) {
									bridge.dispatchMessage(m);
								}
								bridge.setStartupMessage(null);
							}
						}
					});
				} else if (url.startsWith("wvjbscheme://return/")) {
					// Hands the return URL, which carries the data, to the bridge.
					bridge.post(new Runnable() {
						@Override
						public void run() {
							bridge.handlerReturnData(url);
						}
					});
				} else if (url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
					// Asks the bridge to fetch the messages JavaScript has queued.
					bridge.post(new Runnable() {
						@Override
						public void run() {
							bridge.flushMessageQueue();
						}
					});
				} else {
					return super.shouldInterceptRequest(view, request);
				}
				return super.shouldInterceptRequest(view, request);
			}
		});
	}

	/**
	 * Posts event code 9 with the tab id through EventDispatcher.
	 */
	private void postJumpTabEvent(int tabId) {
        EventMessage<Integer> eventMessage = new EventMessage();
        eventMessage.code = 9;
        eventMessage.data = tabId;
        EventDispatcher.getInstance().post(eventMessage);
    }

	/**
	 * A prefix check, so any string starting with "http" passes, https included.
	 */
	private boolean isValidHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.startsWith("http") || url.startsWith("https");
	}

	/**
	 * For an endpoint value V, host V or "a.V" matches. "xV" does not, because the suffix must
	 * include the dot.
	 */
	private boolean isAppHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals(APIManager.WEB_ENDPOINT_WITHOUT_PREFIX)
				|| host.endsWith("." + APIManager.WEB_ENDPOINT_WITHOUT_PREFIX));
	}

	/**
	 * True for any non-empty URL, so setupConfigByUrl turns pull-to-refresh off for every URL it
	 * reaches.
	 */
	private boolean needDisablePullRefresh(String url) {
		return !TextUtils.isEmpty(url);
	}

	private void setupConfigByUrl(String url) {
	    if (StringUtils.isTrimEmpty(url)) {
	        return;
        }
        // The host activity must be a BaseActivity. Callbacks can arrive after the views or
        // activity are gone, hence the null checks.
        BaseActivity activity = (BaseActivity) getAttachActivity();
        if (activity == null || mSwipeLayout == null || mWebview == null) {
            return;
        }
		if (needDisablePullRefresh(url)) {
			mSwipeLayout.setEnabled(false);
		} else {
			mSwipeLayout.setEnabled(true);
		}
		if (activity.getToolbar().getVisibility() == View.GONE) {
			haveToolbarVisibilityChange = true;
		}
        // The toolbar is made visible for every configured URL.
        ViewUtils.setGone(activity.getToolbar(), false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView is resumed and paused with the fragment.
		if (mWebview != null) {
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
			// The WebView is released before super.onDestroy. Clearing mJsBridgeHelper makes
			// onBackPressed return false from then on.
			mWebview.release();
		}
		mJsBridgeHelper = null;

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mWebview != null) {
			// Results of activities started on the WebView's behalf are passed back to it.
			mWebview.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true when the WebView handled back. It needs the bridge helper and a loaded URL;
	 * otherwise false lets the host handle back.
	 */
	public boolean onBackPressed() {
		if (mWebview != null
				&& mJsBridgeHelper != null
				&& !TextUtils.isEmpty(mWebview.getUrl())) {

			return mWebview.handleBackPressed();
		}
        return false;
    }

    @Override
	public void onPageStarted(String url, Bitmap favicon) {
		// The spinner shows on every page start and stops in onPageFinished or onPageError.
		if (mSwipeLayout != null) {
			mSwipeLayout.setRefreshing(true);
		}
	}

	@Override
	public void onPageFinished(String url) {
	    // The first-load phase ends here, before the context check, so the flags reset even when
	    // the fragment is detached.
	    isFirstLoad = false;
	    isFirstRedirect = false;
	    if (getContext() == null) {
            return;
        }

		if (mSwipeLayout == null) {
            return;
        }

		loadError = false;

        // Shows the swipe layout again, which onPageError had hidden.
        ViewUtils.setInvisible(mSwipeLayout, false);
        setupConfigByUrl(url);

		if (mSwipeLayout != null) {
			mSwipeLayout.setRefreshing(false);
		}
		try {
			// Sends {name: "initTouchSlop", data: {"touchSlop": slop}} to the "touch" handler,
			// e.g. slop 24, using MessageKeys for the key names. If anything throws, the flag
			// stays false and the next finished page tries again.
			if (!haveSendTouchSlop) {
				int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				JSONObject objectOut = new JSONObject();
				objectOut.put(JsBridgeHelper.MessageKeys.nameKey(), "initTouchSlop");
				JSONObject objectIn = new JSONObject();
				objectIn.put("touchSlop", touchSlop);
				objectOut.put(JsBridgeHelper.MessageKeys.dataKey(), objectIn);
				mJsBridgeHelper.callHandler("touch", objectOut.toString(), null);
				haveSendTouchSlop = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The access token goes to the "tk" handler on every finished app-host page while logged
		// in.
		if (mJsBridgeHelper != null && AccountManager.getInstance().isLoggedIn() && isAppHost(url)) {
			mJsBridgeHelper.callHandler("tk", AccountManager.getInstance().getAccessToken(), null);
		}
	}

	@Override
	public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
		try {
            // The first-load phase ends, and loadError makes a retry load mOrginUrl instead of the
            // failed URL.
            isFirstLoad = false;
		    loadError = true;
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(false);
            }
            view.stopLoading();
		    // A fresh error view is inflated and laid over the hidden swipe layout. When offline,
		    // its text becomes the network tip.
		    mErrorView = View.inflate(getAttachActivity(), R.layout.layout_error, null);
			if (!NetworkUtils.isConnected()) {
                ((TextView) mErrorView.findViewById(R.id.error_text)).setText(R.string.error_net_tip);
            }
            mErrorView.findViewById(R.id.error_reload_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry goes through onRefresh, which also removes this overlay.
                    onRefresh();
                }
            });
            ViewUtils.setInvisible(mSwipeLayout, true);
		    mRootLayout.addView(mErrorView);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
            Logger.t("CATCH_ERROR").e(e.toString());
        }
	}

	@Override
	public void onUrlChange(String url) {
	}

	@Override
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimeType, String extra) {
		// Downloads are handed to WebViewHelper with the page's user agent.
		WebViewHelper.downloadFile(getAttachActivity(), url, userAgent);
	}

	@Override
	public void onReceivedTitle(String title) {
		// The page title becomes the toolbar title.
		BaseActivity activity = (BaseActivity) getAttachActivity();
		if (activity != null && activity.getToolbar() != null) {
			activity.getToolbar().setTitle(title);
		}
	}

	@Override
	public void onRefresh() {
		if (mWebview != null) {
		    // The error overlay is removed before loading again.
		    if (mErrorView != null) {
		        mRootLayout.removeView(mErrorView);
		        mErrorView = null;
            }
			if (!loadError) {
				mWebview.reload();
			} else {
				mWebview.loadUrl(mOrginUrl);
			}
		}
	}

	@Keep
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
	public void onEvent(EventMessage eventMessage) {
		if (eventMessage != null) {
			if (eventMessage.code == 1) {
				boolean isLoading = (boolean) eventMessage.data;
				if (isLoading && mWebview != null && !StringUtils.isTrimEmpty(mWebview.getUrl())) {
					mWebview.getSettings().setUserAgentString(mWebview.getSettings().getUserAgentString() + " " + CommonQueryParamterInterceptor.getUAHeader());
					if (isAppHost(mWebview.getUrl())) {
						mWebview.putHeader("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
					}
					mWebview.loadUrl(mWebview.getUrl());
				}
			} else if (eventMessage.code == 2) {
				LoginRedirectHelper.redirect(mWebview.getContext());
			}
		}
	}

	/**
	 * Lets the host reach the WebView, e.g. for navigation state.
	 */
	public NestedScrollingWebView getWebview() {
		return mWebview;
	}
}
