/*
 * A DialogFragment that fills one modal layout. The content comes either from texts and a drawable
 * passed to a factory, or from a DisplayMode whose resources are read each time the view is built.
 * Texts and the mode go into the saved state, but the icon and the listener do not. Each button
 * first calls its listener methods in a fixed order and then dismisses. The dismissal in turn
 * fires the dismiss callbacks, so one tap reports both sets.
 */
package com.dalteza.fusionapplication.common

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.binding.ModalDialogBinding
import app.text.setTextOrHide
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.london.fenchurch.R

/**
 * The app's modal: an image, a title, a text and up to two buttons. The call-to-action button
 * reports onConfirm/onPrimary/onPositiveAction/onOpen, the dismiss button onClose/onNegativeAction,
 * and every way of closing it onDismiss/onDismissed. A button without a text is hidden. A DisplayMode gives the texts of a standard case.
 */
class CbreModalDialog : CbreDialogFragment() {

    /**
     * Each default forwards this listener itself to CbreModalDialogDefaults, and an override
     * replaces that call.
     */
    interface DialogLifecycle {
        fun onOpen() = CbreModalDialogDefaults.onOpen(this)
        fun onClose() = CbreModalDialogDefaults.onClose(this)
        fun onDismiss() = CbreModalDialogDefaults.onDismiss(this)
    }

    /**
     * Every method here is a no-op by default, so a caller overrides only the ones it needs.
     * Several of them fire on the same tap, e.g. onConfirm and onPositiveAction.
     */
    interface ActionListener : DialogLifecycle {
        fun onConfirm() {}
        fun onPrimary() {}
        fun onPositiveAction() {}
        fun onNegativeAction() {}
        fun onDismissed() {}
    }

    /**
     * An action of 0 means no call-to-action; onCreateView turns it into null, so only the close
     * button shows.
     */
    enum class DisplayMode(
        @StringRes val title: Int,
        @StringRes val text: Int,
        @DrawableRes val icon: Int,
        @StringRes val action: Int,
        @StringRes val close: Int
    ) {
        /**
         * e.g. ACCESS_DENIED has action 0 and shows a single Close button, while EMPTY_CART below
         * shows OK and Cancel.
         */
        ACCESS_DENIED(R.string.modal_access_denied_title, R.string.modal_access_denied_text, R.drawable.ic_floor_access, 0, R.string.close),
        ACCESS_GRANTED(R.string.modal_access_granted_title, R.string.modal_access_granted_text, R.drawable.ic_floor_access, 0, R.string.close),
        CANCEL_ORDER(R.string.modal_cancel_order_title, R.string.modal_cancel_order_text, R.drawable.ic_event_cancel_alert, R.string.cancel_order_cta, R.string.close),
        EMPTY_CART(R.string.modal_empty_cart_title, R.string.modal_empty_cart_text, R.drawable.ic_cart_warning, R.string.ok, R.string.cancel),
        INCOMPLETE_ORDER(R.string.modal_incomplete_order_title, R.string.modal_incomplete_order_text, R.drawable.ic_cart_warning, R.string.ok, R.string.cancel),
        MOBILE_ACCESS_ERROR(R.string.modal_mobile_access_error_title, R.string.modal_mobile_access_error_text, R.drawable.ic_ggl_fingerprint_error, 0, R.string.close),
        NO_AVAILABLE_PRODUCTS(R.string.modal_no_available_products_title, R.string.modal_no_available_products_text, R.drawable.ic_cart_warning, 0, R.string.close),
        ORDER_CHANGES(R.string.modal_order_changes_title, R.string.modal_order_changes_text, R.drawable.ic_cart_warning, R.string.ok, R.string.cancel),
        VMS_ABANDON_FORM(R.string.modal_vms_abandon_form_title, R.string.modal_vms_abandon_form_text, R.drawable.ic_visitor_card, R.string.ok, R.string.cancel)
    }

    /**
     * The listener is not saved with the state. After recreation it is null until the owner sets
     * it again, so taps then only dismiss.
     */
    var listener: ActionListener? = null
        /**
         * The setter gets another JVM name because the setListener function below would otherwise
         * clash with it under the same Java signature.
         */
        @JvmName("assignListener") set
    private var title: CharSequence? = null
    private var text: CharSequence? = null
    private var icon: Drawable? = null
    private var actionText: CharSequence? = null
    private var closeText: CharSequence? = null
    private var mode: DisplayMode? = null
    /**
     * This is non-null only between onCreateView and onDestroyView.
     */
    private var binding: ModalDialogBinding? = null

