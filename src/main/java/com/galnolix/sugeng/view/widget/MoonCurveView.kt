package com.galnolix.sugeng.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.galnolix.sugeng.R

class MoonCurveView(context: Context, attrs: AttributeSet?) : View(context,attrs){

    private var shapeColor:Int = Color.WHITE
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path = Path()

    init {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        setupAttrs(attrs)
    }

    fun getMPaint(): Paint {
        return paint
    }

    fun getMPath(): Path {
        return path
    }

    fun getMShapeColor(): Int {
        return shapeColor
    }

    fun setMShapeColor(shapeColor: Int) {
        this.shapeColor = shapeColor
        paint.color = shapeColor
        invalidate()
    }

    fun setupAttrs(attrs: AttributeSet?) {
        if (attrs!=null) {
            val types = context.theme.obtainStyledAttributes(attrs, R.styleable.MoonCurveView,0,0)
            // shape colour from the first styleable attribute, white by default
            shapeColor = types.getColor(0,Color.WHITE)
            paint.color = shapeColor
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The path is rebuilt on every draw, so it follows the current width and height.
        path.reset()
        // inverse fill paints everything outside the curve
        path.fillType = Path.FillType.INVERSE_WINDING
        path.moveTo(0F,0F)
        // cubic curve from the top-left to the top-right corner, bowing down past the bottom edge
        path.cubicTo(0F,0F, width / 2F, height*2F,(width).toFloat(),0F)
        path.close()
        canvas?.drawPath(path, paint)
    }
}
