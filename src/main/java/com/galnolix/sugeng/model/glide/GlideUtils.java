/*
 * Static helpers that start image loads into ImageViews through a GlideRequests instance, pairing
 * each load with shared placeholder, error and transition settings. getDefaultOptions and
 * getOptions build a fresh RequestOptions on every call, so callers can modify the result without
 * affecting other loads. The three bitmap helpers decode through asBitmap, and most of them play a
 * custom animation resource. The listener and rounded-corner helpers load as Drawable instead.
 * getCacheSize reports the size of a fixed subdirectory of the app's external cache directory.
 */
package com.galnolix.sugeng.model.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.FileUtils;
import com.galnolix.sugeng.R;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide加载图片的工具类
 * <p>
 * Glide文档：https://github.com/bumptech/glide
 */
public final class GlideUtils {
    public static final int GLIDE_CATCH_SIZE = 300000000;//300M
    /**
     * getCacheSize measures the folder with this name under the external cache directory.
     */
    public static final String GLIDE_CACHE_DIR = "image_catch";//自定义图片磁盘缓存的目录

    /**
     * The same drawable is shown as the placeholder while loading and as the error image on
     * failure; centerCrop scales the image to fill the view and crops the overflow.
     */
    public static RequestOptions getDefaultOptions() {
        return new RequestOptions().centerCrop()
                .placeholder(R.drawable.default_bg_vertical)
                .error(R.drawable.default_bg_vertical);
    }

    /**
     * Same shape as getDefaultOptions, but the caller's drawable id fills both roles.
     */
    public static RequestOptions getOptions(int defaultIconId) {
        return new RequestOptions().centerCrop()
                .placeholder(defaultIconId)
                .error(defaultIconId);
    }
    public static void loadImage(GlideRequests glideRequests, Object object, ImageView imageView) {
        // A null view ends the call before any request is built, so nothing is loaded.
        if (imageView == null) {
            return;
        }
        BitmapTransitionOptions drawableTransitionOptions = new BitmapTransitionOptions();
        drawableTransitionOptions.transition(R.anim.glide_animate);
        glideRequests
                .asBitmap()
                .load(object)
                .apply(getDefaultOptions())
                .transition(drawableTransitionOptions)
                .into(imageView);
    }
    /**
     * Works like loadImage, but the caller's options replace the defaults entirely, so the caller
     * must set its own placeholder and error images if it wants them.
     */
    public static void loadImageWithOptions(GlideRequests glideRequests, Object object, ImageView imageView, RequestOptions requestOptions) {
        if (imageView == null) {
            return;
        }
        BitmapTransitionOptions drawableTransitionOptions = new BitmapTransitionOptions();
        drawableTransitionOptions.transition(R.anim.glide_animate);
        glideRequests
                .asBitmap()
                .load(object)
                .apply(requestOptions)
                .transition(drawableTransitionOptions)
                .into(imageView);
    }

    public static void loadImage(GlideRequests glideRequests, Object object, ImageView imageView, int defaultIconId) {
        if (imageView == null) {
            return;
        }
        BitmapTransitionOptions drawableTransitionOptions = new BitmapTransitionOptions();
        drawableTransitionOptions.transition(R.anim.glide_animate);
        glideRequests
                .asBitmap()
                .load(object)
                .apply(getOptions(defaultIconId))
                .into(imageView);
    }

    /**
     * 加载图片并监听加载结果
     * @param object 这里可以是url，也可以是本地文件等
     */
    public static void loadImageWithListener(GlideRequests glideRequests, Object object, ImageView imageView,
                                             RequestListener requestListener) {
        // Going through GlideRequests.load means the listener receives a Drawable rather than a
        // Bitmap, and the boolean the listener returns decides whether Glide still sets the image
        // on the view.
        glideRequests.load(object)
                .apply(getDefaultOptions())
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedCornerImage(GlideRequests glideRequests, Object object, ImageView imageView,
                                             int cornerRadiusDp, int borderWidthDp){
        // Both corner values reach the transformation unchanged, and the transformation is layered
        // on top of the default options; a cross-fade is used here instead of the custom
        // animation.
        glideRequests.
                load(object)
                .apply(getDefaultOptions().transform(new RoundedCornersTransformation(cornerRadiusDp, borderWidthDp)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new GlideLoggingListener<>())
                .into(imageView);

    }

    /**
     * 获取Glide网络图片缓存大小
     */
    public static String getCacheSize() {
        // Only this one subdirectory is measured, so the memory cache and any other cache folders
        // are not counted; the string is returned exactly as FileUtils formats it.
        return FileUtils.getDirSize(Abase.getContext().getExternalCacheDir() + File.separator + GLIDE_CACHE_DIR);
    }

}
