/*
 * Single shared tip made from a pinch icon, a floor-plan tip string and "floor_plans_info"; the
 * constructor is private.
 */
package com.dalteza.fusionapplication.customview;

import com.london.fenchurch.R;

public final class PinchTipInfo extends TipBarView.Tip {
    public static final PinchTipInfo INSTANCE = new PinchTipInfo();

    private PinchTipInfo() {
        super(R.drawable.ic_pinch, R.string.floor_plan_tip_info, "floor_plans_info");
    }
}
