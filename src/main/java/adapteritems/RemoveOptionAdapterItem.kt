/*
 * Binds a remove row whose label calls the given callback when tapped; the row holds no data.
 */
package adapteritems

import adapter.ItemBinder
import android.view.View
import app.binding.CountLabelBinding
import com.london.fenchurch.R

data class RemoveOptionAdapterItem(
    val onRemoveClicked: () -> Unit
) : ItemBinder<CountLabelBinding>() {
    override val layoutId: Int = R.layout.row_remove_option
    /**
     * The key is fixed, so every instance shares it.
     */
    override val itemKey: String = "RemoveOptionViewModel"

    override fun bindItem(viewBinding: CountLabelBinding, position: Int) {
        viewBinding.countLabel.setOnClickListener(::handleRemoveClick)
    }

    override fun createBinding(view: View): CountLabelBinding {
        return CountLabelBinding.bind(view)
    }

    private fun handleRemoveClick(view: View) {
        onRemoveClicked.invoke()
    }
}
