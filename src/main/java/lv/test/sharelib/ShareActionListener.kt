/*
 * Forwards the share SDK's platform outcomes to a ShareCallback by platform name and action code;
 * with no callback, every event is dropped.
 */
package lv.test.sharelib

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import lv.test.sharelib.ShareHelper.ShareCallback

internal class ShareActionListener(private val cb: ShareCallback?): PlatformActionListener {
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        cb?.onSuccess(platform?.name, action)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        cb?.onCancel(platform?.name, action)
    }

    /**
     * Only the throwable's message is passed on, which is null when there is no throwable or no
     * message.
     */
    override fun onError(platform: Platform?, action: Int, e: Throwable?) {
        cb?.onFailure(platform?.name, action, e?.message)
    }
}
