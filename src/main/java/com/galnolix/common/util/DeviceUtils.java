package com.galnolix.common.util;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the device.
 */
public final class DeviceUtils {

    private static final String KEY_DEVICE_ID = "common_device_id";
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    private static volatile String sDeviceId;

    private DeviceUtils() {
    }

    /**
     * A stable id for this device: the system's ANDROID_ID, or when that is missing a random id
     * made once and kept in the preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // The volatile field is read once, so after the first call no lock is taken.
        String id = sDeviceId;
        if (id != null) {
            return id;
        }
        synchronized (DeviceUtils.class) {
            if (sDeviceId != null) {
                return sDeviceId;
            }
            id = Settings.Secure.getString(Abase.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID, or this one listed value, is treated as missing.
            if (TextUtils.isEmpty(id) || INVALID_ANDROID_ID.equals(id)) {
                id = PreferencesUtil.get(KEY_DEVICE_ID, "");
                if (TextUtils.isEmpty(id)) {
                    // 32 hex digits with the dashes removed. It is saved so that later starts
                    // return the same id.
                    id = UUID.randomUUID().toString().replace("-", "");
                    PreferencesUtil.put(KEY_DEVICE_ID, id);
                }
            }
            sDeviceId = id;
            return id;
        }
    }

    /**
     * True when the screen is of the large or xlarge size class.
     */
    public static boolean isTabletDevice() {
        // Size classes are ordered small, normal, large, xlarge, so >= LARGE takes the last two.
        return (Abase.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = Build.MODEL;
        // Removes all whitespace, so " Pixel 3 XL" gives "Pixel3XL".
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }
}
