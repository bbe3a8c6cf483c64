/*
 * Supplies the base splash screen with a single drawable to show.
 */
package com.dalteza.fusionapplication.feature.splash;

import com.london.fenchurch.R;

public class SplashActivity extends SplashBaseActivity {
    @Override
    protected int[] getSplashDrawableIds() {
        return new int[]{R.drawable.splash};
    }
}
