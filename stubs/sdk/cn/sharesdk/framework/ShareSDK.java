// Stands in for the ShareSDK framework (not served here): hands out the platform of a name.
package cn.sharesdk.framework;

import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * The platform registered under the name, or null for an unknown name.
     */
    public static Platform getPlatform(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            default:
                return null;
        }
    }
}
