/*
 * Holds shared preference keys, cache directory paths and app-link settings as static fields that
 * the rest of the app reads.
 */
package com.galnolix.sugeng.utils;

import com.galnolix.reader.theme.StoragePaths;

import java.io.File;

public class AppConstants {

    public static String showSigninKey = "IS_SHOW_SIGNIN";
    public static String channelKey = "APP_CHANNEL";
    /**
     * Both cache paths are built once, when the class first loads, from the storage root returned
     * at that moment. The catalog directory sits inside the book cache directory, and both end
     * with a separator so a file name can be appended directly.
     */
    public static String bookCacheDir = StoragePaths.getRootPath() + File.separator + "book_cache" + File.separator;
    public static String catalogCacheDir = StoragePaths.getRootPath() + File.separator + "book_cache" + File.separator + "catalog" + File.separator;
    public static int maxValue = Integer.MAX_VALUE;

    public static class WeChatConfig {
        public static String appId = "YOUR_WECHAT_APP_ID";
    }

    public static class AppLinkConfig {
        public static String scheme = "novelapp://";         //app scheme
        public static String packageName = "com.example.bookapp"; //appPackage;
        public static String aesKeyName = "aes_key";
        public static String ivName = "iv";
        public static String yuanshuUri = "bookapp://com.example.bookapp/";

    }

}
