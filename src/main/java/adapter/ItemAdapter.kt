/*
 * RecyclerView adapter whose rows bind themselves. Each row's binder supplies the layout id used
 * as the view type, builds the holder for that layout and binds it. getItemViewType remembers the
 * row it was asked about, so onCreateViewHolder, which receives that type, can usually reuse the
 * row without a search. submitList diffs the new rows against the current ones and dispatches the
 * changes.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {
    private val items: ArrayList<ListItem?> = ArrayList()
    /**
     * Last row seen by getItemViewType. It is only a shortcut, because findItemByViewType falls
     * back to scanning items.
     */
    private var selectedItem: ListItem? = null

    // Reuses the item remembered by getItemViewType before searching the whole list.
    private fun findItemByViewType(viewType: Int): ListItem? {
        if (selectedItem != null) {
            if (selectedItem!!.asBinder()!!.layoutId == viewType) {
                return selectedItem
            }
        }
        for (listItem in items) {
            if (listItem!!.asBinder()!!.layoutId == viewType) {
                return listItem
            }
        }
        // Reached only when no row in items has this layout.
        throw IllegalStateException("Could not find item for view type: $viewType")
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        items[position]!!.bind(holder, position)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<*>,
        position: Int,
        payloads: List<Any?>
    ) {
        // Payloads are ignored, so a partial update rebinds the whole row.
        items[position]!!.bind(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // The first matching row supplies both the inflated layout and the holder.
        val listItem = findItemByViewType(viewType)!!
        val view =
            LayoutInflater.from(parent.context).inflate(listItem.asBinder()!!.layoutId, parent, false)
        return listItem.asBinder()!!.createViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        selectedItem = items[position]
        val viewType = selectedItem?.asBinder()?.layoutId
        if (viewType == null) {
            throw RuntimeException("Invalid position $position")
        }
        return viewType
    }

    fun submitList(newList: List<ListItem>) {
        // DiffCallback holds this same items list, so the diff must be calculated before items is
        // cleared and refilled. Otherwise the new list would be compared with itself.
        val diffCallback = DiffCallback(items, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newList)
        // Dispatching after the swap means the adapter already reports the new rows when
        // RecyclerView rebinds.
        diffResult.dispatchUpdatesTo(this)
    }
}
