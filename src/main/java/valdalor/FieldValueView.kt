/*
 * Vertical block that shows one completed custom field response. It sets the title and optional
 * text, adds a ChoiceOptionView row for each chosen option, and adds an ImageThumbnailView for
 * each uploaded file to a separate image container.
 */
package valdalor

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.EventCustomFieldResponseBinding
import app.text.ViewUtils
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedFieldOption
import com.dalteza.fusionapplication.data.model.response.customfields.UploadedFileDetails

internal class FieldValueView @JvmOverloads constructor(
    context: Context?,
) : LinearLayout(context) {

    private val binding =
        EventCustomFieldResponseBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bind(
        title: String,
        content: String?,
        options: List<CompletedFieldOption>?,
        files: List<UploadedFileDetails>?,
        callback: ImageClickCallback?,
    ) = with(binding) {
        responseTitle.text = title
        // Text that is null is handed to ViewUtils.setTextOrHide, so no empty content line is
        // drawn for it.
        ViewUtils.setTextOrHide(contentField, content)
        // Option rows are added to this layout itself, below the inflated content, not to the
        // image container.
        options?.forEach { option ->
            val optionView = ChoiceOptionView(context)
            optionView.setResponse(option)
            addView(optionView)
        }

        files?.forEach { file ->
            val imageView = ImageThumbnailView(context)
            // A tap passes the file's url to the callback; with a null callback a tap does
            // nothing.
            imageView.bindImage(file.url) { callback?.onImageClick(it) }
            binding.imagesContainer.addView(imageView)
        }

        // The container is hidden both when files is null and when it is an empty list.
        binding.imagesContainer.visibility = if (files.isNullOrEmpty()) GONE else VISIBLE
    }
}
