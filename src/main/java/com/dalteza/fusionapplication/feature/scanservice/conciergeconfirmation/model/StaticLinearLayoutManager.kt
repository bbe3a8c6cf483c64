/*
 * A LinearLayoutManager built with a null context whose canScrollVertically always returns false,
 * so vertical scrolling is never possible.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model

import androidx.recyclerview.widget.LinearLayoutManager

class StaticLinearLayoutManager  protected constructor(): LinearLayoutManager(null) {

    override fun canScrollVertically(): Boolean {
        return false;
    }
}
