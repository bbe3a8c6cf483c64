/*
 * Binds news articles to RecyclerView rows, each with an image carousel, title, view count, body
 * text, a read button, a link button and a block of external links. In normal mode a row shows its
 * subtitle until its read button is tapped. onItemClicked then toggles the row, and setExpanded
 * swaps the body, the button styling and the link visibility. expandedArticleId keeps the open row
 * by article id, so a rebind restores the same state. In full-screen mode every bound row shows
 * its full body and hides the read button, and it is marked read, tracked and scrolled to at bind
 * time.
 */
package com.dalteza.fusionapplication.feature.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.BuildingImageAdapter;
import com.dalteza.fusionapplication.common.BuildingImageAdapter.ImageViewHolder;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.london.fenchurch.R;

import app.text.FormatExtensionsKt;
import app.text.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows match articles and externalLinks by position. At most one row is expanded in normal mode,
 * and it is tracked by id rather than by holder.
 */
public class NewsAdapter extends RecyclerView.Adapter {

    /**
     * Holds ArticleModel items; every access casts, so an element of any other type fails with a
     * ClassCastException when its row binds.
     */
    ArrayList articles;

    private ThemeModel theme;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Captured from the first bound read button that still has a background and restored on
     * collapse, because expanding sets the background to null.
     */
    private Drawable defaultButtonBackground;

    private AuthModel authModel;

    /**
     * Parallel to articles: getLinks reads the entry at the row's position, so when non-null this
     * list needs at least as many entries as articles. A null entry means the row has no links.
     */
    private ArrayList externalLinks;
    private boolean fullScreenMode;

    public NewsAdapter(NewsModel news, ThemeModel theme, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, AuthModel authModel, boolean fullScreen) {
        articles = news.listNews;
        externalLinks = news.externalLinks;
        this.theme = theme;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.authModel = authModel;
        this.fullScreenMode = fullScreen;
    }

    /**
     * Id of the expanded row, or null for none. Full-screen binds overwrite it with the last bound
     * article.
     */
    private String expandedArticleId = null;
    /**
     * -1 means nothing has been expanded yet. A collapse does not reset it, so the next expand may
     * rebind a row that is already collapsed, which only redraws it.
     */
    private int expandedPosition = -1;
    private NewsViewHolder expandedHolder;