    /**
     * Gives Java callers a setListener that writes the same property.
     */
    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null on first creation, when the fields already hold what a factory set;
        // only on recreation are they read back.
        savedInstanceState?.let {
            title = it.getCharSequence(KEY_TITLE)
            text = it.getCharSequence(KEY_TEXT)
            actionText = it.getCharSequence(KEY_ACTION)
            closeText = it.getCharSequence(KEY_CLOSE)
            // The as? cast yields null instead of throwing when the key is missing or holds
            // another type.
            mode = it.getSerializable(KEY_MODE) as? DisplayMode
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(KEY_TITLE, title)
        outState.putCharSequence(KEY_TEXT, text)
        outState.putCharSequence(KEY_ACTION, actionText)
        outState.putCharSequence(KEY_CLOSE, closeText)
        outState.putSerializable(KEY_MODE, mode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val modal = ModalDialogBinding.inflate(inflater, container, false)
        binding = modal
        // A mode overwrites any passed texts and reloads the icon from resources. So mode dialogs
        // keep their image after recreation, while text dialogs lose it.
        mode?.let {
            title = getString(it.title)
            text = getString(it.text)
            icon = ContextCompat.getDrawable(requireContext(), it.icon)
            // Action 0 becomes null, which setTextOrHide hides.
            actionText = if (it.action == 0) null else getString(it.action)
            closeText = getString(it.close)
        }
        modal.modalImage.setImageDrawable(icon)
        // The image is hidden whenever no drawable is present, e.g. a text dialog restored from
        // saved state.
        modal.modalImage.visibility = if (icon == null) View.GONE else View.VISIBLE
        modal.modalTitle.setTextOrHide(title)
        modal.modalSubtitle.setTextOrHide(text)
        modal.modalCtaBtn.setTextOrHide(actionText)
        modal.modalDismissBtn.setTextOrHide(closeText)
        modal.modalCtaBtn.setOnClickListener {
            // The order is onConfirm, onPrimary, onPositiveAction, onOpen, then dismiss. The
            // dismissal then adds onDismiss and onDismissed, making six calls for one tap.
            listener?.run { onConfirm(); onPrimary(); onPositiveAction(); onOpen() }
            dismiss()
        }
        modal.modalDismissBtn.setOnClickListener {
            // The order is onClose, then onNegativeAction; the dismiss that follows then brings
            // onDismiss and onDismissed.
            listener?.run { onClose(); onNegativeAction() }
            dismiss()
        }
        return modal.root
    }

    /**
     * Runs on every dismissal, whether from either button, from back, or from an outside tap when
     * cancelable. It is the one callback that every close reaches.
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        listener?.run { onDismiss(); onDismissed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view tree.
        binding = null
    }

    companion object {
        /**
         * These are the bundle keys for the saved texts and mode.
         */
        private const val KEY_TITLE = "modal_title"
        private const val KEY_TEXT = "modal_text"
        private const val KEY_ACTION = "modal_action"
        private const val KEY_CLOSE = "modal_close"
        private const val KEY_MODE = "modal_mode"

        /** A message with one closing button. */
        @JvmStatic
        fun create(title: String?, text: CharSequence?, icon: Drawable?, closeButtonTitle: String?) =
            createWithActions(title, text, icon, null, closeButtonTitle, true, null)

        /**
         * The same as the four-argument create: no action button, cancelable, and no listener.
         */
        @JvmStatic
        fun newInstance(title: String?, text: CharSequence?, icon: Drawable?, closeButtonTitle: String?) =
            create(title, text, icon, closeButtonTitle)

        /** A message with a closing button and, when actionButtonTitle is not blank, an action button. */
        @JvmStatic
        fun create(title: String?, text: CharSequence?, icon: Drawable?, closeButtonTitle: String?, actionButtonTitle: String?) =
            createWithActions(title, text, icon, actionButtonTitle, closeButtonTitle, true, null)

        /**
         * The full form. With cancelable false, back and outside taps do not close the dialog,
         * which leaves the buttons as the only way out.
         */
        @JvmStatic
        fun create(
            title: String?, text: CharSequence?, icon: Drawable?, actionTitle: String?, closeTitle: String?,
            cancelable: Boolean, listener: ActionListener?
        ) = createWithActions(title, text, icon, actionTitle, closeTitle, cancelable, listener)

        /**
         * Identical to the full create.
         */
        @JvmStatic
        fun newInstance(
            title: String?, text: CharSequence?, icon: Drawable?, actionTitle: String?, closeTitle: String?,
            cancelable: Boolean, listener: ActionListener?
        ) = createWithActions(title, text, icon, actionTitle, closeTitle, cancelable, listener)

        /**
         * Every text factory ends here. The fields are set before the fragment is shown, and
         * onCreate leaves them alone because the bundle is null the first time.
         */
        @JvmStatic
        fun createWithActions(
            title: String?, text: CharSequence?, icon: Drawable?, actionTitle: String?, closeTitle: String?,
            cancelable: Boolean, listener: ActionListener?
        ) = CbreModalDialog().also {
            it.title = title
            it.text = text
            it.icon = icon
            it.actionText = actionTitle
            it.closeText = closeTitle
            // This is DialogFragment's own flag, which it applies to the dialog when that is
            // created.
            it.isCancelable = cancelable
            it.listener = listener
        }

        /** A message with one action button. */
        @JvmStatic
        fun createDialog(title: String?, description: CharSequence?, icon: Drawable?, actionText: String?, listener: ActionListener?) =
            createWithActions(title, description, icon, actionText, null, true, listener)

        /**
         * JvmOverloads gives Java both create(mode) and create(mode, listener). isCancelable keeps
         * DialogFragment's default of true.
         */
        @JvmStatic
        @JvmOverloads
        fun create(displayMode: DisplayMode, actionListener: ActionListener? = null) =
            CbreModalDialog().also {
                // Only the mode is stored; the texts are filled from it in onCreateView.
                it.mode = displayMode
                it.listener = actionListener
            }

        /**
         * An alias of create(mode, listener).
         */
        @JvmStatic
        fun newInstance(displayMode: DisplayMode, listener: ActionListener?) = create(displayMode, listener)

        /**
         * Another alias of create(mode, listener).
         */
        @JvmStatic
        fun forMode(mode: DisplayMode, listener: ActionListener?) = create(mode, listener)
    }
}
