package com.galnolix.sugeng.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file of the app's assets whole.
 */
public class AssetReader {

    /**
     * The file's bytes, or null when it is missing or can't be read.
     */
    public static byte[] read(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // read may return fewer bytes than the buffer holds, so each pass copies only count
            // bytes until -1.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing file and a read error both give null, so callers can't tell them apart.
            return null;
        } finally {
            // in stays null when open failed. A failed close doesn't change what is returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
