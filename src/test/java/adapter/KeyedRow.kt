/*
 * Test row binder that inflates the platform's activated single-line list item, binds its TextView
 * root through TextBinding, keys the row by its label and shows that label uppercased.
 */
package adapter

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** A row in the generic property form most rows use, for ItemAdapterTest. */
class TextBinding(val text: TextView) : ViewBinding {
    override fun getRoot(): View = text
}

class KeyedRow(private val label: String) : ItemBinder<TextBinding>() {
    override val layoutId: Int = android.R.layout.simple_list_item_activated_1
    override val itemKey: String = label

    override fun createBinding(view: View): TextBinding = TextBinding(view as TextView)

    override fun bindItem(viewBinding: TextBinding, position: Int) {
        viewBinding.text.text = label.uppercase()
    }
}
