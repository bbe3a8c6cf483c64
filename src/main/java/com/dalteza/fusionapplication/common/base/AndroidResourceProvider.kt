/*
 * Answers each ResourceProvider call by handing it to the Context's Resources, passing format
 * arguments through as spread varargs and resolving colors through ContextCompat.
 */
package com.dalteza.fusionapplication.common.base

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class AndroidResourceProvider(private val context: Context) : ResourceProvider {

    private val resources = context.resources
    override fun getString(@StringRes stringRes: Int) = resources.getString(stringRes)

    override fun getFormattedString(@StringRes stringRes: Int, vararg formatArgs: Any) = resources.getString(stringRes, *formatArgs)

    /**
     * quantity only picks the plural form; the number appears in the text only if it is also
     * passed in formatArgs.
     */
    override fun getPluralFormattedString(@PluralsRes pluralRes: Int, quantity: Int, vararg formatArgs: Any): String {
        return resources.getQuantityString(pluralRes, quantity, *formatArgs)
    }

    @ColorInt
    override fun getColor(@ColorRes colorRes: Int) = ContextCompat.getColor(context, colorRes)

}
