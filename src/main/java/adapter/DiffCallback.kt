/*
 * Compares the adapter's current rows with a new list for DiffUtil. Two rows are the same item
 * when their binders share both layoutId and itemKey, and matched rows count as unchanged only
 * when they are equal.
 */
package adapter

import androidx.recyclerview.widget.DiffUtil

class DiffCallback internal constructor(val oldList: ArrayList<ListItem?>, val newList: List<ListItem>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Both rows must be non-null ItemBinder rows, or the `!!` throws.
        val oldBinder = oldList[oldItemPosition]!!.asBinder()!!
        val newBinder = newList[newItemPosition].asBinder()!!
        // Checking layoutId first keeps rows of different layouts apart even when their keys
        // match.
        if (oldBinder.layoutId != newBinder.layoutId) {
            return false
        }
        return oldBinder.itemKey == newBinder.itemKey
    }

    /**
     * The whole new row is the payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        //you can return particular field for changed item.
        return newList[newItemPosition]
    }
}
