package com.dalteza.fusionapplication.common

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * What a ConfirmationFragment shows: toolbar title, image, title, subtitle in its status colour,
 * a prompt, and the texts of its call-to-action and dismiss buttons (a blank text hides one).
 */
@Parcelize
data class ConfirmationScreenModel(
    @DrawableRes val imageRes: Int,
    val toolbarTitle: String?,
    val title: String?,
    val subtitle: String?,
    @ColorRes val subtitleColor: Int,
    val prompt: String?,
    val ctaText: String?,
    val dismissText: String?
) : Parcelable
