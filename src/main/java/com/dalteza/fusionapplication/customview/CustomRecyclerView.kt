package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils

/** A list whose overscroll glow takes the theme's dark colour. */
class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    init {
        if (AppUiUtils.getAppSession(context).themeModel?.mobileDark.isNullOrBlank().not()) {
            edgeEffectFactory = CustomEdgeEffectFactory(this)
        }
    }

    companion object {
        @JvmStatic
        fun themeOf(list: CustomRecyclerView): ThemeModel = AppUiUtils.getAppSession(list.context).themeModel
    }
}
