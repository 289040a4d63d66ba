// Stands in for the lzyzsd JsBridge library (not served here): the callback that receives the
// answer of a handler on the other side of the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
