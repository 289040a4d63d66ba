// Stands in for the lzyzsd JsBridge library (not served here): a Java handler the page can call
// by name through the bridge; it answers through the given function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
