package com.galnolix.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Facts about the running app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Abase.getContext().getPackageName();
    }

    /**
     * The versionName of this package, or null when the package manager does not know it.
     */
    public static String getAppVersionName() {
        PackageInfo pi = packageInfo();
        return pi == null ? null : pi.versionName;
    }

    /**
     * The versionCode of this package, or -1 when the package manager does not know it.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        PackageInfo pi = packageInfo();
        // -1 marks a package the package manager doesn't know, and callers can compare against it.
        return pi == null ? -1 : pi.versionCode;
    }

    /**
     * Name of the process with the given pid, or null when it can't be found.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) Abase.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getRunningAppProcesses can return null. In that case, or when no entry matches,
            // /proc is read instead.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Fall back to the kernel's view of the process.
        BufferedReader reader = null;
        try {
            // cmdline holds the process's arguments separated by NUL bytes. The first argument is
            // the process name.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String name = reader.readLine();
            if (name != null) {
                // trim also drops the trailing NULs, since they are below a space. indexOf then
                // cuts at the first inner NUL, so "app:remote\0--x\0" gives "app:remote".
                name = name.trim();
                int end = name.indexOf('\0');
                if (end >= 0) {
                    name = name.substring(0, end);
                }
                if (name.length() > 0) {
                    return name;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Any read failure, such as the process having ended, ends here with null.
        return null;
    }

    private static PackageInfo packageInfo() {
        try {
            PackageManager pm = Abase.getContext().getPackageManager();
            return pm.getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
