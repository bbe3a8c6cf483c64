/*
 * A card that shows four quick links taken from the application's cached menu items.
 * bindQuickLinks reads the user, theme and menu list from the application config and works out an
 * optional icon tint. It sorts the supplied map by value and then by key, and binds the first four
 * keys, in that order, to the four icon and label slots. Each slot loads its icon with Picasso and
 * shows the menu title. When tapped, a slot either shows the email-validation dialog or opens the
 * menu in MainActivity and logs an analytics event.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreApplication
import com.dalteza.fusionapplication.data.model.AuthModel
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.menu.MenuModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.london.fenchurch.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import timber.log.Timber
import app.binding.QuickLinksCardBinding

class QuickLinksCardView : FrameLayout {

    private val binding: QuickLinksCardBinding = QuickLinksCardBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun bindQuickLinks(quicklinkMap: Map<Int, Comparable<*>>, auth: AuthModel?) {
        val cache = (context.applicationContext as CbreApplication).cbreConfig
        val user = cache.user
        val theme = cache.theme
        val menuList = cache.menuItems
        // -1 marks no tint; it stays -1 when the theme colour is not hex or fails to parse.
        var iconColor = -1

        try {
            if (ThemeModel.isHexColor(theme.stylesheet_quick_link_icon_color)) {
                iconColor = Color.parseColor(theme.stylesheet_quick_link_icon_color)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Sorts ascending by value, breaking ties by key; for example, {7:2, 3:1, 5:2, 9:0} gives
        // keys 9, 3, 5, 7.
        val orderedEntries = quicklinkMap.entries
            .sortedWith(compareBy({ it.value }, { it.key }))

        val orderedKeys = orderedEntries.map { it.key }

        // Needs at least four entries, since fewer throws IndexOutOfBoundsException; entries after
        // the fourth are ignored.
        bindQuickLink(1, orderedKeys[0], binding.quickLinkIcon1, binding.quickLinkText1, iconColor, menuList, auth, theme, user)
        bindQuickLink(2, orderedKeys[1], binding.quickLinkIcon2, binding.quickLinkText2, iconColor, menuList, auth, theme, user)
        bindQuickLink(3, orderedKeys[2], binding.quickLinkIcon3, binding.quickLinkText3, iconColor, menuList, auth, theme, user)
        bindQuickLink(4, orderedKeys[3], binding.quickLinkIcon4, binding.quickLinkText4, iconColor, menuList, auth, theme, user)
    }

    private fun bindQuickLink(
        position: Int,
        analyticsPosition: Int,
        iconImageView: ImageView,
        labelTextView: TextView,
        iconColor: Int,
        menus: List<MenuModel>,
        auth: AuthModel?,
        theme: ThemeModel,
        user: UserModel
    ) {
        // The sorted map key serves as an index into the menu list, so every key used must be
        // within the list's bounds.
        val linkMenu = menus[analyticsPosition]

        // The listener captures this slot's menu and its 1-based slot number, which is what
        // analytics reports as the position.
        iconImageView.setOnClickListener {
            onQuickLinkClick(user, this, auth, theme,
                menu = linkMenu,
                position = position,
                view = it)
        }

        val iconUrl = linkMenu.iconUrl
        // With an invalid URL, no load is started and the image view is left unchanged.
        if (URLUtil.isValidUrl(iconUrl)) {
            Picasso.get().load(iconUrl).into(iconImageView, object : Callback {
                override fun onSuccess() {
                    // The tint is applied only after a successful URL load, drawn over the icon's
                    // pixels with SRC_ATOP.
                    if (iconColor != -1) {
                        iconImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
                    }
                }

                // On failure, the bundled default icon is loaded instead, without the tint.
                override fun onError(e: Exception) {
                    Picasso.get().load(R.drawable.quick_link_default_icon).into(iconImageView)
                    Timber.e(e)
                }
            })
        }

        labelTextView.text = linkMenu.title
    }

    private fun onQuickLinkClick(
        userModel: UserModel,
        quickLinkView: QuickLinksCardView,
        auth: AuthModel?,
        themeModel: ThemeModel,
        menu: MenuModel,
        position: Int,
        view: View
    ) {
        // A user whose email is not validated gets the dialog, with no navigation and no analytics
        // event.
        if (!ShortcutAndNavUtils.isEmailValidated(userModel)) {
            AppUiUtils.showValidationDialog(quickLinkView.context, auth, themeModel)
        } else {
            (quickLinkView.context as MainActivity).addFragments(menu)
            trackQuickLinkTap(
                action = menu.action,
                position = position
            )
        }
    }

    private fun trackQuickLinkTap(
        action: String,
        position: Int
    ) {
        // The slot number is sent as a string next to the menu action.
        val properties: Map<String, String> = mapOf(
            EventParameter.QUICK_LINK_ACTION.key to action,
            EventParameter.QUICK_LINK_POSITION.key to position.toString()
        )

        AnalyticsTracker.trackEvent(
            context,
            EventName.QUICK_LINK_TAPPED.key,
            EventCategory.QUICK_LINK_TAPPED.key,
            null,
            properties
        )
    }
}
