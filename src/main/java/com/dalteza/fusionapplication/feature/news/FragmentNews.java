/*
 * Shows a list of news articles fetched from the news API, and plays their videos inline through
 * one shared ExoPlayer. onViewCreated reads the arguments, builds the toolbar, list, player and
 * full-screen dialog, registers with NewsNotifier and then sends the request. The reply arrives
 * later through update(), which builds a NewsAdapter. That adapter reports play, volume and
 * full-screen taps through the NewsListener callbacks, which move the shared player between row
 * PlayerViews and the dialog. Fields such as currentHolder, currentPlayerView and
 * rvPositionPlayingVideo record which row owns the player, and a scroll listener pauses playback
 * once that row leaves view.
 */
package com.dalteza.fusionapplication.feature.news;

import com.google.android.exoplayer2.audio.AudioAttributes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.BuildingImageAdapter.ImageViewHolder;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.Category;
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.VideoEventTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.london.fenchurch.R;

import notifier.NewsNotifier;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import app.text.PlayerLifecycle;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Each interface is a separate input: Observer receives API replies, Player.EventListener receives
 * playback state, the visibility listener receives controller show and hide, and NewsListener
 * receives taps from the adapter's rows.
 */
public class FragmentNews extends CbreFragment implements Observer, Player.EventListener,
        PlayerControlView.VisibilityListener, NewsAdapter.NewsListener {

    private AuthModel emailValidationModel;
    private ThemeModel themeModel;

    private RecyclerView rvNews;
    private ProgressBar progressBar_news;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Category list from building data; it fills the filter menu and maps a chosen title back to a
     * category id.
     */
    private ArrayList<Category> categories;
    /**
     * Fixed category from the arguments; the filter menu is offered only when this is blank.
     */
    private String category;
    private String screenTitle;
    /**
     * When non-empty, the request asks for this single item; opening the filter menu resets it to
     * "" so later filtered requests list by category instead.
     */
    private String newsIdToQuery;

    /**
     * True while the video view sits inside the dialog; onVisibilityChange ignores controller
     * changes then, and the dialog's back press uses it to decide whether to restore the row.
     */
    private boolean isFullScreenVideo= false;
    /**
     * Volume read right after the player is built; unmuting restores this value.
     */
    private float currentVolume = 0f;

    /**
     * Single player shared by every row; initControls releases any earlier one before building a
     * new one.
     */
    private SimpleExoPlayer player;
    //Declare controls variables for audio
    private AudioAttributes audioAttributes;

    private DefaultDataSourceFactory dataSourceFactory;
    private MediaSource mediaSource;

    /**
     * PlayerView the player is attached to; null means the next play must prepare the media and
     * attach a view from scratch.
     */
    private PlayerView currentPlayerView;
    private NewsAdapter.NewsViewHolder currentNewsVH;
    private ImageViewHolder currentVideoVH;

    private Dialog fullScreenVideoDialog;

    /**
     * Row whose title is hidden during playback; onSelectedHolderChanged compares it with the
     * tapped row to decide whether to move the player.
     */
    private NewsAdapter.NewsViewHolder currentHolder;
    /**
     * Follows playWhenReady, so it is true as soon as play is requested, even while buffering.
     */
    private boolean isVideoPlaying = false;
    private int videoControlVisibility = View.VISIBLE;
    /**
     * Adapter position of the row holding the player; at -1, before any video is chosen, every
     * scroll falls outside the visible range and just pauses.
     */
    private int rvPositionPlayingVideo = -1;

    /**
     * The argument keys must match those read in getDataFromArguments.
     */
    public static FragmentNews newInstance(String title, String newsId, String category, AuthModel emailValidationModel) {
        FragmentNews fragment = new FragmentNews();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("newsid_key", newsId);
        args.putString("category", category);
        args.putParcelable("emailValidationModel", emailValidationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean onBackPressed() {
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initControls, because the toolbar title and filter menu depend on
        // screenTitle, category and categories.
        getDataFromArguments();

        // Created here because onSelectedHolderChanged writes video details into it for every
        // analytics event.
        analyticBundle = new Bundle();
        initControls();
        // Registering before the request ensures that a reply delivered through NewsNotifier
        // reaches update().
        addObserver();

        // A non-empty news id requests a single article; otherwise the request uses the category,
        // which may be null.
        if (newsIdToQuery != null && !newsIdToQuery.equals(""))
            makeCallToAPI(category, newsIdToQuery);
        else
            makeCallToAPI(category, null);

        // The dialog is built once and reused for every full-screen toggle.
        initFullScreenVideoDialog();

        AnalyticsTracker.trackScreen(getActivity(), ScreenName.NEWS_FEED.getKey());
        AnalyticsTracker.trackEvent(getContext(), EventName.NEWS_VIEWED.getKey(), EventCategory.NEWS.getKey(), null);
    }

    /**
     * Theme and categories come from config and the rest from the arguments; any argument that was
     * never put reads as null.
     */
    private void getDataFromArguments(){
        themeModel = cbreConfig.getThemeModel();
        Bundle bundle = requireArguments();
        emailValidationModel = bundle.getParcelable("emailValidationModel");
        categories = cbreConfig.getBuildingData().newsCategories;
        category = bundle.getString("category");
        newsIdToQuery = bundle.getString("newsid_key");
        screenTitle = bundle.getString("title");
    }

    private void initControls(){
        // Title order: the argument title if not blank, then the title of the latest_news menu
        // entry, then the string resource.
        String screenName = "";
        if(ValidationUtils.isNotBlank(screenTitle)){
            screenName = screenTitle;
        }
        else{
            MenuModel menuModel = AppUiUtils.findMenuModel(requireContext(), "latest_news");
            if(menuModel!=null) screenName = menuModel.title; else screenName = getStringFromResourceWrapper(R.string.latest_news);
        }
        cbreToolbar.setTitle(screenName);

        // The filter icon appears only when no category is fixed and at least one category exists.
        if (!ValidationUtils.isNotBlank(category) && ValidationUtils.hasItems(categories)) {
            cbreToolbar.setMenuIcon(R.drawable.ic_filter);
            cbreToolbar.setOnMenuClickListener(() -> {
                FragmentActivity act = getActivity();
                newsIdToQuery = "";
                if (act != null) {
                    ArrayList<String> categoryTitles = new ArrayList<>();
                    // "All" goes first; picking a title that matches no category name leaves
                    // newCategory null, so the request is sent without a category.
                    categoryTitles.add(getStringFromResourceWrapper(R.string.common_all));

                    for (Category c : categories) {
                        categoryTitles.add(c.getName());
                    }

                    FragmentFilterCategory fragmentFilterCategory = FragmentFilterCategory.newInstance(categoryTitles);
                    fragmentFilterCategory.show(act.getSupportFragmentManager(), fragmentFilterCategory.getTag());
                    fragmentFilterCategory.setOnCategorySelectedListener((title, position) -> {
                        // Removing the old adapter keeps the previous list off screen while the
                        // new request loads.
                        clearDataInView();

                        String newCategory = null;
                        for (Category c : categories) {
                            // The first category whose name equals the chosen title wins, and its
                            // id is sent as a string.
                            if (c.getName().equals(title)) {
                                newCategory = String.valueOf(c.getId());
                                break;
                            }
                        }
                        makeCallToAPI(newCategory, newsIdToQuery);
                    });
                }
            });
        }

        final View v = requireView();
        progressBar_news = v.findViewById(R.id.progressBar_news);
        rvNews = v.findViewById(R.id.rvNews);

        layoutManager = new LinearLayoutManager(getActivity());
        rvNews.setLayoutManager(layoutManager);

        // This is the LinearLayoutManager set just above, cast so the scroll listener can read
        // visible positions.
        LinearLayoutManager lm = (LinearLayoutManager) rvNews.getLayoutManager();

        rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemFirst = lm.findFirstVisibleItemPosition();
                int visibleItemLast = lm.findLastVisibleItemPosition();
                // For example, with the video at position 4 and items 0 to 2 visible, 4 > 2, so
                // playback pauses and the row's image and title return.
                if(rvPositionPlayingVideo < visibleItemFirst || rvPositionPlayingVideo > visibleItemLast) {
                    player.setPlayWhenReady(false);
                    // Clearing this sends the next play through the prepare-and-attach path in
                    // onSelectedHolderChanged.
                    currentPlayerView = null;
                    if(currentNewsVH != null) {
                        if(currentVideoVH != null) {
                            currentVideoVH.showImage();
                        }
                        currentNewsVH.title.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Releases a player left over from an earlier view creation before building its
        // replacement.
        if (player != null) player.release();
        player = new SimpleExoPlayer.Builder(requireContext()).build();
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();
        // One factory is kept so each selected video can build its media source from it.
        dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getStringFromResourceWrapper(co.rallaro.sdk.R.string.app_name)));
        // Passing true lets the player manage audio focus itself.
        player.setAudioAttributes(audioAttributes, true);
        currentVolume = player.getVolume();

        // Set Player Listener
        player.addListener(this);
    }

    private void initFullScreenVideoDialog() {
        // On back press, the video view goes back into its row before the dialog closes.
        fullScreenVideoDialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullScreenVideo) {
                    restoreOriginalView(FragmentNews.this, currentVideoVH);
                }
                super.onBackPressed();
            }
        };
    }

    private void clearDataInView(){
        rvNews.setAdapter(null);
    }

    /**
     * Builds {"action":"news"} plus either "itemid" or "category", with itemid taking precedence;
     * for example newsID "" and category "7" give {"action":"news","category":"7"}. The whole step
     * is skipped when there is no network.
     */
    private void makeCallToAPI(String category, String newsID) {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            progressBar_news.setVisibility(View.VISIBLE);

            JSONObject json = new JSONObject();
            try {
                json.put("action", "news");
                if (newsID != null && !newsID.equals(""))
                    json.put("itemid", newsID);
                else if (ValidationUtils.isNotBlank(category))
                    json.put("category", category);
            } catch (JSONException ex) {
                // JSON errors are only logged; the request is still sent with whatever keys were
                // already added.
                Timber.e(ex);
            }

            // Nothing is returned here; the reply arrives later through NewsNotifier in update().
            ApiManager.getInstance().requestNews(getActivity(), json);
        });
    }

    private void setDataInView(NewsModel newsModel){
        // Exactly one article marks single-article mode for the adapter.
        boolean isSingleArticle = newsModel != null && ValidationUtils.hasItems(newsModel.listNews)
                && newsModel.listNews.size() == 1;
        NewsAdapter newsAdapter = new NewsAdapter(newsModel, themeModel, rvNews, layoutManager, emailValidationModel, isSingleArticle);
        newsAdapter.setListener(this);
        rvNews.setAdapter(newsAdapter);
    }

    private void addObserver() {
        // NewsNotifier is a shared singleton, so this fragment must be removed from it in
        // onDestroy.
        NewsNotifier.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        NewsNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof NewsNotifier) {
            // The spinner is hidden before any checks, so it also goes away when the reply is
            // null.
            progressBar_news.setVisibility(View.GONE);
            if(arg == null) return;
            final NewsModel newsModel = (NewsModel) arg;
            // "success" with items fills the list, "success" with no items shows a fixed message,
            // and any other status shows the server's message.
            if (newsModel.status.equals("success")) {
                if(newsModel.listNews != null && newsModel.listNews.size()>0) {
                    setDataInView(newsModel);
                } else {
                    final String msg = "There are no current news items.";
                    showError(msg);
                }
            }
            else {
                final String msg = newsModel.message;
                showError(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and releasing here pair with addObserver and the player built in
        // initControls.
        deleteObserver();
        PlayerLifecycle.release(player);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release Recycler View
        rvNews.setAdapter(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds a bare player only when none exists; unlike initControls, it adds no listener or
        // audio attributes.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(requireContext()).build();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the fragment leaves the foreground.
        PlayerLifecycle.pause(player);
    }

    // ExoPlayer 2 Events Listener
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        isVideoPlaying = playWhenReady;
        // 4: playback ended
        if(playbackState == 4) {
            // Rewinding to 0 makes the next play start from the beginning.
            player.seekTo(0L);
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_WATCH_TO_END,
                    videoId, analyticBundle, null, null);
        }

        // 3: player ready
        if(!playWhenReady && playbackState == 3) {
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PAUSED,
                    videoId, analyticBundle, null, null);

            // Both values are in milliseconds; for example, 30000 into a 120000 video gives
            // 3000000 / 120000 = 25 percent.
            int completionPercent = (int) ((player.getCurrentPosition() * 100) / player.getDuration());
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PERCENTAGE_TRACKING,
                    videoId, analyticBundle, null, completionPercent);
        }

        // The title is hidden while playing; when paused it is shown again only if the controller
        // is not visible.
        if(playWhenReady && currentHolder!=null) currentHolder.title.setVisibility(View.GONE);
        else if(!playWhenReady && currentHolder!=null && videoControlVisibility != View.VISIBLE)
            currentHolder.title.setVisibility(View.VISIBLE);
    }

    /**
     * Bundle and id are shared across videos and overwritten on each selection, so events always
     * describe the latest selected video.
     */
    private Bundle analyticBundle;
    private String videoId;

    /**
     * The video view is detached from its row before being added to the dialog, because a view can
     * have only one parent; orientation then follows the sensor.
     */
    private void displayOnFullScreenView(final ImageViewHolder holder) {
        isFullScreenVideo = true;
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        ((ViewGroup) holder.getVideoView().getParent()).removeView(holder.getVideoView());
        holder.getVideoView().setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        fullScreenVideoDialog.addContentView(holder.getVideoView(),
               new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.getFullScreenButton().setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_fullscreen_exit));
        fullScreenVideoDialog.show();
    }

    /**
     * Static bridge that the anonymous dialog uses to call back into this fragment.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    static void restoreOriginalView(FragmentNews fragmentNews, final ImageViewHolder holder) {
        fragmentNews.displayOnOriginalView(holder);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void displayOnOriginalView(final ImageViewHolder holder) {
        isFullScreenVideo = false;
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) holder.getVideoView().getParent()).removeView(holder.getVideoView());
        ((FrameLayout) holder.itemView.findViewById(R.id.mediaContainerNews))
                .addView(holder.getVideoView());
        holder.getVideoView().setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Posting runs the hide after the reattached view has been laid out.
        holder.getVideoView().post(() -> holder.getVideoView().hideController());
        fullScreenVideoDialog.dismiss();
        holder.getFullScreenButton().setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_fullscreen));
    }

    //Full Screen Video Click Listener
    @Override
    public void onFullScreenClicked(final ImageViewHolder holder) {
        // Stored so the dialog's back press restores this same row; only entering full screen is
        // tracked.
        currentVideoVH = holder;
        if (isFullScreenVideo) {
            displayOnOriginalView(holder);
        }
        else {
            displayOnFullScreenView(holder);
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_FULL_SCREEN,
                    videoId, analyticBundle, null, null);
        }
    }

    // Volume Control Action
    @Override
    public void onVolumeBtnClicked(final ImageViewHolder holder) {
        // A volume of 0 means muted, so the tap restores the saved volume; otherwise it mutes.
        if(player.getVolume() == 0) {
            // When current volume is OFF
            player.setVolume(currentVolume);
            holder.getVolumeButton().setImageResource(R.drawable.ic_volume_up);
        } else {
            // When current volume is ON
            player.setVolume((float) 0);
            holder.getVolumeButton().setImageResource(R.drawable.ic_volume_off);
        }
    }

    // Selected Holder changed
    @Override
    public void onSelectedHolderChanged(ImageViewHolder previousHolder, ImageViewHolder currentVideoHolder,
                                        NewsAdapter.NewsViewHolder previousNewsVH, NewsAdapter.NewsViewHolder currentNewsVH,
                                        ArticleModel model, int videoRestingPosition) {

        // Saved for the scroll listener's visibility check.
        this.rvPositionPlayingVideo = videoRestingPosition;
        // A fresh source is built on every tap, but it is prepared only when the player moves to a
        // new view or starts from no view.
        mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(model.videoUrl));
        this.currentNewsVH = currentNewsVH;
        this.currentVideoVH = currentVideoHolder;
        // Generating ANALYTIC Data
        videoId = model.id;
        analyticBundle.putString(EventParameter.VIDEO_ID.getKey(), model.id);
        analyticBundle.putString(EventParameter.VIDEO_NAME.getKey(), model.title);
        analyticBundle.putString(EventParameter.VIDEO_URL.getKey(), model.videoUrl);

        // When a view already holds the player and a different row with a video holder is tapped,
        // the player moves: the old view lets go, the new one attaches, and the media is prepared
        // and played.
        if (currentPlayerView != null) {
            if (currentHolder != currentNewsVH && currentVideoHolder!=null) {
                currentPlayerView.setPlayer(null);
                currentPlayerView = currentVideoHolder.getVideoView();
                currentPlayerView.setControllerVisibilityListener(this);
                currentVideoHolder.getVideoView().setPlayer(player);
                player.prepare(mediaSource);
                currentVideoHolder.showVideo();
                player.setPlayWhenReady(true);
                VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PLAYED,
                        videoId, analyticBundle, "news", null);

                // The previous image is restored and currentHolder advances only when a holder was
                // already set and the previous row differs.
                if(currentHolder != null && previousNewsVH != currentNewsVH) {
                    if(previousHolder != null) {
                        previousHolder.showImage();
                    }
                    currentHolder = currentNewsVH;
                }

            } else {
                player.setPlayWhenReady(true);
                VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PLAYED,
                        videoId, analyticBundle, "news", null);
            }
        } else {
            // No view holds the player (first play, or after scrolling away), so the media is
            // prepared first and then attached if a video holder exists.
            player.prepare(mediaSource);
            if (currentVideoHolder != null) {
                currentPlayerView = currentVideoHolder.getVideoView();
                currentPlayerView.setControllerVisibilityListener(this);
                currentHolder = currentNewsVH;
                currentVideoHolder.showVideo();
                currentVideoHolder.getVideoView().setPlayer(player);
                player.setPlayWhenReady(true);
                VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PLAYED,
                        videoId, analyticBundle, "news", null);
            }
        }

        // The previously selected row shows its title again.
        if(previousNewsVH!=null) previousNewsVH.title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Title rule: hidden while playing or while the controls show, and visible only when
        // paused with the controls hidden.
        if(isFullScreenVideo) return;
        videoControlVisibility = visibility;
        if(isVideoPlaying) {
            currentHolder.getTitle().setVisibility(View.GONE);
        } else {
            if (visibility == View.VISIBLE) {
                currentHolder.getTitle().setVisibility(View.GONE);
            } else {
                currentHolder.getTitle().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        // Each time the screen resumes inside MainActivity, the bottom navigation is made visible.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomNavigationVisibility(View.VISIBLE);
        }
    }

}
