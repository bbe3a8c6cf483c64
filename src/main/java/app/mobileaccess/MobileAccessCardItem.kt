/*
 * Describes one mobile access card for a list that binds items through ItemBinder. It names its
 * layout, makes a DeviceCardBinding from the row view and fills the labels from its fields.
 */
package app.mobileaccess

import adapter.ItemBinder
import android.view.View
import app.binding.DeviceCardBinding
import app.text.ViewUtils
import com.london.fenchurch.R

data class MobileAccessCardItem(
    private val id: String,
    val subtitle: String,
    val credentialCount: String?,
    val title: String,
    val registeredDate: String?
) : ItemBinder<DeviceCardBinding>() {

    override val layoutId: Int = R.layout.item_mobile_access_card

    /**
     * The key is id alone, while data class equality covers every constructor property. A changed
     * count or date keeps the same key but no longer compares equal.
     */
    override val itemKey: String get() = id

    override fun createBinding(view: View): DeviceCardBinding {
        return DeviceCardBinding.bind(view)
    }

    /**
     * position is not used; the row depends only on this item's fields.
     */
    override fun bindItem(viewBinding: DeviceCardBinding, position: Int) {
        viewBinding.labelSubtitle.text = subtitle
        // credentialCount and registeredDate may be null and go through setTextOrHide.
        ViewUtils.setTextOrHide(viewBinding.labelCount, text = credentialCount)
        viewBinding.labelTitle.text = title
        ViewUtils.setTextOrHide(viewBinding.labelRegisteredDate, text = registeredDate)
    }
}
