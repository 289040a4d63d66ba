// Stands in for the MobSDK base SDK (not served here): a plain stand-in; init only keeps the
// context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
