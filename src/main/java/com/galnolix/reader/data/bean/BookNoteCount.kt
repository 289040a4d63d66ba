package com.galnolix.reader.data.bean

/**
 * The number of notes on one paragraph of a chapter.
 */
data class BookNoteCount(
    val paragraphId: Int,
    val noteCount: Int
)
