package com.dalteza.fusionapplication.feature.ordering.productoptions.model

/** Whether the product-options screen adds a new cart line (ADD) or edits one (UPDATE). */
enum class ProductEditMode {
    ADD,
    UPDATE
}
