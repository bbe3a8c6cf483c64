/*
 * Renders three toggle buttons for Bluetooth sensitivity, where selected is the index of the
 * filled one. Binding posts two tasks to the root view. The first styles the buttons, wires clicks
 * that report an index through onButtonSelect and restyle at once, and records the tallest label's
 * line count. The second grows all buttons to match. Base heights are kept per button in a shared
 * weak map, so repeated binds start from the first measured height instead of compounding.
 */
package bluetooth.settings

import adapter.ItemBinder
import android.view.View
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.customview.CustomMaterialButton
import com.london.fenchurch.R
import app.binding.ToggleButtonGroupBinding
import java.util.WeakHashMap

/**
 * Equality and hashCode use only selected and onButtonSelect.
 */
data class BleSensitivityAdapterItem(
    val selected: Int,
    val onButtonSelect: (index: Int) -> Unit
) : ItemBinder<ToggleButtonGroupBinding>() {

    override val layoutId: Int = R.layout.item_button_group
    override val typeKey: String = "bluetooth_sensitivity"

    private var maxLines = 1

    private companion object {
        // Height each button had before any extra lines were added to it.
        val baseHeights = WeakHashMap<CustomMaterialButton, Int>()
    }

    override fun bindItem(viewBinding: ToggleButtonGroupBinding, position: Int) {
        // List order sets the indices: 0 very low, 1 low, 2 normal.
        val buttons = arrayListOf(viewBinding.veryLowButton, viewBinding.lowButton, viewBinding.normalButton)

        // We need the buttons to be laid out before measuring.
        viewBinding.root.post { updateButtons(buttons, this) }
        viewBinding.root.post { applyButtonHeights(this, buttons) }
    }

    /**
     * Highlights the selected button, wires the click handlers that report and highlight
     * a new selection, and records the largest label line count.
     */
    private fun updateButtons(buttons: List<CustomMaterialButton>, item: BleSensitivityAdapterItem) {
        buttons.forEachIndexed { index, button ->
            button.applyStyle(
                if (item.selected == index) ButtonStyle.FILLED else ButtonStyle.OUTLINED
            )
            // selected is left unchanged, so the new highlight comes only from this handler until
            // a new item is bound.
            button.setOnClickListener {
                item.onButtonSelect(index)
                buttons.forEachIndexed { i, btn ->
                    btn.applyStyle(if (i == index) ButtonStyle.FILLED else ButtonStyle.OUTLINED)
                }
            }
            button.setSingleLine(false)
            item.maxLines = item.maxLines.coerceAtLeast(button.lineCount)
        }
    }

    private fun applyButtonHeights(item: BleSensitivityAdapterItem, buttons: List<CustomMaterialButton>) {
        if (item.maxLines > 1) {
            buttons.forEach { button ->
                val baseHeight = baseHeights.getOrPut(button) { button.height }
                button.setHeight(baseHeight + button.lineHeight * (item.maxLines - 1))
            }
        }
    }

    override fun createBinding(view: View): ToggleButtonGroupBinding = ToggleButtonGroupBinding.bind(view)
}
