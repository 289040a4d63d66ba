// Stands in for the com.fold router library (not served here): opens an app link
// (scheme://host/path...) in the app's own activity whose intent filter matches it.
package com.fold.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class UrlRouter {

    private UrlRouter() {
    }

    /**
     * Starts the activity of this app that handles the url, and tells whether one was started.
     * Urls no activity of the app declares are not opened.
     */
    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (activities == null || activities.isEmpty()) {
            return false;
        }
        // The route's parameter (the link's last path segment) goes into the extra that the
        // activity's meta-data "router.param" names, e.g. bookapp://host/book/1001 -> book_id=1001.
        Bundle meta = activities.get(0).activityInfo.metaData;
        String param = meta == null ? null : meta.getString("router.param");
        if (param != null && uri.getPathSegments().size() > 1) {
            intent.putExtra(param, uri.getLastPathSegment());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
