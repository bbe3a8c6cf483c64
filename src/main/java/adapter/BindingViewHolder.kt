package adapter

import androidx.viewbinding.ViewBinding

/**
 * Keeps the binding so binders can reach its views; its root becomes the holder's item view.
 */
open class BindingViewHolder(val binding: ViewBinding) :
    BaseViewHolder(binding.root)
