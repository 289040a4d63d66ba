package com.galnolix.common.util;

import java.io.File;
import java.util.Locale;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Total size of the files under the folder, as text such as "12.34MB"; "" when the path is
     * not a folder.
     */
    public static String getDirSize(String dirPath) {
        if (dirPath == null) {
            return "";
        }
        return getDirSize(new File(dirPath));
    }

    private static String getDirSize(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return "";
        }
        // An empty folder gives "0.00B".
        return byte2FitMemorySize(getDirLength(dir));
    }

    /**
     * Total length in bytes of the files under the folder, -1 when it is not a folder.
     */
    private static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return -1;
        }
        long len = 0;
        // listFiles returns null when the folder can't be read; it then counts as 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    long sub = getDirLength(file);
                    // Skips the -1 of a subfolder that stopped being a folder between the two
                    // checks.
                    if (sub > 0) {
                        len += sub;
                    }
                } else {
                    len += file.length();
                }
            }
        }
        return len;
    }

    private static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "";
        } else if (byteNum < 1024) {
            // Uses the default locale, so the decimal mark follows the user's language. For
            // example, 1536 bytes gives "1.50KB", or "1,50KB" where a comma is used.
            return String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / 1024);
        } else if (byteNum < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / (1024 * 1024));
        } else {
            // 1024L keeps the arithmetic in long.
            return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / (1024L * 1024 * 1024));
        }
    }
}
