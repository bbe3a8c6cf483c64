/*
 * Maps layout numbers to button looks and back.
 */
package com.dalteza.fusionapplication.customview

/**
 * The looks of a CustomMaterialButton; the layout picks one by its number in the buttonType
 * attribute.
 */
enum class ButtonStyle(private val typeInt: Int) {
    /**
     * fromTypeInt matches by typeInt, not by position. So reordering the entries keeps layouts
     * working, but renumbering them does not.
     */
    FILLED(0), OUTLINED(1), TEXT(2), DESTRUCTIVE(3), SMALL(4), TOGGLE_FILLED(5), TOGGLE_OUTLINE(6), WALK_THROUGH(7);

    fun getTypeInt(): Int = typeInt

    companion object {
        /** An unknown number gives FILLED. */
        @JvmStatic
        fun fromTypeInt(typeInt: Int): ButtonStyle = values().firstOrNull { it.typeInt == typeInt } ?: FILLED
    }
}
