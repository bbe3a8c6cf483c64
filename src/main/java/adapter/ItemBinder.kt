package adapter

import android.view.View
import androidx.viewbinding.ViewBinding

abstract class ItemBinder : ListItem() {
    abstract val layoutId: Int
    abstract val itemKey: String
    protected abstract fun createBinding(view: View?): ViewBinding
    /**
     * The holder must come from createViewHolder; any other holder type throws ClassCastException.
     */
    override fun bind(holder: BaseViewHolder, position: Int) {
        bindItem((holder as BindingViewHolder).binding, position)
    }

    abstract fun bindItem(binding: ViewBinding?, position: Int)
    fun createViewHolder(view: View): BindingViewHolder {
        return BindingViewHolder(createBinding(view))
    }

    /**
     * The layout id doubles as the view type, so binders with one layout share recycled holders.
     */
    val viewType: Int
        get() = layoutId
    override fun asBinder(): ItemBinder? {
        return this
    }

}
