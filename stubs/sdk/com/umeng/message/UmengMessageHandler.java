// Stands in for the Umeng push SDK (not served here): the handler of arriving push messages; a
// subclass overrides what it handles.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
