package com.galnolix.sugeng.model.bean

/**
 * The shelf header: whether the first reward is still to be taken, the header background and the
 * link it opens, the user's read time, the unopened red envelopes, and whether it is a guest's.
 */
data class BookShelfHeaderMeta(
    val showFirstReward: Boolean,
    val background: String?,
    val link: String?,
    val readTime: Int,
    val redEnvelopeAmount: Int,
    val isGuest: Boolean
)
