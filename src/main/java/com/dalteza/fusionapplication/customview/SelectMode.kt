package com.dalteza.fusionapplication.customview

/** Whether the gallery picker takes one image or several. */
enum class SelectMode { SINGLE, MULTI }
