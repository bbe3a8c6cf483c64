package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.common.base.list.BaseItem

/**
 * Common holder base so one adapter can hold holders of different binding kinds.
 * [BaseRecyclerAdapter] calls [bind]; holders override bind or bindItem.
 */
abstract class BaseViewHolder<T : BaseItem>(containerView: View) :
    RecyclerView.ViewHolder(containerView) {
    open fun bind(item: T, position: Int) = bindItem(item, position)

    open fun bindItem(item: T, position: Int) {}
}
