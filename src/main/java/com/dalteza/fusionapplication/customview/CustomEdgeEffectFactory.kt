/*
 * Supplies a RecyclerView edge-effect factory whose overscroll glow, in every direction, is tinted
 * with the mobileDark colour from the theme of the given CustomRecyclerView.
 */
package com.dalteza.fusionapplication.customview

import android.graphics.Color
import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView

/*
Sets the over scroll indicator to the theme's dark colour
 */
class CustomEdgeEffectFactory(private val recyclerView: CustomRecyclerView) : RecyclerView.EdgeEffectFactory() {
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        val edgeEffect = EdgeEffect(view.context)
        // The colour comes from the constructor's view, not the view passed in, and parseColor
        // throws on a malformed colour string.
        edgeEffect.color = Color.parseColor(CustomRecyclerView.themeOf(recyclerView).mobileDark)
        return edgeEffect
    }
}
