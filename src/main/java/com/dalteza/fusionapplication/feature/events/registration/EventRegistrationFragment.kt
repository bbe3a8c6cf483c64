/*
 * Builds a form in code with one text input per registration field of the event, then a book
 * button. On a click, submit takes the answered fields, asks BrivoFenRepository to price the event
 * order, and opens EventcheckoutFragment. The checkout gets the priced result and the customer
 * payload. The event and the session's position in event.sessions arrive as arguments from
 * newInstance and are read again at submit time. fieldViews links the form to submit: it is
 * rebuilt on each view creation and read when the button is pressed.
 */
package com.dalteza.fusionapplication.feature.events.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import app.network.ErrorResponse
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.CbreToolbar
import com.dalteza.fusionapplication.customview.CustomMaterialButton
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel
import com.dalteza.fusionapplication.data.model.response.brivofen.BrivoFenCostResponse
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment
import com.london.fenchurch.R

/**
 * Collects the event's registration fields for one session, prices the booking with them and
 * opens the event checkout with the priced payload.
 */
class EventRegistrationFragment : CbreFragment() {

    /**
     * One input per entry of event.listFields, in the same order, each tagged with its field id
     * for submit to read back.
     */
    private val fieldViews = ArrayList<EditText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // A null event gives a form with only the button, and submit then sends null event and
        // session values.
        val event = requireArguments().getSerializable(EVENT_KEY) as EventDetails?
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The footer's margin, so the fields and the button sit in from the screen's edges as there.
            resources.getDimensionPixelSize(R.dimen.spacing_16).let { setPadding(it, it, it, it) }
        }
        // A view rebuilt from the back stack gets new inputs.
        fieldViews.clear()
        event?.listFields?.forEach { field ->
            val input = EditText(context).apply {
                hint = field.label
                // submit reads this tag back as the field id sent with the answer.
                tag = field.id
            }
            fieldViews.add(input)
            form.addView(input)
        }
        form.addView(CustomMaterialButton(context).apply {
            text = getStringFromResourceWrapper(R.string.book_now)
            // The click keeps the event read at view creation, so the submit uses the same event
            // the form was built from.
            setOnClickListener { submit(event) }
        })
        // The toolbar, titled as the checkout that follows, gets its back arrow from CbreFragment.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(CbreToolbar(context, null).apply { setTitle(getStringFromResourceWrapper(R.string.event_booking)) })
            addView(ScrollView(context).apply { addView(form) })
        }
    }

    private fun submit(event: EventDetails?) {
        // A missing position reads as 0, and getOrNull gives a null session for a position outside
        // the list instead of throwing.
        val session = event?.sessions?.getOrNull(requireArguments().getInt(SESSION_POSITION_KEY))
        // Only answered fields are sent.
        val captureFields = fieldViews.filter { it.text.isNotBlank() }
            .mapTo(ArrayList()) { CaptureFieldsModel(it.tag as String, it.text.toString()) }
        // Built from the user and building data before the call and handed unchanged to the
        // checkout. For example, with two fields of which one is blank, capture_fields holds one
        // entry.
        val payLoadData = mapOf(
            "customer_name" to cbreConfig.user.name,
            "customer_email" to cbreConfig.user.emailAddress,
            "customer_company" to cbreConfig.buildingData.tenant,
            "customer_mobile" to cbreConfig.user.mobileNumber,
            "session_time" to session?.sessionTime,
            "sessionid" to session?.sessionId,
            "eventid" to event?.eventId,
            "capture_fields" to captureFields
        )
        // The price request carries the same capture list and event and session values as the
        // payload, so price and booking agree.
        val request = BrivoFenCostRequest().apply {
            orderType = BrivoFenCostRequest.EVENT_REQUEST
            this.captureFields = captureFields
            eventId = event?.eventId
            sessionId = session?.sessionId
            sessionTime = session?.sessionTime
        }
        // Both callbacks hide this loading state, whether pricing succeeds or fails.
        showLoading()
        BrivoFenRepository().getBrivoFenCost(request, object : ResponseCallback<BrivoFenCostResponse?> {
            override fun onSuccess(data: BrivoFenCostResponse?) {
                hideLoading()
                // A successful call with no body is shown as the generic error instead of opening
                // checkout.
                if (data == null) {
                    showError(R.string.generic_error_message)
                    return
                }
                // If the fragment has left its activity by the time the price arrives, the result
                // is dropped.
                val hostActivity = activity ?: return
                EventcheckoutFragment.newInstance(
                    requireArguments().getInt(SESSION_POSITION_KEY), event,
                    data.mapDataToBrivoFenCost(), payLoadData
                ).display(hostActivity)
            }

            override fun onError(error: ErrorResponse) {
                hideLoading()
                showError(error.message)
            }
        })
    }

    companion object {
        private const val SESSION_POSITION_KEY = "session_position"
        private const val EVENT_KEY = "event"

        @JvmStatic
        fun newInstance(sessionPosition: Int, event: EventDetails?) = EventRegistrationFragment().apply {
            arguments = bundleOf(SESSION_POSITION_KEY to sessionPosition, EVENT_KEY to event)
        }
    }
}
