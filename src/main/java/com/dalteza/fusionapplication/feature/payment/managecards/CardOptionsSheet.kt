package com.dalteza.fusionapplication.feature.payment.managecards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.CardOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The options of one saved card: make it the default (not offered when it already is) or delete
 * it. The choice goes to the listener and the sheet closes.
 */
class CardOptionsSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onMakeDefault(cardId: String)

        fun onDelete(cardId: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CardOptionsBinding.inflate(inflater, container, false)
        val args = requireArguments()
        val cardId = args.getString(ARGUMENT_CARD_ID).orEmpty()
        binding.makeDefaultOption.visibility =
            if (args.getBoolean(ARGUMENT_IS_DEFAULT)) View.GONE else View.VISIBLE
        binding.makeDefaultOption.setOnClickListener {
            listener?.onMakeDefault(cardId)
            dismiss()
        }
        binding.deleteCardOption.setOnClickListener {
            listener?.onDelete(cardId)
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val ARGUMENT_CARD_ID = "card_id"
        private const val ARGUMENT_CARD_NUMBER = "card_number"
        private const val ARGUMENT_IS_DEFAULT = "is_default"

        fun newInstance(cardId: String, cardNum: String, isDefault: Boolean) = CardOptionsSheet().apply {
            arguments = bundleOf(
                ARGUMENT_CARD_ID to cardId,
                ARGUMENT_CARD_NUMBER to cardNum,
                ARGUMENT_IS_DEFAULT to isDefault
            )
        }
    }
}
