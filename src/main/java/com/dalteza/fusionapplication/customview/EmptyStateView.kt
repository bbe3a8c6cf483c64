/*
 * Builds a placeholder panel with an optional icon, title, subtitle, action button and progress
 * spinner, filled either from XML attributes or from code. The constructor inflates the layout.
 * Then applyAttributes reads the styled attributes and passes them to setContent, which is also
 * the public entry point for later updates. Each setContent call reads the app theme again for the
 * background and spinner tint. It also sets each part's visibility from its argument, so any part
 * left out is hidden.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import app.binding.EmptyStateBinding
import app.text.hasText
import app.text.isValidColor
import app.text.ViewUtils.setText

class EmptyStateView(
  context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
  interface ClickListener {
    fun onClick()
  }

  private val binding: EmptyStateBinding
  fun setEmptyStateListener(listener: ClickListener) {
    binding.emptyStateButton.setOnClickListener { listener.onClick() }
  }

  init {
    // Inflation has to happen before applyAttributes, because setContent writes to the bound
    // views.
    binding = EmptyStateBinding.inflate(LayoutInflater.from(context), this, true)
    applyAttributes(context, attrs)
  }

  fun applyAttributes(context: Context, attrs: AttributeSet?) {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView)
    val icon = typedArray.getDrawable(
      R.styleable.EmptyStateView_state_icon
    )
    val title = typedArray.getString(
      R.styleable.EmptyStateView_state_title
    )
    val subtitle = typedArray.getString(
      R.styleable.EmptyStateView_state_subtitle
    )
    val button = typedArray.getString(
      R.styleable.EmptyStateView_state_button
    )
    val progress = typedArray.getBoolean(
      R.styleable.EmptyStateView_state_progress, false
    )
    // All values are read before the recycle, because the TypedArray cannot be used after it.
    typedArray.recycle()
    setContent(icon, title, subtitle, button, progress)
  }

  /**
   * Set content of the empty view; the button is shown only when its text is not empty
   */
  fun setContent(
    icon: Drawable? = null,
    title: String? = null,
    subtitle: String? = null,
    button: String? = null,
    progress: Boolean = false,
    clickListener: ClickListener? = null
  ) {
    val app_session = AppUiUtils.getAppConfig(context)
    var theme = app_session.theme
    // If app_background_color fails isValidColor, the current background stays as it is.
    if (theme.app_background_color.isValidColor()) {
      this.setBackgroundColor(Color.parseColor(theme.app_background_color))
    }
    binding.emptyStateImage.setImageDrawable(icon)
    binding.emptyStateImage.visibility = if (icon == null) View.GONE else View.VISIBLE
    setText(binding.title, title)
    setText(binding.subtitle, subtitle)
    binding.emptyStateButton.text = button
    binding.emptyStateButton.visibility = if (button.hasText()) View.VISIBLE else View.GONE
    val mobileDark = theme.mobileDark
    // The spinner tint is replaced only when mobileDark is a valid colour. SRC_ATOP recolours only
    // the drawable's opaque pixels.
    if (mobileDark.isValidColor()) {
      binding.progressBar.indeterminateDrawable.colorFilter =
        PorterDuffColorFilter(Color.parseColor(mobileDark), PorterDuff.Mode.SRC_ATOP)
    }
    binding.progressBar.visibility = if (progress) View.VISIBLE else View.GONE
    // A null listener leaves any listener set on the button earlier in place.
    clickListener?.let {
      setEmptyStateListener(it)
    }
  }
}
