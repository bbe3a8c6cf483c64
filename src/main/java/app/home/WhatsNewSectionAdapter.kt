/*
 * Adapts one section's items into cards and also supplies that section's heading and action, which
 * HomeSectionAdapter reads. Both come from the first item, so an empty list gives null for each.
 * Each bind fills the title and date, tints the title from the theme when its dark colour is a hex
 * value, loads the background image and routes taps to the item listener.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.text.loadImage
import com.dalteza.fusionapplication.data.model.AuthModel
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.home.model.WhatsNewModel
import com.london.fenchurch.R

/**
 * One "what's new" section of the home screen: a horizontal row of cards, each with its image,
 * title and date; a tap hands the item to the [WhatsNewItemListener].
 */
class WhatsNewSectionAdapter(
    val items: List<WhatsNewModel>,
    private val user: UserModel?,
    private val themeModel: ThemeModel?,
    private val emailValidationModel: AuthModel?
) : RecyclerView.Adapter<WhatsNewSectionAdapter.ViewHolder>() {

    interface WhatsNewItemListener {
        fun onWhatsNewItemSelected(item: WhatsNewModel)
    }

    /**
     * Read at tap time; with no listener set, taps do nothing.
     */
    private var itemListener: WhatsNewItemListener? = null

    fun setItemListener(listener: WhatsNewItemListener?) {
        itemListener = listener
    }

    /** The heading the section is shown under: its first item's category heading. */
    val heading: String? get() = items.firstOrNull()?.categoryHeading

    /** The action the heading opens: its items' link (e.g. latest_news). */
    val action: String? get() = items.firstOrNull()?.linkTo

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.whats_new_image)
        val title: TextView = view.findViewById(R.id.whats_new_title)
        val date: TextView = view.findViewById(R.id.whats_new_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_whats_new, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.date.text = item.date
        // When the theme colour is not a hex value, the title keeps the colour it already has.
        if (ThemeModel.isHexColor(themeModel?.mobileDark)) {
            holder.title.setTextColor(ThemeModel.parseColorOrDefault(themeModel?.mobileDark))
        }
        holder.image.loadImage(item.backgroundImageURL)
        // A new listener is set on each bind and captures this position's item.
        holder.itemView.setOnClickListener { itemListener?.onWhatsNewItemSelected(item) }
    }
}
