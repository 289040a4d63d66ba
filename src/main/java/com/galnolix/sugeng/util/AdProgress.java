package com.galnolix.sugeng.util;

import com.galnolix.sugeng.utils.DialogHelper;

/**
 * The loading indicator shown while an ad loads: the app's shared loading dialog.
 */
public class AdProgress {

    /**
     * true shows the default loading dialog and false dismisses it. dismiss() is the same as
     * setVisible(false).
     */
    public static void setVisible(boolean visible) {
        if (visible) {
            DialogHelper.showDefaultLoading();
        } else {
            DialogHelper.dismissLoading();
        }
    }

    public static void dismiss() {
        setVisible(false);
    }
}
