/*
 * Holder that keeps the row's ViewBinding, which ItemBinder.bind casts the holder to and reads.
 */
package adapter

import androidx.viewbinding.ViewBinding
import com.dalteza.fusionapplication.common.base.list.BaseItem

open class BindingViewHolder(val binding: ViewBinding) :
    BaseViewHolder<BaseItem>(binding.root)
