package com.dalteza.fusionapplication.feature.dalvinia.requestdetails

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One detail row of the loading bay request dialog (dialog_loading_bay_request and
 * DalviNiaRequestBinding name it); nothing fills it yet.
 */
class DetailsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
