/*
 * Loads a drawable resource, tints it with a fixed color and sets it on an ImageView; the two
 * methods differ only in the color used, a night color or the text color.
 */
package com.galnolix.reader.theme

import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.widget.ImageView
import com.galnolix.sugeng.R

object DrawableTinter {

    fun setNightTintedImage(view: ImageView, @DrawableRes resId: Int) {
        val context = view.context
        // Throws if the resource yields no drawable.
        val drawable = ContextCompat.getDrawable(context, resId)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context,
                R.color.night_664D8BEE))
        view.setImageDrawable(drawable)
    }

    fun setTextTintedImage(view: ImageView, @DrawableRes resId: Int) {
        val context = view.context
        val drawable = ContextCompat.getDrawable(context, resId)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context,
                R.color.textColor))
        view.setImageDrawable(drawable)
    }
}
