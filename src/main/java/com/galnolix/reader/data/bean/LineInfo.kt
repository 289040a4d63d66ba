/*
 * Holds layout data for one typeset line: its text, paragraph id, start and end indices, placed
 * character elements, occupied area and whitespace count.
 */
package com.galnolix.reader.data.bean

import android.graphics.Rect

/**
 * 在排版时记录每一行的信息
 */
data class LineInfo(
    val lineStr: String,
    val paragphId: Int,
    val startIndex: Int,
    val endIndex: Int
) {
    val content: MutableList<CharElement> = ArrayList()

    /**
     * 本行内容占用的区域
     */
    var areaRect = Rect()

    /**
     * 本行上去除掉空格后的offset
     */
    var whiteSpaceOffset = lineStr.length -lineStr.trim().length

    companion object {
        /**
         * Copies the constructor values, the whitespace offset and a new Rect built from the
         * source area, so the two rects change independently; content starts empty.
         */
        fun create(lineInfo: LineInfo): LineInfo {
            val newLineInfo = LineInfo(
                lineInfo.lineStr,
                lineInfo.paragphId,
                lineInfo.startIndex,
                lineInfo.endIndex
            )
            newLineInfo.whiteSpaceOffset = lineInfo.whiteSpaceOffset
            newLineInfo.areaRect = Rect(lineInfo.areaRect)
            return newLineInfo
        }
    }
}
