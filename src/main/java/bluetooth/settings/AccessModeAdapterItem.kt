/*
 * Renders one list row for choosing a Bluetooth scan mode. The row has three mode buttons, two
 * hands-free sub-options with radio buttons, and a description text. Each bind styles the row for
 * the item's mode. It then attaches handlers that report a new mode through selectMode and restyle
 * the row at once through bindOptions. Finally it posts two tasks to the root view's queue: the
 * first raises maxLines to the tallest label's line count, and the second enlarges every button by
 * the extra lines. The height task reads what the measuring task wrote, so their posting order
 * must stay.
 */
package bluetooth.settings

import adapter.ItemBinder
import android.view.View
import androidx.core.view.isVisible
import app.binding.AccessModeOptionsBinding
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.customview.CustomMaterialButton
import com.mellarel.security.mobileaccess.BluetoothScanMode
import com.london.fenchurch.R

/**
 * As a data class, equality and hashCode use only mode and selectMode; maxLines and buttons,
 * declared in the body, are left out.
 */
data class AccessModeAdapterItem(
    private val mode: BluetoothScanMode,
    val selectMode: (BluetoothScanMode) -> Unit,
) : ItemBinder<AccessModeOptionsBinding>() {
    override val layoutId: Int = R.layout.view_gallagher_access_mode
    override val typeKey: String = "access_mode"

    // Largest line count among the button labels.
    private var maxLines = 1

    /**
     * Set at the start of bindItem, before the posted tasks that read it run.
     */
    private lateinit var buttons: Array<CustomMaterialButton>

    /**
     * Shows the hands-free sub-options, checks the matching radio button, highlights the
     * selected mode button and sets the description text for the given mode.
     */
    private fun bindOptions(viewBinding: AccessModeOptionsBinding, mode: BluetoothScanMode) {
        // Any mode other than BACKGROUND_SCREEN_ON and FOREGROUND_ONLY counts as hands-free, so
        // BACKGROUND_LOW_POWER and BACKGROUND_BALANCED both fill the hands-free button.
        val isHandsFree = { m: BluetoothScanMode ->
            m != BluetoothScanMode.BACKGROUND_SCREEN_ON &&
                m != BluetoothScanMode.FOREGROUND_ONLY
        }
        viewBinding.lightOption.isVisible = isHandsFree(mode)
        // At most one radio is checked; for a hands-free mode that is neither low power nor
        // balanced, neither is.
        viewBinding.lightOptionRadio.isChecked =
            mode == BluetoothScanMode.BACKGROUND_LOW_POWER
        viewBinding.normalOption.isVisible = isHandsFree(mode)
        viewBinding.normalOptionRadio.isChecked =
            mode == BluetoothScanMode.BACKGROUND_BALANCED

        viewBinding.handsFreeBtn.applyStyle(
            if (isHandsFree(mode)) ButtonStyle.FILLED else ButtonStyle.OUTLINED
        )
        viewBinding.screenOnBtn.applyStyle(
            if (mode == BluetoothScanMode.BACKGROUND_SCREEN_ON) ButtonStyle.FILLED else ButtonStyle.OUTLINED
        )
        viewBinding.foregroundBtn.applyStyle(
            if (mode == BluetoothScanMode.FOREGROUND_ONLY) ButtonStyle.FILLED else ButtonStyle.OUTLINED
        )

        viewBinding.accessModeDescription.text = when (mode) {
            BluetoothScanMode.BACKGROUND_SCREEN_ON ->
                viewBinding.root.resources.getString(R.string.gallagher_screen_on_description)
            BluetoothScanMode.FOREGROUND_ONLY ->
                viewBinding.root.resources.getString(R.string.gallagher_foreground_description)
            else ->
                viewBinding.root.resources.getString(R.string.gallagher_hands_free_description)
        }
    }

    /**
     * Leaves single-line mode so lineCount shows wrapping; with labels of 1, 2 and 3 lines
     * maxLines becomes 3, and it never shrinks on later binds.
     */
    private fun measureLines(item: AccessModeAdapterItem) {
        item.buttons.forEach { btn ->
            btn.setSingleLine(false)
            item.maxLines = item.maxLines.coerceAtLeast(btn.lineCount)
        }
    }

    // Grows every button by the extra lines of the tallest label so all buttons share one height.
    private fun applyButtonHeights(item: AccessModeAdapterItem) {
        // With every label on one line nothing is resized.
        if (item.maxLines > 1) {
            item.buttons.forEach { btn ->
                // The height first laid out is kept in the tag and used as the base on every bind.
                val baseHeight = btn.tag as? Int ?: btn.height.also { btn.tag = it }
                // For example, base 48 px, lineHeight 20 and maxLines 3 give 48 + 20 * 2 = 88.
                btn.setHeight(baseHeight + btn.lineHeight * (item.maxLines - 1))
            }
        }
    }

    override fun createBinding(view: View): AccessModeOptionsBinding = AccessModeOptionsBinding.bind(view)

    override fun bindItem(viewBinding: AccessModeOptionsBinding, position: Int) {
        // Rebuilt on each bind so the posted tasks act on this row's views.
        buttons = arrayOf(viewBinding.handsFreeBtn, viewBinding.screenOnBtn, viewBinding.foregroundBtn)

        bindOptions(viewBinding, mode)

        // Tapping an option row flips its radio; a radio only acts when it becomes checked, and
        // unchecking reports nothing.
        fun setupHandlers(viewBinding: AccessModeOptionsBinding, item: AccessModeAdapterItem) {
            viewBinding.lightOption.setOnClickListener { viewBinding.lightOptionRadio.isChecked = !viewBinding.lightOptionRadio.isChecked }
            viewBinding.lightOptionRadio.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) { item.selectMode(BluetoothScanMode.BACKGROUND_LOW_POWER); bindOptions(viewBinding, BluetoothScanMode.BACKGROUND_LOW_POWER) }
            }
            viewBinding.normalOption.setOnClickListener { viewBinding.normalOptionRadio.isChecked = !viewBinding.normalOptionRadio.isChecked }
            viewBinding.normalOptionRadio.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) { item.selectMode(BluetoothScanMode.BACKGROUND_BALANCED); bindOptions(viewBinding, BluetoothScanMode.BACKGROUND_BALANCED) }
            }
            // Hands-free selects low power, and bindOptions then checks lightOptionRadio.
            viewBinding.handsFreeBtn.setOnClickListener { item.selectMode(BluetoothScanMode.BACKGROUND_LOW_POWER); bindOptions(viewBinding, BluetoothScanMode.BACKGROUND_LOW_POWER) }
            viewBinding.screenOnBtn.setOnClickListener { item.selectMode(BluetoothScanMode.BACKGROUND_SCREEN_ON); bindOptions(viewBinding, BluetoothScanMode.BACKGROUND_SCREEN_ON) }
            viewBinding.foregroundBtn.setOnClickListener { item.selectMode(BluetoothScanMode.FOREGROUND_ONLY); bindOptions(viewBinding, BluetoothScanMode.FOREGROUND_ONLY) }
        }
        setupHandlers(viewBinding, this)

        // Measure the labels once laid out, then equalize the button heights.
        viewBinding.root.post { measureLines(this) }
        // Posted after measureLines, so it runs after maxLines is final for this bind.
        viewBinding.root.post { applyButtonHeights(this) }
    }
}
