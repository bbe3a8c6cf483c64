package com.dalteza.fusionapplication.feature.payment.managecards.model

/** Whether the saved-cards list picks a card (SELECT) or edits the list (EDIT). */
enum class CardEditMode {
    SELECT,
    EDIT
}
