/*
 * Function object that builds a new AppPreferences from the tip bar view's context each time it is
 * invoked.
 */
package com.dalteza.fusionapplication.customview

import com.dalteza.fusionapplication.common.base.AppPreferences

internal class TipBarContextProvider(private val tipBarView: TipBarView) : () -> AppPreferences {
    override fun invoke(): AppPreferences {
        return AppPreferences(tipBarView.context)
    }
}
