package com.dalteza.fusionapplication.common

// No-op callbacks for a TabSelector
object TabbedScreenDefaults {
    @JvmStatic
    fun onTabsShown(screen :TabSelector) {
    }

    @JvmStatic
    fun onTabsHidden(screen :TabSelector) {
    }
}
