/*
 * Binds one text row: the label becomes the row text, the listener goes on the row root, and the
 * id serves as the list key. Equality and hash cover id, label and listener together, so two rows
 * with the same text but separate listeners count as different items.
 */
package com.dalteza.fusionapplication.feature.proxy.cards

import adapter.ItemBinder
import android.view.View
import binding.RowProxyTextBinding
import com.london.fenchurch.R
import androidx.viewbinding.ViewBinding

// List row showing a clickable text label
class ProxyTextButtonAdapterItem(
    private val id: String,
    val label: String,
    val onClick: View.OnClickListener?
) : ItemBinder<ViewBinding>() {

    override val itemKey: String get() {
        return id
    }

    override val layoutId: Int get() {
        return R.layout.row_proxy_text
    }

    override fun bindItem(holder: ViewBinding, position: Int) {
        // Expects the binding made by createBinding below; any other ViewBinding type fails this
        // cast.
        bindViewBinding(holder as RowProxyTextBinding, position)
    }

    fun bindViewBinding(viewBinding: RowProxyTextBinding, position: Int) {
        // A null listener clears any click handler left on a reused row.
        viewBinding.root.setOnClickListener(onClick)
        viewBinding.root.text = label
    }

    override fun createBinding(view: View): RowProxyTextBinding {
        return RowProxyTextBinding.bind(view)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ProxyTextButtonAdapterItem -> false
            else -> {
                when {
                    id != other.id -> false
                    label != other.label -> false
                    onClick != other.onClick -> false
                    else -> true
                }
            }
        }
    }

    /**
     * Uses the same three fields as equals so equal items hash alike; a null listener adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + (onClick?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProxyTextButtonAdapterItem(id=$id, label=$label, onClick=$onClick)"
    }
}
