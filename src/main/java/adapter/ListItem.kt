/*
 * Subclasses draw themselves into a holder at a position, and asBinder may give null as well as an
 * ItemBinder.
 */
package adapter

/**
 * An entry of an [ItemAdapter] list; [ItemBinder] is the kind that inflates and binds a row.
 */
abstract class ListItem {
    abstract fun bind(holder: BaseViewHolder<*>, position: Int)
    abstract fun asBinder(): ItemBinder<*>?
}
