/*
 * Recycler row holding an inner list of sessions, one of them selected. bindView keeps a reference
 * to the inner RecyclerView and then calls updateSelection. updateSelection flags only the chosen
 * session as selected, submits the list, scrolls to that position and records it. equals, hashCode
 * and toString are written by hand over sessions and currentSelectedPosition, leaving out the view
 * reference.
 */
package app.event.items

import adapter.ItemBinder
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.MultiSessionBinding
import app.text.hasText
import app.text.submitItems
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.london.fenchurch.R

class MultiSessionViewModel(
    val sessions: List<EventSessionViewModel>,
    var currentSelectedPosition: Int,
) : ItemBinder<MultiSessionBinding>() {

    /**
     * Stays null until the first bind; before that, updateSelection only records the position.
     */
    private var recyclerView: RecyclerView? = null
    override val layoutId: Int = R.layout.view_event_multi_session
    override val viewType: String = "event_multi_session"

    override fun bindView(viewBinding: MultiSessionBinding, position: Int): Unit = with(viewBinding) {
        recyclerView = multiSessionRecyclerView
        // The spacing decoration is added only while the inner list has no adapter, so rebinding
        // does not stack more decorations.
        recyclerView?.adapter ?: run {
            recyclerView?.addItemDecoration(SpacingItemDecoration())
        }
        // currentSelectedPosition must be a valid index into sessions, or this throws. The divider
        // shows when the selected session's description has no text.
        divider.isVisible = !sessions[currentSelectedPosition].eventSession?.description.hasText()
        updateSelection(currentSelectedPosition)
    }

    fun updateSelection(position: Int) {
        // For example, position 1 over three sessions gives isSelected values of false, true and
        // false.
        val updatedSessions = sessions.mapIndexed { index, item ->
            item.copy(isSelected = index == position)
        }

        recyclerView?.submitItems(updatedSessions)

        recyclerView?.smoothScrollToPosition(position)
        currentSelectedPosition = position
    }

    override fun createBinding(view: View) = MultiSessionBinding.bind(view)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiSessionViewModel) return false
        if (sessions != other.sessions) return false
        return currentSelectedPosition == other.currentSelectedPosition
    }

    override fun hashCode(): Int {
        var result = sessions.hashCode()
        // currentSelectedPosition is a var that updateSelection changes, so the hash changes after
        // each selection.
        result = 31 * result + currentSelectedPosition
        return result
    }

    override fun toString(): String {
        return "MultiSessionViewModel(sessions=$sessions, currentSelectedPosition=$currentSelectedPosition)"
    }
}
