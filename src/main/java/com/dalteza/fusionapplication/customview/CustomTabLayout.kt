/*
 * Tab layout that colors its selection indicator with the theme's mobileDark and shows each tab
 * through a TabView. setTabTitles builds tabs directly and sends clicks on each custom view to
 * tabClickListener. setupWithViewPager lets TabLayout create tabs from the pager, then gives them
 * TabViews using titles from a TabPagerAdapter or from an earlier setTabTitles call.
 * setTabWidthByDivisor writes a width into a private TabLayout field through reflection.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field
import timber.log.Timber

class CustomTabLayout : TabLayout {

    private val theme: ThemeModel

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        theme = AppUiUtils.getAppSession(context).theme

        this.setSelectedTabIndicatorColor(Color.parseColor(theme.mobileDark))
        addOnTabSelectedListener(TabActiveListener())
    }

    /**
     * Shared by setTabTitles and setupWithViewPager; null until one of them supplies titles.
     */
    private var tabTitles: List<String>? = null
    var tabClickListener: TabChangeCallback? = null

    private fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        return point.x
    }

    fun setTabTitles(titles: List<String>) {
        tabTitles = titles
        titles.forEach { title ->
            val tab = newTab()

            val tabView = com.dalteza.fusionapplication.customview.TabView(context)
            tabView.setTabViewText(title)

            // Passes this tab to the callback. The listener is read at click time, so it can be
            // assigned after the tabs are built.
            tabView.setOnClickListener {
                this.tabClickListener?.onTabChanged(tab)
            }

            tab.customView = tabView
            addTab(tab)
        }
    }

    /**
     * @param count number of total tab counts
     * Sets the tab width to the screen width divided by [count] via reflection.
     */
    fun setTabWidthByDivisor(count: Int) {
        // Screen width in pixels divided by count with integer division: 1080 / 3 = 360, and 1080
        // / 7 = 154. If the declared field y is missing or inaccessible, the error is logged and
        // the layout is left unchanged.
        try {
            val screenWidth = getScreenWidth(context)
            val newWidth = screenWidth / count

            val slidingTabIndicatorField: Field =
                TabLayout::class.java.getDeclaredField("y")
            slidingTabIndicatorField.isAccessible = true

            slidingTabIndicatorField[this] = newWidth
        } catch (e: NoSuchFieldException) {
            Timber.e(e)
        } catch (e: IllegalAccessException) {
            Timber.e(e)
        }
    }

    @Suppress("ReplaceGetOrSet")
    override fun setupWithViewPager(viewPager: ViewPager?) {
        // Call the parent method
        super.setupWithViewPager(viewPager)

        // Retrieve the tab titles from the adapter
        viewPager?.adapter.also {
            // Titles come from the adapter only when it is a TabPagerAdapter; otherwise titles
            // from an earlier setTabTitles call are reused.
            if (it is TabPagerAdapter) {
                tabTitles = it.getTitles()
            }
        }

        // Exit if there are no titles to display
        if (tabTitles.isNullOrEmpty()) return

        // Set the custom views for each tab
        val tabCount = this.tabCount
        if (tabCount > 0) {
            // Titles are looked up by tab position, so the list needs an entry for every tab. The
            // tab at the pager's current item starts active.
            for (i in 0 until tabCount) {
                val tab = this.getTabAt(i)
                tab?.let {
                    // Create a custom TabView for the tab
                    val tabView = com.dalteza.fusionapplication.customview.TabView(context)
                    tabView.setTabViewText(tabTitles!!.get(i))
                    tabView.setActive(viewPager?.currentItem == i)

                    it.customView = tabView // Use the custom view
                }
            }
        }
    }
}
