/*
 * Keeps a pair of same-sized RGB_565 page bitmaps: one front and one back. They can be copied
 * front to back or swapped, and the getters create a fresh bitmap when a slot is null or recycled.
 * The companion holds one shared instance. obtain() replaces that instance whenever the requested
 * size differs from the current one.
 */
package com.galnolix.reader.reading.widget

import android.graphics.Bitmap

/**
 * Manages the front and back page bitmaps, auto creating the instance of Bitmap if
 * it's null or recycled.
 * Call [PageBitmapCache.Companion.recycleInstance] to drop the bitmaps of the shared instance.
 */
class PageBitmapCache(private val width: Int, private val height: Int) {

    private var frontBitmap: Bitmap? = null

    private var backBitmap: Bitmap? = null


    init {
        // Both bitmaps are created at once. RGB_565 uses 2 bytes per pixel, so at 1080×1920 each
        // bitmap takes 4,147,200 bytes.
        frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    }

    /**
     * This only drops both references and does not call Bitmap.recycle. The next getter call
     * creates new bitmaps.
     */
    fun recycle() {
        frontBitmap = null
        backBitmap = null
    }

    fun copyFrontToBack() {
        // The back slot becomes a new mutable copy of the front bitmap. If the front slot is null,
        // the back slot becomes null and getBackBitmap recreates it.
        backBitmap = frontBitmap?.copy(Bitmap.Config.RGB_565, true)
    }

    fun swapBuffers() {
        val tmp = frontBitmap
        frontBitmap = backBitmap
        backBitmap = tmp
    }

    /**
     * This never returns null. A missing or recycled back bitmap is replaced by a blank one of the
     * cache's size.
     */
    fun getBackBitmap(): Bitmap {
        if (backBitmap == null) {
            backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        if (backBitmap!!.isRecycled) {
            backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        return backBitmap!!
    }

    fun getFrontBitmap(): Bitmap {
        if (frontBitmap == null) {
            frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        if (frontBitmap!!.isRecycled) {
            frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        return frontBitmap!!
    }

    companion object {

        private var mInstance: PageBitmapCache? = null

        @JvmStatic
        fun obtain(width: Int, height: Int): PageBitmapCache {
            var instance = mInstance
            // Asking for 1080×1920 after 720×1280 builds a new cache and stores it. Asking for the
            // same size again returns the stored one.
            if (instance == null || instance.width != width || instance.height != height) {
                instance = PageBitmapCache(width, height)
                mInstance = instance
            }
            return instance
        }

        /**
         * The shared instance is kept, so a later obtain() with the same size reuses it and
         * refills its bitmaps through the getters.
         */
        fun recycleInstance() {
            val instance = mInstance
            instance?.recycle()
        }
    }
}
