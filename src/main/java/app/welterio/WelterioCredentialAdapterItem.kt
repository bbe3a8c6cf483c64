/*
 * Describes a list row that shows a user name and a tenant name in the welterio credential layout,
 * and fills both labels each time the row is bound.
 */
package app.welterio

import adapter.ItemBinder
import android.view.View
import app.binding.TenantCardBinding
import com.london.fenchurch.R

data class WelterioCredentialAdapterItem(
    val userName: String,
    val tenantName: String
) : ItemBinder<TenantCardBinding>() {

    override val layoutId: Int = R.layout.item_welterio_credential

    /**
     * Every instance has this same key.
     */
    override val itemKey: String = "welterio"

    override fun bindViewBinding(viewBinding: TenantCardBinding, position: Int) {
        viewBinding.userNameLabel.text = userName
        viewBinding.tenantNameLabel.text = tenantName
    }

    override fun createBinding(view: View) = TenantCardBinding.bind(view)
}
