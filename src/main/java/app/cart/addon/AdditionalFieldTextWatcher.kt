/*
 * Keeps an additional order field's answer in sync with its text box and clears the field's error
 * look once the user types. On each change the trimmed text goes both into the owner's
 * customFieldResponses map and through updateResponse, keyed by the field id.
 */
package app.cart.addon

import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.model.response.ordering.OrderAdditionalFieldsModel
import com.london.fenchurch.R
import kotlin.jvm.internal.Ref
import watcher.SimpleTextWatcher

class AdditionalFieldTextWatcher internal constructor(
    internal val owner: DeliveryOptionsAdapterItem,
    internal val model: OrderAdditionalFieldsModel,
    internal val errorState: Ref.IntRef,
    internal val editText: EditText,
    internal val context: Context,
    internal val errorLabel: Ref.ObjectRef<TextView?>
) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
        // The error drawable id and error label sit in shared Ref holders, so the reset below is
        // seen by any other code that holds the same refs.
        owner.customFieldResponses[model.id] = editable.toString().trim()
        owner.updateResponse(model.id, editable.toString().trim())

        if (model.required == "true") {
            // Only a required field that is showing the error background is reset, so optional
            // fields and fields without an error keep their current look.
            if (errorState.element == R.drawable.ordering_field_background_error) {
                errorState.element = R.drawable.ordering_field_background
                editText.background = ContextCompat.getDrawable(context, R.drawable.ordering_field_background)
                errorLabel.element?.visibility = View.GONE
            }
        }
    }
}