    /**
     * With collapse false the row gets the full body, a black underlined "minimize" button with no
     * background, and its links. With collapse true it gets the subtitle, the themed button and
     * the readMoreLabel text, and both link views are hidden.
     */
    private void setExpanded(Context context, boolean collapse, NewsViewHolder holder, int position) {
        if (!collapse) {
            setBodyText(holder.body, ((ArticleModel) articles.get(position)).body);
            holder.readButton.setText(context.getResources().getString(R.string.minimize));
            holder.readButton.setBackground(null);
            holder.readButton.setTextColor(Color.BLACK);
            int flags = holder.readButton.getPaintFlags();
            holder.readButton.setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
            if (((ArticleModel) articles.get(position)).link != null) {
                holder.linkToButton.setVisibility(View.VISIBLE);
            }
            // Made visible first; bindExternalLinks then hides it again through getLinks when the
            // article has no valid link.
            holder.linksView.setVisibility(View.VISIBLE);
            bindExternalLinks(context, holder, position);
        } else {
            // Zero clears the underline added on expand, along with any other paint flags.
            holder.readButton.setPaintFlags(0);
            holder.readButton.setBackground(defaultButtonBackground);
            // The theme text colour is used only when both the button colour and the text colour
            // are valid hex. For example, a bad button colour falls back to white even when the
            // text colour is valid.
            if (ThemeModel.isHexColor(theme.button_big_color) && ThemeModel.isHexColor(theme.button_big_text_color)) {
                holder.readButton.setTextColor(Color.parseColor(theme.button_big_text_color));
            } else {
                holder.readButton.setTextColor(Color.WHITE);
            }
            setBodyText(holder.body, ((ArticleModel) articles.get(position)).subTitle);
            holder.readButton.setText(((ArticleModel) articles.get(position)).readMoreLabel);
            holder.linkToButton.setVisibility(View.GONE);
            holder.linksView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the previously expanded row before recording the new one; the caller then moves
     * expandedArticleId, so that row binds collapsed in whichever holder shows it now, and two rows
     * never stay expanded after a tap.
     */
    private void expandItem(Context context, int position, NewsViewHolder newsViewHolder) {
        if (expandedPosition != -1) {
            notifyItemChanged(expandedPosition);
        }
        expandedPosition = position;
        expandedHolder = newsViewHolder;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Runs on every bind, so the carousel adapter and all click listeners are rebuilt. Each
     * listener captures the position it was bound at.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        Context context = holder.itemView.getContext();

        setupImageCarousel(context, newsViewHolder.imageList, position, newsViewHolder);

        newsViewHolder.title.setText(((ArticleModel) articles.get(position)).title);
        newsViewHolder.views.setText(((ArticleModel) articles.get(position)).viewCount);

        // Falls back to the link_to string when the article has no usable more-info label.
        if (ValidationUtils.isNotBlank(((ArticleModel) articles.get(position)).moreInfoLabel)) {
            newsViewHolder.linkToButton.setText(((ArticleModel) articles.get(position)).moreInfoLabel);
        } else {
            newsViewHolder.linkToButton.setText(context.getString(R.string.link_to));
        }
        newsViewHolder.linkToButton.setOnClickListener(v -> onLinkClicked(position, v));

        // Must run before setExpanded below, which may null the background. The null check skips
        // holders that were recycled while expanded.
        if (defaultButtonBackground == null && newsViewHolder.readButton.getBackground() != null) {
            defaultButtonBackground = newsViewHolder.readButton.getBackground();
        }
        if (fullScreenMode) {
            newsViewHolder.readButton.setVisibility(View.GONE);
            setBodyText(newsViewHolder.body, ((ArticleModel) articles.get(position)).body);

            // The link button is shown only when the article has a link.
            if (((ArticleModel) articles.get(position)).link != null) {
                newsViewHolder.linkToButton.setVisibility(View.VISIBLE);
            }
            newsViewHolder.linksView.setVisibility(View.VISIBLE);
            bindExternalLinks(context, holder, position);

            // The empty origin makes trackArticleOpened send NEWS_READ rather than an
            // external-link event.
            markArticleReadAsync(context, ((ArticleModel) articles.get(position)).id);
            trackArticleOpened(context, ((ArticleModel) articles.get(position)).id, ((ArticleModel) articles.get(position)).title, "");
            // Starts a smooth scroll to the bound row on every full-screen bind.
            RecyclerView.SmoothScroller smoothScroller = new NewsLinearSmoothScroller(this, context);
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
            recyclerView.scrollTo(0, 0);
            expandedArticleId = ((ArticleModel) articles.get(position)).id;
        } else {
            // A row binds expanded only when its id equals expandedArticleId. With
            // expandedArticleId "7", the row with id "7" expands and every other row binds
            // collapsed.
            boolean collapse = !Objects.equals(expandedArticleId, ((ArticleModel) articles.get(position)).id);
            setExpanded(context, collapse, newsViewHolder, position);
            ((NewsViewHolder) holder).readButton.setOnClickListener(v -> onItemClicked(position, context, newsViewHolder, v));
        }
    }

    /**
     * A non-blank origin logs EXTERNAL_LINK_TAPPED with the link type, the news origin, the title
     * and today's date. Otherwise it logs NEWS_READ with the article id and title.
     */
    private void trackArticleOpened(Context context, String articleId, String articleTitle, String origin) {
        Bundle extras = new Bundle();
        if (ValidationUtils.isNotBlank(origin)) {
            extras.putString(EventParameter.LINK_TYPE.getKey(), origin);
            extras.putString(EventParameter.ORIGIN.getKey(), EventParameter.NEWS.getKey());
            extras.putString(EventParameter.ARTICLE_NAME.getKey(), articleTitle);
            extras.putString(EventParameter.DATE.getKey(), DateTimeUtil.formatIsoDateUs(Calendar.getInstance().getTime()));
            AnalyticsTracker.trackEvent(context, EventName.EXTERNAL_LINK_TAPPED.getKey(), extras);
        } else {
            extras.putString(EventParameter.ARTICLE_ID.getKey(), articleId);
            extras.putString(EventParameter.ARTICLE_NAME.getKey(), articleTitle);
            AnalyticsTracker.trackEvent(context, EventName.NEWS_READ.getKey(), extras);
        }
    }

    /**
     * Builds the counter request {"newsid": id, "action": "read_news"} and passes it to
     * ApiManager.requestCount.
     */
    private static void markArticleRead(String id, Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("newsid", id);
            params.put("action", "read_news");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, with whichever keys were added before the exception.
        ApiManager.getInstance().requestCount(context, params);
    }

    /**
     * An inner class so that its constructor can read the adapter's theme. This styling is applied
     * once per inflated view, not on each bind.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView title;
        private CustomButton readButton;
        public CustomTextView body;
        public CustomTextView views;
        private ExternalLinksView linksView;
        private CustomButton linkToButton;

        RecyclerView imageList;


        public CustomTextView getTitle() {
            return title;
        }

        public NewsViewHolder(View itemView) {
            super(itemView);
            imageList = itemView.findViewById(R.id.rvImage);
            // The card border width sets three margins, and the last margin argument is 0.
            AppUiUtils.setViewMargins(imageList, (int) theme.border_width_card, (int) theme.border_width_card, (int) theme.border_width_card, 0);
            // The theme height overrides the layout only when positive; the cast drops the
            // fraction, so 180.7 becomes 180.
            if (theme.stylesheet_card_image_height > 0.0F) {
                imageList.getLayoutParams().height = (int) theme.stylesheet_card_image_height;
                imageList.requestLayout();
            }
            title = itemView.findViewById(R.id.tvTitle);
            readButton = itemView.findViewById(R.id.btnReadArticle);
            body = itemView.findViewById(R.id.tvArticle);
            // Color.parseColor throws IllegalArgumentException when mobileDark is not a colour
            // string it accepts.
            body.setLinkTextColor(Color.parseColor(theme.mobileDark));
            views = itemView.findViewById(R.id.tvViews);

            AppUiUtils.tintResourceDrawable(R.drawable.eye, itemView.getContext(), theme);
            linksView = itemView.findViewById(R.id.externalLinksView);
            linkToButton = itemView.findViewById(R.id.btnLinkTo);
        }

    }

    /**
     * Looks up the FragmentNavigator from the tapped view and opens the article link through it.
     */
    private void onLinkClicked(int position, View v) {
        FragmentNavigator fragmentNavigator = ViewUtils.findFragmentNavigator(v);
        openArticleLink(fragmentNavigator, position);
    }

    /**
     * Toggles the tapped row. The collapse test is the opposite of the one at bind: the tapped row
     * collapses only when it is the one already expanded.
     */
    private void onItemClicked(int position, Context context, NewsViewHolder newsViewHolder, View v) {
        boolean collapse = Objects.equals(expandedArticleId, ((ArticleModel) articles.get(position)).id);
        UserModel user = AppUiUtils.getAppSession(context).getUser();
        // The tap is blocked only for a known user whose email flag is present and not true. A
        // null user or a null flag lets the tap through.
        if (user != null && user.isEmailValidated != null && !ValidationUtils.isTrueFlag(user.isEmailValidated)) {
            AppUiUtils.showValidationDialog(context, authModel, theme);
            return;
        }
        if (!collapse) {
            // If the article is being expanded
            expandItem(context, position, newsViewHolder);
            markArticleReadAsync(context, ((ArticleModel) articles.get(position)).id);
            trackArticleOpened(context, ((ArticleModel) articles.get(position)).id, ((ArticleModel) articles.get(position)).title, "");
            AnalyticsTracker.logEvent(context, EventName.NEWS_TAPPED.getKey(),
                    EventCategory.NEWS.getKey(), ((ArticleModel) articles.get(position)).id, null);
            expandedArticleId = ((ArticleModel) articles.get(position)).id;
            // Smooth scroll to the tapped item
            RecyclerView.SmoothScroller smoothScroller = new NewsLinearSmoothScrollerAlt(this, context);
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
            recyclerView.scrollTo(0, 0);
        } else {
            // If the article is being collapsed
            expandedArticleId = null;
        }
        // Applied straight to the tapped holder, so the change shows at once without waiting for a
        // rebind.
        setExpanded(context, collapse, newsViewHolder, position);
    }

    /**
     * Passes the tapped link, found by linkPosition in the list given by the links view, to
     * ExternalLinkUtils together with the article's title and id under the news category.
     */
    private void onExternalLinkClicked(Context context, int position, int linkPosition, List childList) {
        ExternalLinkUtils.handleExternalLink(context, (ExternalLinksFieldsModel) childList.get(linkPosition), EventParameter.ARTICLE_NAME.getKey(),
                ((ArticleModel) articles.get(position)).title, EventParameter.NEWS.getKey(),
                EventCategory.NEWS.getKey(), ((ArticleModel) articles.get(position)).id, null);
    }

    /**
     * Parses the article HTML and sets it as formatted text. The text may be null, as with a
     * missing subtitle or body.
     */
    private void setBodyText(@NonNull CustomTextView tv, @Nullable String text) {
        ViewUtils.setFormattedText(tv, FormatExtensionsKt.fromHtml(text));
    }

    /**
     * Returns the row's link list, possibly null or with no valid link, and shows linksView only
     * when countValidLinks finds at least one.
     */
    @Nullable
    private ArrayList getLinks(RecyclerView.ViewHolder holder, int position) {
        int size = 0;
        ArrayList childList = null;
        if (externalLinks != null && externalLinks.get(position) != null) {
            childList = ((ExternalLinksModel) externalLinks.get(position)).externalLinkFieldsList;
            size = ShortcutAndNavUtils.countValidLinks(childList);
        }
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        newsViewHolder.linksView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        return childList;
    }

    /**
     * Hands the read request to AppUiUtils.runIfNetworkAvailable.
     */
    private void markArticleReadAsync(Context context, String articleId) {
        AppUiUtils.runIfNetworkAvailable(context, () -> markArticleRead(articleId, context));
    }

    /**
     * initExternalLinks receives the list even when getLinks has hidden the view. Each link tap
     * reports its own position and the list it came from.
     */
    private void bindExternalLinks(Context context, RecyclerView.ViewHolder holder, int position) {
        ArrayList childList = getLinks(holder, position);
        ((NewsViewHolder) holder).linksView.initExternalLinks(childList, (linkPosition, links) -> onExternalLinkClicked(context, position, linkPosition, links));
    }

    /**
     * Does nothing when the article has no link or no navigator was found.
     */
    private void openArticleLink(FragmentNavigator fragmentNavigator, int position) {
        if (((ArticleModel) articles.get(position)).link == null) {
            return;
        }
        if (fragmentNavigator != null) {
            fragmentNavigator.startFragmentWithLink(((ArticleModel) articles.get(position)).link);
        }
    }

    /**
     * Gives the inner RecyclerView a fresh horizontal adapter on each bind. NewsVideoCallback
     * receives the row holder and row index.
     */
    private void setupImageCarousel(Context context, RecyclerView imageList, int rowIndex, NewsViewHolder newsViewHolder) {
        ArticleModel article = (ArticleModel) articles.get(rowIndex);
        // An article with a null or empty image list shows a one-item carousel of its single
        // image, which may itself be null.
        ArrayList data = article.listImages != null && article.listImages.size() > 0 ?
                article.listImages : new ArrayList<>(Collections.singletonList(article.image));
        // The carousel is told the article has a video only when videoUrl passes
        // URLUtil.isValidUrl.
        boolean hasVideo = URLUtil.isValidUrl(article.videoUrl);
        BuildingImageAdapter adapter = new BuildingImageAdapter(data, theme, imageList, hasVideo, new NewsVideoCallback(this, newsViewHolder, rowIndex));
        imageList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        imageList.setAdapter(adapter);
    }

    /**
     * Receives the NewsListener callbacks and is replaced on each setListener call.
     */
    NewsListener listener;
    ImageViewHolder selectedMediaHolder;
    NewsViewHolder recycledHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news,
                parent, false);
        return new NewsViewHolder(view);
    }

    public void setListener(NewsListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for media selection, full-screen and volume taps. onSelectedHolderChanged passes
     * both the previous and the new image and row holders together with the article.
     */
    public interface NewsListener {
        void onSelectedHolderChanged(ImageViewHolder previousImageHolder, ImageViewHolder newImageHolder, NewsViewHolder previousNewsHolder, NewsViewHolder newNewsHolder, ArticleModel article, int topicsTabPosition);

        void onFullScreenClicked(ImageViewHolder holder);

        void onVolumeBtnClicked(ImageViewHolder imageHolder);
    }
}
