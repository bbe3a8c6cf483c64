package adapter

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * A list row that inflates [layoutId] and binds its [ViewBinding] of type [B]. Rows name the key
 * and the two steps in several ways (itemKey, typeKey, viewType, typeName, viewModelName;
 * bindItem, bindView, bindViewBinding, bind; createBinding, initializeBinding,
 * initializeViewBinding, createViewBinding); each name hands on to the next, so a row overrides
 * whichever one it uses.
 */
abstract class ItemBinder<B : ViewBinding> : ListItem() {
    abstract val layoutId: Int
    open val itemKey: String get() = typeKey
    open val typeKey: String get() = viewType
    open val viewType: String get() = typeName
    open val typeName: String get() = viewModelName
    open val viewModelName: String get() = throw IllegalStateException("${javaClass.name} has no item key")

    open fun createBinding(view: View): B = initializeBinding(view)
    open fun initializeBinding(view: View): B = initializeViewBinding(view)
    open fun initializeViewBinding(view: View): B = createViewBinding(view)
    open fun createViewBinding(view: View): B =
        throw IllegalStateException("${javaClass.name} creates no binding")

    /**
     * The holder must come from createViewHolder; any other holder type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bind(holder: BaseViewHolder<*>, position: Int) {
        bindItem((holder as BindingViewHolder).binding as B, position)
    }

    open fun bindItem(viewBinding: B, position: Int) = bindView(viewBinding, position)
    open fun bindView(viewBinding: B, position: Int) = bindViewBinding(viewBinding, position)
    open fun bindViewBinding(viewBinding: B, position: Int) = bind(viewBinding, position)
    open fun bind(viewBinding: B, position: Int) {}

    fun createViewHolder(view: View): BindingViewHolder {
        return BindingViewHolder(createBinding(view))
    }

    override fun asBinder(): ItemBinder<*>? {
        return this
    }
}
