package com.galnolix.sugeng.model.bean

/**
 * A book category with its sub-categories; id 9999 / 0 stand for "all" in the filters.
 */
data class Category(
    val id: Int,
    val name: String,
    val children: List<Category> = ArrayList()
) {
    /**
     * The nullable cast lets a children list left null despite its type count as empty.
     */
    fun hasChildren(): Boolean = !(children as List<Category>?).isNullOrEmpty()
}
