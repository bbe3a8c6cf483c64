/*
 * Shows each WhatsNewSectionAdapter as one row. The row's title comes from the section's heading,
 * and its inner list uses the section itself as the adapter. Header taps report the section's
 * action to the listener set from outside.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.london.fenchurch.R

/**
 * The home screen's list of "what's new" sections: each row is the section's heading over its own
 * horizontal list; tapping a heading opens the menu item of the section's action.
 */
class HomeSectionAdapter(private val sections: List<WhatsNewSectionAdapter>) :
    RecyclerView.Adapter<HomeSectionAdapter.ViewHolder>() {

    fun interface OnHeaderClickListener {
        fun onHeaderClick(action: String?)
    }

    private var headerClickListener: OnHeaderClickListener? = null

    fun setOnHeaderClickListener(listener: OnHeaderClickListener?) {
        headerClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.section_title)
        val list: RecyclerView = view.findViewById(R.id.section_list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_section, parent, false))
        // Set once per created holder, so recycled rows keep their horizontal layout manager and
        // only swap the inner adapter.
        holder.list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        return holder
    }

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val section = sections[position]
        holder.title.text = section.heading
        // The listener is read when the tap happens, so one set after binding still receives it;
        // with a null listener, taps are ignored.
        holder.title.setOnClickListener { headerClickListener?.onHeaderClick(section.action) }
        holder.list.adapter = section
    }
}
