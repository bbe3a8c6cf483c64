/*
 * Offers a user without building access a button that sends an access request to the server. The
 * request action comes from the newInstance argument. The private AccessRequest builds the URL and
 * parameters through BaseRequest and sends them with RequestClient. Success opens the request-sent
 * screen, and failure shows the server's message in a toast.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.requestaccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import app.binding.MobileAccessRequestAccessBinding
import app.network.ErrorResponse
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessRequestSentFragment
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Shown to users not yet enabled for a building-access system: the button sends the request
 * action it was created with (requestDallanexAccess, requestGallagherAccess, requestProxyAccess).
 */
class MobileAccessRequestAccessFragment : CbreFragment() {

    private var binding: MobileAccessRequestAccessBinding? = null

    companion object {
        private const val ACTION = "action"

        /**
         * Stores the action under ACTION; the parameter is non-null, so a fragment made here
         * always has one.
         */
        fun newInstance(action: String) = MobileAccessRequestAccessFragment().apply {
            arguments = bundleOf(ACTION to action)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MobileAccessRequestAccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the ACTION argument; a fragment created other than through newInstance would
        // fail here.
        val action = requireArguments().getString(ACTION)!!
        binding?.requestAccessButton?.setOnClickListener {
            // Loading is hidden in both callbacks before anything else happens.
            showLoading()
            AccessRequest().send(action, object : ResponseCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    hideLoading()
                    // The response body is ignored; any success leads to the request-sent screen
                    // with a null argument.
                    MobileAccessRequestSentFragment.newInstance(null).display(activity, false)
                }

                override fun onError(error: ErrorResponse) {
                    hideLoading()
                    Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /** Sends the request action the way the app's other requests go to the server. */
    private class AccessRequest : BaseRequest() {
        /**
         * The action names the request in the URL and the payload, and labels the call.
         */
        fun send(action: String, listener: ResponseCallback<Any?>) {
            val requestUrl = buildRequestUrl(null, action, listener)
            // The payload starts from an empty map, so the action is the only thing this class
            // adds.
            val paramMap = toParamMap(buildPayload(HashMap<String, String>(), action, listener))
            // The TypeToken keeps the generic type ServerResponseModel<Any> at run time, which
            // erasure would otherwise lose for Gson.
            val responseType: Type = object : TypeToken<ServerResponseModel<Any>>() {}.type
            RequestClient<Any?>()
                .configure(1, requestUrl)
                .setParams(paramMap)
                .get(action, responseType, listener)
        }
    }
}
