/*
 * Draws one horizontal bar per poll answer in the results view. The model's ids, labels and
 * percentages are parallel lists read at the same position, and the row count comes from ids, so
 * the other two must be at least as long. Bars whose answer id is in selectedAnswerIds get the
 * theme's active color and the rest get the inactive color, over the theme's background color.
 */
package polls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.HorizontalProgressBar;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.polls.model.PollResultsViewModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.List;

public class PollResultsAdapter extends RecyclerView.Adapter {
    private List answerIds;
    private List answerLabels;
    private List percentages;
    private List selectedIds;
    private ThemeModel theme;

    public PollResultsAdapter(Context context, PollResultsViewModel model) {
        this.answerIds = model.ids;
        this.answerLabels = model.labels;
        this.percentages = model.percentages;
        this.selectedIds = model.selectedAnswerIds;
        this.theme = AppUiUtils.getAppSession(context).getTheme();
    }

    public class BarViewHolder extends RecyclerView.ViewHolder {
        public HorizontalProgressBar progressBar;

        public BarViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Each theme color is applied only if isHexColor accepts it; otherwise that color call is
     * skipped and the bar keeps what it already has. With selected ids [7] and ids [5, 7],
     * position 1 gets the active color and position 0 the inactive one.
     */
    public void bindItem(BarViewHolder holder, int position) {
        holder.progressBar.setProgressTitle((String) this.answerLabels.get(position));
        holder.progressBar.setProgressInPercent(((Float) this.percentages.get(position)).floatValue());
        if (ThemeModel.isHexColor(this.theme.progress_bar_background_color)) {
            holder.progressBar.setProgressBarBackgroundColor(ColorStateList.valueOf(Color.parseColor(this.theme.progress_bar_background_color)));
        }
        // contains compares with equals, so the answer ids must box to Integer to match the ones
        // PollPresenter adds to selectedIds.
        if (this.selectedIds.contains(this.answerIds.get(position))) {
            if (ThemeModel.isHexColor(this.theme.progress_bar_active_color)) {
                holder.progressBar.setProgressBarColor(ColorStateList.valueOf(Color.parseColor(this.theme.progress_bar_active_color)));
            }
        } else if (ThemeModel.isHexColor(this.theme.progress_bar_inactive_color)) {
            holder.progressBar.setProgressBarColor(ColorStateList.valueOf(Color.parseColor(this.theme.progress_bar_inactive_color)));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public BarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_bar, parent, false);
        return new BarViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.answerIds.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BarViewHolder) holder, position);
    }
}
