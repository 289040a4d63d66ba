/*
 * Reports the size of the image cache folder under the external cache directory as readable text.
 * A recursive walk sums every file length, and the byte total is then scaled by 1024 into Byte,
 * KB, MB, GB or TB with two decimals. The single instance is created on the first getInstance
 * call.
 */
package com.galnolix.sugeng.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class CacheSizeHelper {
    private static CacheSizeHelper instance;

    public static CacheSizeHelper getInstance() {
        if (instance == null) {
            instance = new CacheSizeHelper();
        }
        return instance;
    }

    public String getCacheSize(Context context) {
        try {
            // If the folder does not exist, listFiles returns null. The loop's exception is then
            // caught inside calculateDirSize, the total stays 0, and the text becomes "0.0Byte".
            long cacheFileSize = calculateDirSize(new File(context.getExternalCacheDir() + "/image_catch"));
            return formatSize(cacheFileSize);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private long calculateDirSize(File file) throws Exception {
        long cursize = 0;
        try {
            File[] list = file.listFiles();
            // A failure part-way through the loop keeps the partial sum counted so far rather than
            // discarding it.
            for (File aList : list) {
                if (aList.isDirectory()) {
                    cursize += calculateDirSize(aList);
                } else {
                    cursize += aList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursize;
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static String formatSize(double size) {
        // Worked example: 1536 bytes is 1.5 KB, which is below 1 MB, so the result is "1.50KB".
        // Totals under 1024 bytes print the raw double, for example 500 gives "500.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
