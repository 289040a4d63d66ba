package com.galnolix.sugeng.model.bean

/**
 * A book the user buys chapters of automatically.
 */
data class AutoBuyPrefItem(
    val bid: String,
    val book_name: String?,
    val cover_url: String?,
    val authors: List<String>
)
