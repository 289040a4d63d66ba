/*
 * Sets up the crash-report and upgrade SDK at startup. It builds a report strategy carrying the
 * install channel, sets the upgrade options and callbacks, starts the SDK, and then tags reports
 * with a user id. initBetaUpgrade runs before Bugly.init so the upgrade settings are in place when
 * the SDK starts.
 */
package com.galnolix.sugeng.utils;

import android.os.Environment;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.DeviceUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 初始化Bugly sdk. update, bug report
 */

public class BuglyInitializer {

    public static void init() {

        String packageName = AppUtils.getAppPackageName();
        String processName = AppUtils.getProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Abase.getContext());
        strategy.setAppChannel(ChannelReaderUtil.getChannel(Abase.getContext()));
        //只在主进程上报
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        //初始化开发状态
        CrashReport.setIsDevelopmentDevice(Abase.getContext(), false);

        //设置用户deviceId
        CrashReport.putUserData(Abase.getContext(), "deviceId", DeviceUtils.getDeviceId());

        //配置Beta升级
        initBetaUpgrade();

        Bugly.init(Abase.getContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // The user id is set after init. Logged-in users are reported by account id; everyone else
        // by device id, the same value stored above as "deviceId" user data.
        if (AccountManager.getInstance().isLoggedIn()) {
            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
        } else {
            CrashReport.setUserId(DeviceUtils.getDeviceId());
        }
    }

    private static void initBetaUpgrade() {
        Beta.enableHotfix = false;
        Beta.autoCheckUpgrade = true;
        Beta.autoInit = true;
        //启动延时
        Beta.initDelay = 5 * 1000L;
        //设置通知栏大图标
        Beta.largeIconId = R.mipmap.ic_launcher;
        //设置通知栏小图标
        Beta.smallIconId = R.mipmap.ic_launcher;
        //设置更新弹窗By app图片Id
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        //设置sd卡的Download为更新资源保存目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A period of 0 ms sets no minimum gap between automatic upgrade checks.
        Beta.upgradeCheckPeriod = 0l;
        Beta.showInterruptedStrategy = true;
        Beta.autoDownloadOnWifi = false;
        //显示弹框的Activity
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.upgradeStateListener = new UpgradeStateListener() {

            @Override
            public void onUpgradeFailed(boolean b) {
                // Feedback appears only when the flag is true. The dialog targets the top activity
                // from the stack manager, and DialogHelper shows nothing if that activity is null,
                // destroyed or finishing.
                if (b) {
                    DialogHelper.showDialog(ActivityStackManager.getInstance().currentActivity(), "已是最新版本", "确定", null);
                }
            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                if (b) {
                    ToastUtils.showShort("已是最新版本");
                }
            }

            @Override
            public void onUpgrading(boolean b) {

            }


            @Override
            public void onUpgradeSuccess(boolean b) {
            }

            @Override
            public void onDownloadCompleted(boolean b) {

            }
        };
    }
}
