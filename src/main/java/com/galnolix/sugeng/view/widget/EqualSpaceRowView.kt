package com.galnolix.sugeng.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.galnolix.sugeng.R

/**
 * 等距离自动换行的 ViewGroup
 */
class EqualSpaceRowView(ctx: Context?, attr: AttributeSet?)
    : ViewGroup(ctx, attr) {

    /**
     * Used as the column count when the styleable attribute at index 0 is absent.
     */
    val DEFAULT_COUNT = 4
    var mVerticalSpacing = 20
    var maxChildHeight = 0
    var colNum = DEFAULT_COUNT
    var rowSpace = 0

    init {
      readAttributes(ctx, attr)
    }

    fun readAttributes(ctx: Context?, attr: AttributeSet?) {
        ctx?.let {
            val array = ctx.obtainStyledAttributes(attr, R.styleable.EqualSpaceRowView, 0, 0)
            // 属性下标：0 为列数，1 为间距
            colNum =  array.getInteger(0, DEFAULT_COUNT)
            rowSpace = array.getDimensionPixelSize(1, 0)

            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var widthMeasure = widthMeasureSpec
        var heightMeasure = heightMeasureSpec

        val reqWidth = View.resolveSize(0, widthMeasure)
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        maxChildHeight = 0
        // 计算子 View 大小
        if (rowSpace != 0) {
            // Each child gets an exact width equal to the usable width after padding, minus
            // rowSpace once per gap between the colNum columns of a row, divided by colNum. Example: 400 wide, no
            // padding, rowSpace 10, 4 children, colNum 4 gives (400 - 30) / 4 = 92.
            widthMeasure = View.MeasureSpec.makeMeasureSpec((reqWidth - paddingLeft - paddingRight - rowSpace * (colNum - 1)) / colNum, View.MeasureSpec.EXACTLY)
            for (i in 0 until childCount) {
                measureChild(getChildAt(i), widthMeasure, heightMeasure)
                // maxChildHeight is a field and is reset at the start of each measure pass.
                if (getChildAt(i).measuredHeight > maxChildHeight) {
                    maxChildHeight = getChildAt(i).measuredHeight
                }
            }
        } else {
            // Without rowSpace the parent's width spec is passed to the children unchanged.
            for (i in 0 until childCount) {
                measureChild(getChildAt(i), widthMeasure, heightMeasure)
                if (getChildAt(i).measuredHeight > maxChildHeight) {
                    maxChildHeight = getChildAt(i).measuredHeight
                }
            }
        }
        // The row count rounds up: 5 children in 4 columns gives (5 - 1) / 4 + 1 = 2 rows, and the
        // trailing mVerticalSpacing is dropped.
        val reqHeight = (paddingTop + paddingBottom + ((childCount - 1) / colNum + 1) * (maxChildHeight + mVerticalSpacing) - mVerticalSpacing)
        setMeasuredDimension(reqWidth, View.resolveSize(reqHeight, heightMeasure))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount == 0) {
            return
        }
        // Every child is assumed to have the same width as the first one.
        val childWidth = getChildAt(0).measuredWidth
        val perRow = minOf(childCount, colNum)
        val totalChildWidth = perRow * childWidth
        // The leftover width is split over the gaps of one row, so a single child per row divides by zero
        // in float and yields an infinite or NaN space.
        val space = (measuredWidth - totalChildWidth).toFloat() / (perRow - 1).toFloat()
        var startX = 0f
        //计算位置
        for (i in 0 until childCount) {
            // The row comes from i / colNum, and startX resets at the start of each row.
            if (i % colNum == 0) startX = 0f
            val lineFeed = i / colNum
            val layout_y = paddingTop + lineFeed * (maxChildHeight + mVerticalSpacing)

            getChildAt(i).layout(startX.toInt(), layout_y,
                    (startX + childWidth).toInt(),
                    layout_y + maxChildHeight)
            // startX advances to the next column of the current row.
            startX += (childWidth + space)
        }
    }
}
