/*
 * Displays a header row made of a tinted icon, a title and a subtitle, with an optional end icon
 * on the subtitle, a paid status label and a bottom divider. All the public setters lead into
 * populate, which writes the text, icon, tint and label on each call. HeaderModel bundles the
 * three core values for setHeaderModel. Separate styling helpers change the subtitle's line limit
 * and colour or add the divider, apart from populate.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import app.binding.HeaderWithIconBinding
import app.text.ViewUtils.setCompoundDrawables
import app.text.ViewUtils.setText

class HeaderWithIconView : ConstraintLayout {
  private val binding: HeaderWithIconBinding

  constructor(context: Context) : super(context) {
    binding = HeaderWithIconBinding.inflate(LayoutInflater.from(context), this, true)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    binding = HeaderWithIconBinding.inflate(LayoutInflater.from(context), this, true)
  }

  fun setSingleLineSubtitle() {
    binding.subtitleView.maxLines = 1
    binding.subtitleView.ellipsize = TextUtils.TruncateAt.END
  }

  /**
   * A colour that fails ThemeModel.isHexColor is ignored, and the current text colour stays.
   */
  fun setSubtitleColor(color: String?) {
    if (ThemeModel.isHexColor(color)) {
      binding.subtitleView.setTextColor(Color.parseColor(color))
    }
  }

  /** A 1 dp light grey divider along the bottom edge; added once, however often it is called. */
  fun showBottomLine() {
    // This tag lookup is what stops repeated calls from adding a second divider.
    if (findViewWithTag<View>(BOTTOM_LINE_TAG) != null) return
    val line = View(context)
    line.tag = BOTTOM_LINE_TAG
    line.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey))
    // A width of 0 with start and end constrained to the parent makes the line span the full
    // width, pinned to the bottom edge.
    addView(line, LayoutParams(0, AppUiUtils.dpToPx(1f, context).toInt()).apply {
      bottomToBottom = LayoutParams.PARENT_ID
      startToStart = LayoutParams.PARENT_ID
      endToEnd = LayoutParams.PARENT_ID
    })
  }

  fun setHeaderModel(model: HeaderModel) {
    populate(model.title, model.subtitle, model.iconSrc)
  }

  /**
   * This shortcut and setHeaderWithStatus both leave endIconSrc null. setHeader also leaves isPaid
   * false, which hides the status label.
   */
  fun setHeader(title: CharSequence?, subtitle: String?, iconSrc: Int) {
    populate(title, subtitle, iconSrc)
  }

  fun setHeaderWithStatus(title: CharSequence?, subtitle: String?, iconSrc: Int, isPaid: Boolean) {
    populate(title, subtitle, iconSrc, isPaid)
  }

  fun populate(
    title: CharSequence?,
    subtitle: String?,
    iconSrc: Int,
    isPaid: Boolean = false,
    endIconSrc: Int? = null,
  ) {
    setText(binding.titleView, title)
    setText(binding.subtitleView, subtitle)
    binding.iconImage.setImageResource(iconSrc)
    context?.let {
      binding.iconImage.setColorFilter(
        it.getColor(
          R.color.event_info_icon,
        ))
    }

    // When endIconSrc is null, the subtitle's compound drawables are not touched, so an end icon
    // from an earlier call stays.
    endIconSrc?.let {
      binding.subtitleView.compoundDrawablePadding =
        AppUiUtils.dpToPx(4f, context).toInt()
      setCompoundDrawables(
        binding.subtitleView,
        null,
        null,
        ContextCompat.getDrawable(context, it),
        null,
      )
    }

    /**
     * show status label if event is paid
     */
    binding.statusLabel.visibility = if (isPaid) View.VISIBLE else View.GONE
    // The label's text and colours are set on every call, whether or not the label is visible.
    binding.statusLabel.text = resources.getString(R.string.event_paid)
    binding.statusLabel.backgroundTintList =
      ColorStateList.valueOf(context.getColor(R.color.event_paid_status))
    binding.statusLabel.setTextColor(context.getColor(R.color.text_color))
  }

  /**
   * Model object for set header
   */
  class HeaderModel(val iconSrc: Int, val title: CharSequence?, val subtitle: String?) {
    /**
     * Equality covers all three fields, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is HeaderModel) return false

      if (iconSrc != other.iconSrc) return false
      if (title != other.title) return false
      if (subtitle != other.subtitle) return false

      return true
    }

    override fun hashCode(): Int {
      // Combines the fields with a multiplier of 31. For example, iconSrc 5 with a null title and
      // subtitle gives 5 x 31 x 31 = 4805.
      var result = iconSrc
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (subtitle?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "HeaderWithIconModel(iconSrc=$iconSrc, title=$title, subtitle=$subtitle)"
    }
  }

  private companion object {
    const val BOTTOM_LINE_TAG = "header_bottom_line"
  }
}
