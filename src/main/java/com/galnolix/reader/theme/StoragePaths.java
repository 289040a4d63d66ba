package com.galnolix.reader.theme;

import android.content.Context;

import com.galnolix.common.util.Abase;

import java.io.File;

/**
 * Where the app keeps its files (downloaded chapters, catalogs, generated images): the app's own
 * external files folder, which needs no storage permission, or its internal files folder when no
 * external storage is mounted.
 */
public final class StoragePaths {

    /**
     * Static helpers only; never instantiated.
     */
    private StoragePaths() {
    }

    /**
     * The root folder, without a trailing separator. Needs Abase to be initialised.
     */
    public static String getRootPath() {
        Context context = Abase.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // folder is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        // The same call can give different roots as storage comes and goes.
        return root.getAbsolutePath();
    }
}
