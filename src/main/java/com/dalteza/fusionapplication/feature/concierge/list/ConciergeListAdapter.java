/*
 * Renders each concierge service as a list row with a horizontal image strip, a title, a
 * description, an optional request button and a row of external links. Every row reads from the
 * one ModelConcierge given at construction, and the same adapter position indexes both
 * listConcierge and externalLinks. Tapping the request button opens a ConciergeRequestFragment for
 * that position and logs an analytics event. Tapping a link passes the chosen link, with the
 * service title and id, to ExternalLinkUtils.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.BuildingImageAdapter;
import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.request.ConciergeRequestFragment;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

public class ConciergeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ModelConcierge concierge;
    ThemeModel theme;

    public ConciergeListAdapter(ThemeModel theme, ModelConcierge concierge) {
        this.theme=theme;
        this.concierge=concierge;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View concierge =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_concierge, parent, false);
        return new ConciergeItemViewHolder(this, concierge);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ConciergeItemViewHolder conciergeHolder = (ConciergeItemViewHolder) holder;

        final int itemPos = position;
        // Images are set up on every bind, so a recycled row never keeps the previous service's
        // strip.
        setupImages(conciergeHolder.imageRecycler,position);
        conciergeHolder.titleView.setText(concierge.listConcierge.get(position).title);
        conciergeHolder.articleView.setText(concierge.listConcierge.get(position).description);

        // Comparing from the literal side makes a null readOnly count as not read-only, so the
        // button shows for null or any value other than "1".
        if ("1".equals(concierge.listConcierge.get(position).readOnly)) {
            conciergeHolder.sendRequestButton.setVisibility(View.GONE);
        } else {
            conciergeHolder.sendRequestButton.setVisibility(View.VISIBLE);
            conciergeHolder.sendRequestButton.setText(concierge.listConcierge.get(position).buttonText);
            conciergeHolder.sendRequestButton.setOnClickListener(view -> onServiceTapped(itemPos, view));
        }

        // Starts empty, so a service with no externalLinks entry passes an empty list to
        // initExternalLinks and counts zero links.
        int linkCount =0;
        List<ExternalLinksFieldsModel> links = new ArrayList<>();
        // Whenever externalLinks is non-null it needs at least as many entries as listConcierge,
        // because it is indexed by the same row position.
        if ((concierge.externalLinks != null) && (concierge.externalLinks.get(position) != null))
        {
            links = concierge.externalLinks.get(position).externalLinkFieldsList;
            // The count of valid links, not the list size, decides visibility: a list of three
            // links with none valid still hides the view.
            linkCount = ShortcutAndNavUtils.countValidLinks(new ArrayList<>(links));
        }

        conciergeHolder.externalLinksView.setVisibility((linkCount > 0) ? View.VISIBLE : View.GONE);
        // The callback's pos is the index of the tapped link and becomes onLinkTapped's itemPos,
        // while the captured itemPos, the service row, becomes its position.
        conciergeHolder.externalLinksView.initExternalLinks(links, (pos, linkList) -> {
            onLinkTapped(holder, itemPos, pos, new ArrayList<>(linkList));
        });
    }


    @Override
    public int getItemCount() {
        return concierge.listConcierge.size();
    }

    /**
     * The analytics event is logged with the service's serviceID even when showRequestDialog shows
     * nothing because the context is not a CbreActivity.
     */
    private void onServiceTapped(int position, View view) {
        Context context = view.getContext();
        showRequestDialog(context, position);
        AnalyticsTracker.logEvent(context,
                EventName.CONCIERGE_TAPPED.getKey(),
                EventCategory.CONCIERGE.getKey(),
                concierge.listConcierge.get(position).serviceID);
    }

    /**
     * Each bind builds a new BuildingImageAdapter and horizontal layout manager; with no images
     * the adapter is cleared so the strip shows nothing.
     */
    private void setupImages(RecyclerView imageRecycler, int position) {
        if (concierge.listConcierge.get(position).listImages!=null &&  concierge.listConcierge.get(position).listImages.size()>0) {
            BuildingImageAdapter buildingImageAdapter = new BuildingImageAdapter(concierge.listConcierge.get(position).listImages, theme, imageRecycler,
                    false, null);
            LinearLayoutManager imageLayoutManager
                    = new LinearLayoutManager(imageRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);

            imageRecycler.setLayoutManager(imageLayoutManager);
            imageRecycler.setAdapter(buildingImageAdapter);
        }
        else {
            imageRecycler.setAdapter(null);
        }
    }

    /**
     * The fragment receives the whole model plus the row position and needs a CbreActivity to
     * display on; any other context skips the dialog.
     */
    private void showRequestDialog(Context context, int position) {
        if (context instanceof CbreActivity) {
            final ConciergeRequestFragment requestDialog = ConciergeRequestFragment.newInstance(position,concierge);
            requestDialog.display((CbreActivity)context);
        }
    }

    /**
     * Here position is the service row, used for the title and serviceID in the analytics
     * parameters, and itemPos is the index into actions of the tapped link.
     */
    private void onLinkTapped(RecyclerView.ViewHolder holder, int position, int itemPos, List<ExternalLinksFieldsModel> actions) {

        ExternalLinkUtils.handleExternalLink(holder.itemView.getContext(),
                actions.get(itemPos),
                EventParameter.SERVICE_TITLE.getKey(),
                concierge.listConcierge.get(position).title,
                EventParameter.CONCIERGE_SERVICES.getKey(),
                EventCategory.CONCIERGE.getKey(),
                concierge.listConcierge.get(position).serviceID,
                null);
    }
}
