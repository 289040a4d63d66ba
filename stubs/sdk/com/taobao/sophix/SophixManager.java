// Stands in for the Sophix hotfix SDK (not served here): a plain stand-in without patches; it
// only ends the app's process when asked to.
package com.taobao.sophix;

import android.os.Process;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the app's process.
     */
    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
