package com.dalteza.fusionapplication.common.base

import android.view.WindowManager
import com.dalteza.fusionapplication.data.model.ThemeModel

/**
 * TransparentStatusBarActivity is [CbreActivity] extension that just sets [WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS] and [WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION] flags
 */
open class TransparentStatusBarActivity : CbreActivity() {

    override fun initStatusBar(themeModel: ThemeModel?) {
        // The theme is ignored here; the window is made translucent behind both the status bar and
        // the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

}
