/*
 * Glide bitmap transformation for video covers that picks its scaling by aspect ratio: images near
 * 16:9 are center-cropped to fill the target, and all others are fit-centered so nothing is cut
 * off. Every instance is equal and produces the same cache key, so Glide treats them all as one
 * transformation when it caches results.
 */
package com.galnolix.sugeng.model.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.orhanobut.logger.Logger;

import java.security.MessageDigest;

public class VideoCoverTransformation extends BitmapTransformation {

    private static final String ID = "com.fold.video.model.glide.VideoCoverTransformation";
    /**
     * These bytes are fed into the disk cache key, so changing ID stops results cached under the
     * old key from being reused.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth,
                               int outHeight) {

        float ratio = (float) toTransform.getWidth() / (float) toTransform.getHeight();
        // The ratio is width over height. For example, 1920x1080 gives 1.777, which is inside the
        // window, so it is cropped, while 1080x1920 gives 0.5625 and is fit-centered.
        if (ratio <= 1.79 && ratio >= 1.7) {
            Logger.t("MeasureHelper").d("centerCrop::::ratio=" + ratio + ", outWidth=" + outWidth + ", outHeight=" + outHeight);
            return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        } else {
            Logger.t("MeasureHelper").d("fitCenter::::ratio=" + ratio + ", outWidth=" + outWidth + ", outHeight=" + outHeight);
            return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
        }

    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoCoverTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
