// Stands in for the lzyzsd JsBridge library (not served here): the bridge's URL scheme, the
// JavaScript calls made from Java, the parsing of the page's return URLs, and the loading of the
// page-side bridge script (from the app's assets when present, else the plain script below).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BridgeUtil {

    public static final String YY_OVERRIDE_SCHEMA = "wvjbscheme://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String EMPTY_STR = "";
    public static final String UNDERLINE_STR = "_";
    public static final String SPLIT_MARK = "/";

    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JAVASCRIPT_STR = "javascript:";

    /**
     * The page side of the bridge: registerHandler, callHandler and send for the page; messages
     * are queued and signalled by loading YY_OVERRIDE_SCHEMA urls in a hidden frame, and handed
     * over through a YY_FETCH_QUEUE url when Java fetches them.
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=1,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "queue.push(m);frame.src='" + YY_OVERRIDE_SCHEMA + "__WVJB_QUEUE_MESSAGE__/';}"
            + "function fetchQueue(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + YY_FETCH_QUEUE + "'+encodeURIComponent(s);}"
            + "function handle(json){var m=JSON.parse(json);"
            + "if(m.responseId){var f=callbacks[m.responseId];if(f){f(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var respond=function(){};if(m.callbackId){var cid=m.callbackId;respond=function(d){doSend({responseId:cid,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,respond);}}"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "init:function(h){bridge._messageHandler=h;},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
            + "_fetchQueue:fetchQueue,_handleMessageFromNative:handle};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;document.dispatchEvent(e);"
            + "var w=window.WVJBCallbacks;delete window.WVJBCallbacks;if(w){for(var i=0;i<w.length;i++){w[i](bridge);}}"
            + "})();";

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
     */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    /**
     * The data of a return url: everything after the function name.
     */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, EMPTY_STR);
        }
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        String[] functionAndData = temp.split(SPLIT_MARK, 2);
        if (functionAndData.length >= 2) {
            return functionAndData[1];
        }
        return null;
    }

    /**
     * The function name of a return url, e.g. "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        String[] functionAndData = temp.split(SPLIT_MARK, 2);
        if (functionAndData.length >= 1) {
            return functionAndData[0];
        }
        return null;
    }

    /**
     * Runs the bridge script in the page: the asset at path when the app has it, else the plain
     * script of this class.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFile2Str(view.getContext(), path);
        // When the asset is missing, this stub runs its built-in BRIDGE_JS instead. The library
        // ships WebViewJavascriptBridge.js among its own assets and loads only that file.
        view.evaluateJavascript(js != null ? js : BRIDGE_JS, null);
    }

    /**
     * The text of an asset, or null when there is no such asset.
     */
    public static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.matches("^\\s*\\/\\/.*")) {
                    sb.append(line).append('\n');
                }
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
