package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common holder base so one adapter can hold holders of different binding kinds.
 */
abstract class BaseViewHolder(containerView: View) :
    RecyclerView.ViewHolder(containerView)
