package com.galnolix.sugeng.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * HTML text as styled text for a TextView, with the legacy mode on every API level.
 */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        // The one-argument fromHtml is deprecated from API 24. FROM_HTML_MODE_LEGACY gives the
        // same result there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
