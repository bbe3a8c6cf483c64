/*
 * Drives a satisfaction poll through landing, rating and finish steps, exposing the question's
 * fields and the user's rating, comment, loading flags, message and analytics events as LiveData.
 * The question fields are copied once from the constructor's response, while the step and event
 * values change as the UI calls onAnswer, submit, dismissCsat and onClose. Submitting sends the
 * rating and comment to the repository and moves to FINISH on both success and error. Closing from
 * an earlier step sends a dismiss request instead.
 */
package com.dalteza.fusionapplication.feature.csat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.csat.CsatAnswerResponse
import app.csat.CsatDismissResponse
import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import com.dalteza.fusionapplication.data.repository.CsatRepository
import com.dalteza.fusionapplication.utility.analytics.model.EventName

class CsatViewModel constructor(
    private val response: CsatQuestionResponse,
    private val repository: CsatRepository
) : ViewModel() {

    /**
     * LANDING is set at creation, RATING after onAnswer, and FINISH only from a submit callback.
     */
    enum class CsatStep {
        LANDING, RATING, FINISH
    }

    /**
     * Becomes true as soon as submit starts, whether or not the request later succeeds.
     */
    private var isSigned: Boolean = false
    private val image: String? = response.image
    private val serviceName: String? = response.serviceName
    private val serviceRequestDate: String? = response.serviceRequestDateHuman
    private val question: String? = response.question
    private val options: List<String>? = response.options
    private val responseId: String = response.id.toString()
    private val assignedRating: MutableLiveData<Int> = MutableLiveData()
    /**
     * Starts as an empty string rather than null, so the comment check in submit finds no comment
     * until text is entered.
     */
    private val assignedComment: MutableLiveData<String> = MutableLiveData("")
    private val message: MutableLiveData<String> = MutableLiveData()
    private val currentStep: MutableLiveData<CsatStep> = MutableLiveData()
    private val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    private val analyticsEvent: MutableLiveData<EventName> = MutableLiveData()
    private val isDismissed: MutableLiveData<Boolean> = MutableLiveData()
    private val isLoadingSubmit: MutableLiveData<Boolean> = MutableLiveData()

    init {
        goToStep(CsatStep.LANDING)
        analyticsEvent.value = EventName.CSAT_DISPLAYED
    }

    /**
     * Sends a dismiss request for this poll id; both callbacks are empty, so nothing changes
     * locally whatever the result.
     */
    private fun loadQuestionDetails() {
        repository.dismissCsat(
            response.id.toString(),
            object : ResponseCallback<CsatDismissResponse> {
                override fun onSuccess(data: CsatDismissResponse?) {
                }

                override fun onError(errorResponse: ErrorResponse) {
                }
            })
    }

    fun getEvent() = analyticsEvent

    fun isSigned() = isSigned

    fun getComment() = assignedComment

    fun getCurrentStep() = currentStep

    fun getIsLoading() = isLoading

    fun getResponseId() = responseId

    fun getImage() = image

    fun getIsDismissed() = isDismissed

    fun getQuestion() = question

    fun getAssignedRating() = assignedRating

    fun getOptions() = options

    fun getServiceRequestDate() = serviceRequestDate

    fun getServiceName() = serviceName

    fun getBtnIsLoading() = isLoadingSubmit

    fun getMessage() = message

    fun dismissCsat() {
        isDismissed.value = true
        analyticsEvent.value = EventName.CSAT_DISMISSED
    }

    private fun goToStep(step: CsatStep) {
        currentStep.value = step
    }

    fun onAnswer() {
        goToStep(CsatStep.RATING)
        analyticsEvent.value = EventName.CSAT_ANSWER
    }

    /**
     * Closing before FINISH dismisses the poll on the server. The closed event is skipped when
     * dismissCsat has already marked the poll dismissed.
     */
    fun onClose() {
        when (currentStep.value) {
            CsatStep.LANDING, CsatStep.RATING -> {
                loadQuestionDetails()
            }
            else -> {}
        }
        if (isDismissed.value != true) {
            analyticsEvent.value = EventName.CSAT_CLOSED
        }
    }

    /**
     * isLoading is cleared by both callbacks, while isLoadingSubmit is only ever set to true,
     * here.
     */
    fun submit() {
        isLoadingSubmit.value = true
        isSigned = true
        isLoading.value = true
        repository.putCsatPollAnswer(
            response.id.toString(),
            assignedRating.value.toString(),
            assignedComment.value,
            object : ResponseCallback<CsatAnswerResponse> {
                override fun onSuccess(data: CsatAnswerResponse?) {
                    onAnswerSaved(data)
                }

                override fun onError(errorResponse: ErrorResponse) {
                    isLoading.value = false
                    goToStep(CsatStep.FINISH)
                }

                private fun onAnswerSaved(answer: CsatAnswerResponse?) {
                    isLoading.value = false
                    // A null answer or a missing thank-you message gives an empty message.
                    message.value = answer?.thankYouMessage ?: ""
                    goToStep(CsatStep.FINISH)
                }
            }
        )

        // These events fire right after the request is sent, not when it completes. With a
        // non-empty comment, CSAT_COMMENT overwrites CSAT_SUBMITTED as the latest value, though
        // active observers see both because setValue dispatches synchronously.
        analyticsEvent.value = EventName.CSAT_SUBMITTED

        if (assignedComment.value.isNullOrEmpty().not()) {
            analyticsEvent.value = EventName.CSAT_COMMENT
        }
    }
}
