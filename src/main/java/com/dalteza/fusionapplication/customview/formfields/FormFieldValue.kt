package com.dalteza.fusionapplication.customview.formfields

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The value a form field holds; fields keep it across state restores, so it is Parcelable. */
sealed class FormFieldValue : Parcelable {
    open fun isEmpty(): Boolean = false

    @Parcelize
    object EmptyValue : FormFieldValue() {
        override fun isEmpty() = true
    }

    @Parcelize
    data class StringValue(val text: String) : FormFieldValue() {
        val value: String get() = text
        override fun isEmpty() = text.isBlank()
    }

    @Parcelize
    data class NumberValue(val value: Int) : FormFieldValue()

    /** The chosen option and its quantity. */
    @Parcelize
    data class SelectionValue(val selection: Pair<String, Int>) : FormFieldValue()

    /** The ticked options, each with its quantity. */
    @Parcelize
    data class ListValue(val values: List<Pair<String, Int>>) : FormFieldValue() {
        val items: List<Pair<String, Int>> get() = values
        override fun isEmpty() = values.isEmpty()
    }

    /** A photo field's label and the uris of its images. */
    @Parcelize
    data class ImagesValue(val value: String?, val images: List<String>) : FormFieldValue() {
        override fun isEmpty() = images.isEmpty()
    }
}
