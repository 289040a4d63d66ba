package com.galnolix.reader.data.bean

/**
 * One laid-out character: the character, the box it is drawn in, and its element index in the
 * chapter.
 */
data class CharElement(
    val content: Char,
    val xStart: Int,
    val yStart: Int,
    val xEnd: Int,
    val yEnd: Int,
    val startEle: Int
)
