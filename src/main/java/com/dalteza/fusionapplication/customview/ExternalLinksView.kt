/*
 * Shows up to three link buttons from a list of external links and reports each tap with the
 * tapped index and the list that was shown. initExternalLinks drops links that have no button
 * text, and deeplinks that have no Android deeplink field. It fills the buttons in order, then
 * makes the button heights equal so they fit the tallest label. The whole view is hidden when no
 * link passes the filters.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import app.binding.ExternalLinksBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExternalLinksView(context: Context, attrs: AttributeSet?) :
  ConstraintLayout(context, attrs) {
  interface ExternalLinkListener {
    fun onButtonClick(position: Int, links: List<ExternalLinksFieldsModel>)
  }

  private val binding: ExternalLinksBinding

  init {
    binding = ExternalLinksBinding.inflate(LayoutInflater.from(context), this, true)
  }

  private var buttons = arrayOf<com.dalteza.fusionapplication.customview.CustomMaterialButton>(
    binding.extBtn1, binding.extBtn2, binding.extBtn3
  )

  fun initExternalLinks(links: List<ExternalLinksFieldsModel>?, listener: ExternalLinkListener) {
    var links = links

    // noBtn Text checked
    links =
      links?.filter { !it.btnText.isNullOrBlank() }
    // noBtn Android Deeplink checked
    links = links?.filter { link ->
      if (link.linkType.equals("deeplink", ignoreCase = true)) {
        link.androidDeepLinkField != null
      } else {
        true
      }
    }
    // only as many links as there are buttons are shown
    val shownLinks = links?.take(buttons.size)
    var maxLines = 0
    if (shownLinks != null) {
      shownLinks.forEachIndexed { i, it ->
        buttons[i].text = it.btnText
        buttons[i].isSingleLine = false
        buttons[i].visibility = VISIBLE
        buttons[i].setOnClickListener {
          listener.onButtonClick(i, shownLinks)
        }
        // Line counts are known only after layout, so each one is read in a posted task and the
        // largest is kept in maxLines.
        buttons[i].post {
          maxLines = maxOf(maxLines, buttons[i].lineCount)
        }
      }
    }

    // The short delay lets the posted line counts arrive before the heights are set. For example,
    // a maxLines of 3 gives 2 extra lines, which is 40 dp, so every button becomes 87 dp tall.
    GlobalScope.launch {
      delay(50)
      buttons.forEach {
        it.post {
          if (maxLines > 1) {
            val extraLines = maxLines - 1
            val extraHeightDp = extraLines * 20
            it.height =
              AppUiUtils.dpToPx(47f + extraHeightDp, context).toInt()
          }
        }
      }
    }
    visibility = if ((shownLinks?.size ?: 0) > 0) VISIBLE else GONE
  }
}
