package com.galnolix.reader.data.bean

/**
 * The answer to a like: the like count after it and whether the user now likes the note.
 */
data class NoteLike(
    val likeCount: Int,
    val liked: Boolean?
)
