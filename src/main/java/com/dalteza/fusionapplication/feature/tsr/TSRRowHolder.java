/*
 * Caches the views of one service list row so that TSRServiceAdapter can reuse them without
 * looking them up again.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.view.View;
import android.widget.ImageView;

import com.dalteza.fusionapplication.customview.CustomTextView;

class TSRRowHolder {
    CustomTextView badge;
    CustomTextView serviceName;
    ImageView arrowImage;
    View divider;

    TSRRowHolder(TSRServiceAdapter adapter) {
    }
}
