/*
 * Binds each notice to a row_noticeboard row and wires that row's external links. The notices and
 * externalLinks lists come from the same NoticeBoardModel and are matched by index: the link group
 * at position n belongs to the notice at position n. The item count is taken from the notice list
 * alone. Tapping a link hands it to ExternalLinkUtils together with the notice's title and id.
 */
package com.dalteza.fusionapplication.feature.noticeboard;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeBoardAdapter extends RecyclerView.Adapter {
    /**
     * A raw list, so each element is cast to NoticesModel on every access.
     */
    public ArrayList notices;
    ThemeModel theme;
    /**
     * Indexed by notice position. A null list or a null entry means that notice has no links.
     */
    private ArrayList externalLinks;

    public NoticeBoardAdapter(ThemeModel theme, NoticeBoardModel noticeBoardModel) {
        this.theme = theme;
        this.notices = noticeBoardModel.listNotices;
        this.externalLinks = noticeBoardModel.externalLinks;
    }

    @Override
    public int getItemCount() {
        // Only the notice list decides how many rows exist; the link list is read per row by the
        // same index.
        return notices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NoticeBoardViewHolder lastNoticeViewHolder = (NoticeBoardViewHolder) holder;
        lastNoticeViewHolder.buildingName.setText(((NoticesModel) notices.get(position)).label);
        lastNoticeViewHolder.notificationTitle.setText(((NoticesModel) notices.get(position)).title);
        // The description is parsed as HTML, so markup from the server appears as styled text and
        // links.
        lastNoticeViewHolder.notification.setText(Html.fromHtml(((NoticesModel) notices.get(position)).description));
        lastNoticeViewHolder.date.setText(((NoticesModel) notices.get(position)).postedDate);
        ArrayList<ExternalLinksFieldsModel> externalLinksFieldsList = null;
        int validExternalLinksCount = 0;
        // When there is no link group for this position, a null list is passed on and the count
        // stays 0, which hides the links view.
        if(externalLinks != null && externalLinks.get(position) != null) {
            externalLinksFieldsList = ((ExternalLinksModel) externalLinks.get(position)).externalLinkFieldsList;
            validExternalLinksCount = ShortcutAndNavUtils.countValidLinks(externalLinksFieldsList);
        }

        // Only links that ShortcutAndNavUtils.countValidLinks counts as valid make the view
        // visible. A group whose links are all invalid is hidden even though it is not empty.
        lastNoticeViewHolder.externalLinks.setVisibility(validExternalLinksCount > 0 ? View.VISIBLE : View.GONE);
        // The lambda captures the bind-time position of the notice. linkPosition is the index of the
        // tapped link within that notice's list.
        lastNoticeViewHolder.externalLinks.initExternalLinks(externalLinksFieldsList, (linkPosition, links) -> {
            // The links are copied into a new ArrayList before being passed on to
            // openExternalLink.
            this.openExternalLink(holder, position, linkPosition, new ArrayList<>(links));
        });
    }

    /**
     * Looks up the notice at position again to pass its title and noticeId along with the chosen
     * link and the notice-board event keys.
     */
    private void openExternalLink(@NonNull RecyclerView.ViewHolder holder, int position, int linkPosition, List<ExternalLinksFieldsModel> links) {
        Context context = holder.itemView.getContext();
        ExternalLinkUtils.handleExternalLink(context, links.get(linkPosition), EventParameter.NOTICE_TITLE.getKey(), ((NoticesModel) notices.get(position)).title, EventParameter.NOTICE_BOARD.getKey(), EventCategory.NOTICEBOARD.getKey(), ((NoticesModel) notices.get(position)).noticeId, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_noticeboard, viewGroup, false);
        // The adapter is passed in so that the view holder can read theme values while it sets up
        // the row.
        return new NoticeBoardViewHolder(NoticeBoardAdapter.this, view);
    }
}
