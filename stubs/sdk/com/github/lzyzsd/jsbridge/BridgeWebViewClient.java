// Stands in for the lzyzsd JsBridge library (not served here): the web view client that takes the
// bridge's own urls (message signals and returned data) away from normal loading, and injects the
// page-side script and the queued start-up messages when a page has loaded.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
        List<Message> startupMessage = webView.getStartupMessage();
        if (startupMessage != null) {
            for (Message m : startupMessage) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }
}
