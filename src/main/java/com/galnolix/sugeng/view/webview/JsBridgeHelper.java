package com.galnolix.sugeng.view.webview;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * The app's side of the JsBridge of one web view: messages to the page's handlers, each a JSON
 * object with the message name under {@link MessageKeys#nameKey()} and its payload under
 * {@link MessageKeys#dataKey()}.
 */
public class JsBridgeHelper {

    /**
     * These names must match what the page's scripts read and write.
     */
    public static class MessageKeys {
        public static String nameKey() {
            return "name";
        }

        public static String dataKey() {
            return "data";
        }
    }

    private final BridgeWebView webView;

    public JsBridgeHelper(BridgeWebView webView) {
        this.webView = webView;
        // Page messages that no named handler takes are answered by the default handler.
        webView.setDefaultHandler(new DefaultHandler());
    }

    /**
     * Calls the page's handler of that name; the answer, if any, comes to the callback.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        // The data goes to the bridge as given, so the caller builds the JSON with the keys above.
        webView.callHandler(handlerName, data, callback);
    }
}
