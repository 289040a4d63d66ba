/*
 * Applies foreground colour spans to text in a TextView. One method colours two given ranges of a
 * string; the other joins three strings and colours only the middle one.
 */
package com.galnolix.sugeng.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 修改文字颜色
 */

public class TextColorUtils {


    public static void setColorSpans(Context context, TextView tvShow, int textColor, int blueColor,
                                     int greenColor, int start, int end, int start1, int end1, String allText) {
        if (context == null || tvShow == null || allText == null) {
            return;
        }

        // textColor, blueColor and greenColor are colour resource ids, not colour values. The base
        // colour applies to the whole view, and the spans override it inside their ranges.
        tvShow.setTextColor(ContextCompat.getColor(context, textColor));
        SpannableStringBuilder builder = new SpannableStringBuilder(allText);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(blueColor));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(greenColor));
        // Ranges are character indexes with an exclusive end and must lie within allText, or
        // setSpan throws. Example: in "Read 3 books", start 5 and end 6 colour "3".
        builder.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(greenSpan, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShow.setText(builder);
    }

    public static void setHighlightText(Context context, TextView tvShow, String start, String middle, String end, int color) {
        // An empty middle returns early and leaves the view's previous text in place.
        if (tvShow == null || start == null || middle == null || end == null || context == null || TextUtils.isEmpty(middle)) {
            return;
        }

        SpannableString str = new SpannableString(start + middle + end);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, color));
        // The span covers exactly the middle text. With "Got ", "12" and " coins" it spans indexes
        // 4 to 6.
        str.setSpan(span, start.length(), start.length() + middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShow.setText(str);
    }

}
