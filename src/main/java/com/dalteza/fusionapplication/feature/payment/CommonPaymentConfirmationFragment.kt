package com.dalteza.fusionapplication.feature.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.PaymentConfirmationBinding
import com.dalteza.fusionapplication.common.base.CbreFragment

/**
 * Shown after a successful payment on CommonPaymentFragment. Done and back both return to the home
 * screen, so the paid order cannot be submitted again from the payment screen.
 */
class CommonPaymentConfirmationFragment : CbreFragment() {
    private var _binding: PaymentConfirmationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PaymentConfirmationBinding.inflate(inflater)
        binding.tvConfirmationDoneButtonFb.setOnClickListener { onBackPressed() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onBackPressed(): Boolean {
        setBottomNavigationbarHomeChecked()
        return goToHomeScreen() || super.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): CommonPaymentConfirmationFragment =
            CommonPaymentConfirmationFragment().apply { arguments = bundle }
    }
}
