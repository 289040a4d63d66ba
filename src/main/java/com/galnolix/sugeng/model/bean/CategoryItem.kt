/*
 * Immutable value for one category: a background string, a numeric id and a name, compared by all
 * three.
 */
package com.galnolix.sugeng.model.bean

data class CategoryItem(val background: String,
                        val id: Int,
                        val name: String)
