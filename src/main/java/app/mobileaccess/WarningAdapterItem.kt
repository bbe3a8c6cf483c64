/*
 * Describes one dismissible warning row in a list: a label resource, an affirmative button text
 * and two callbacks. The companion factories build the Bluetooth, location and NFC variants, each
 * with a fixed key. createBinding changes the row's margins once when the view is created.
 * bindItem fills in the texts and wires the callbacks on each bind. Because it is a data class,
 * equality also compares the callback lambdas, which match only by reference.
 */
package app.mobileaccess

import adapter.ItemBinder
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.binding.ItemWarningBinding
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.london.fenchurch.R

data class WarningAdapterItem(
    private var itemId: String,
    @StringRes val descriptionId: Int,
    val noMargin: Boolean,
    val affirmative: String,
    val onDismissClick: () -> Unit,
    val onAffirmativeClick: () -> Unit
) : ItemBinder<ItemWarningBinding>() {

    /**
     * Builds the predefined warning items (Bluetooth, location, NFC).
     */
    companion object WarningItemFactory {

        /**
         * The affirmative text is resolved from resources right away, but the description stays a
         * resource id and is resolved later in bindItem through the view's context.
         */
        fun createBluetoothItem(
            resources: ResourceProvider,
            onDismissClick: () -> Unit,
            onAffirmativeClick: () -> Unit,
            noMargin: Boolean,
        ) = WarningAdapterItem(
            "bluetooth_item",
            R.string.mobile_access_bluetooth_warning,
            noMargin,
            resources.getString(R.string.mobile_access_enable_bluetooth),
            onDismissClick,
            onAffirmativeClick
        )

        fun createLocationItem(
            resources: ResourceProvider,
            onDismissClick: () -> Unit,
            onAffirmativeClick: () -> Unit,
            noMargin: Boolean,
        ) = WarningAdapterItem(
            "location_access_item",
            R.string.mobile_access_location_services_warning,
            noMargin,
            resources.getString(R.string.mobile_access_enable_now),
            onDismissClick,
            onAffirmativeClick
        )

        /**
         * The caller chooses the description. The key "location_item" differs from
         * createLocationItem's "location_access_item", so the two items have different itemKey
         * values.
         */
        fun createLocationItemFor(
            @StringRes descriptionId: Int,
            resources: ResourceProvider,
            onDismissClick: () -> Unit,
            onAffirmativeClick: () -> Unit,
            noMargin: Boolean,
        ) = WarningAdapterItem(
            "location_item",
            descriptionId, noMargin,
            resources.getString(R.string.mobile_access_enable_now),
            onDismissClick,
            onAffirmativeClick
        )

        /**
         * Only this factory gives noMargin a default of false. The others require the caller to
         * pass it.
         */
        fun createNfcItem(
            resources: ResourceProvider,
            onDismissClick: () -> Unit,
            onAffirmativeClick: () -> Unit,
            noMargin: Boolean = false
        ) = WarningAdapterItem(
            "nfc_item",
            R.string.mobile_access_nfc_warning, noMargin,
            resources.getString(R.string.mobile_access_enable_nfc),
            onDismissClick,
            onAffirmativeClick
        )

    }

    override val layoutId: Int = R.layout.item_warning

    /**
     * The key is the fixed id set by the factory that built the item.
     */
    override val itemKey: String get() = itemId

    override fun createBinding(view: View): ItemWarningBinding {
        return ItemWarningBinding.bind(view).also {
            // Only the start and end margins are zeroed, and top and bottom stay as they are. The
            // as? cast leaves layout params that are not MarginLayoutParams unchanged.
            if (noMargin) {
                it.root.layoutParams.let {
                    (it as? ViewGroup.MarginLayoutParams)?.apply {
                        marginStart = 0
                        marginEnd = 0
                    }
                }
            }
        }
    }

    override fun bindItem(viewBinding: ItemWarningBinding, position: Int) {
        // getText keeps any styling in the string resource, unlike getString.
        viewBinding.warningView.setLabel(viewBinding.root.context.getText(descriptionId))
        viewBinding.warningView.setActionTexts(affirmative)
        viewBinding.warningView.setOnPositiveClick {
            onAffirmativeClick()
        }
        viewBinding.warningView.setOnNegativeClick {
            onDismissClick()
        }
    }
}
