/*
 * Shows one home-carousel banner: an image with title and text that open a web page or in-app
 * link, and, when the banner's video URL is valid, an ExoPlayer video with a play button, a volume
 * toggle and a full-screen dialog. Playback and overlay state is shared through a
 * BannerMediaObserver held at activity scope. This fragment posts MediaUiState values when
 * playback starts or pauses or the info overlay shows or hides, and its own observer, set in
 * onCreate, reacts to those states from any sender. onCreate must run before onViewCreated,
 * because initMediaPlayer writes the video id, name and URL into the analyticBundle created there.
 * Player callbacks then send the played, paused, percentage and watched-to-end events through
 * VideoEventTracker.
 */
package com.dalteza.fusionapplication.feature.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.MediaUiState;
import com.dalteza.fusionapplication.customview.CustomLinearLayout;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.LinkResponse;
import com.dalteza.fusionapplication.feature.home.model.BannerModel;
import com.dalteza.fusionapplication.feature.home.view.BannerMediaObserver;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.VideoEventTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import app.text.PlayerLifecycle;
import app.text.ViewUtils;

import timber.log.Timber;

public class BannerFragment extends CbreFragment implements View.OnClickListener, Player.EventListener, PlayerControlView.VisibilityListener {

    /**
     * Bundle keys that newInstance writes the two parcelable arguments under and onViewCreated
     * reads them back with.
     */
    private static final String AUTH_MODEL = "emailValidationModel";
    private static final String BANNER_MODEL_KEY = "banner_model";
    /**
     * Kept per fragment instance, so a recreated fragment starts out of full screen.
     */
    private boolean isFullScreenVideo = false;
    private static long ANIMATION_DURATION = 200;
    private AuthModel emailValidationModel;
    private BannerModel bannerModel;
    private ImageView banner;
    private TextView bannerTitle, bannerText;
    private FrameLayout carouselContainer;
    private FrameLayout playBtnContainer;
    private ImageButton playBtnOnBanner;
    private ImageButton fullScreenBtn;
    private ImageButton volumeBtn;
    private PlayerView playerView;
    /**
     * Null for image-only banners. The volume, full-screen and video-container listeners are only
     * attached in initMediaPlayer, so the onClick branches for them always see a built player.
     */
    private SimpleExoPlayer player;
    /**
     * Holds the player's volume as read right after it is built, so unmuting returns to that level
     * rather than staying at 0.
     */
    private float currentVolume = 0;
    private UserModel userModel;
    private ThemeModel themeModel;
    /**
     * True from a playWhenReady=true callback until the next false one, so the paused and
     * percentage events fire once per pause, not on every state change.
     */
    private boolean isPlaying = false;// used for video analytics
    /**
     * Set only in initMediaPlayer, so it stays null for image banners; the blank check in the
     * banner-tap branch relies on that.
     */
    private String videoId ;
    private BannerMediaObserver bannerMediaObserver;
    private CustomLinearLayout textContainer;

    /**
     * Created in onCreate and filled with id, name and URL in initMediaPlayer; the same bundle
     * goes with every video event.
     */
    private Bundle analyticBundle;
    /**
     * Built only for video banners, right after the player, so the full-screen toggle always has
     * it.
     */
    private Dialog fullScreenVideoDialog;

    public static BannerFragment newInstance(BannerModel bannerModel, AuthModel emailValidationModel) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putParcelable(BANNER_MODEL_KEY, bannerModel);
        args.putParcelable(AUTH_MODEL, emailValidationModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A View with a parent cannot be added to another container, so the player, text and
     * play-button views are each detached first. Only the player goes into the dialog; the other
     * two stay detached until displayOnOriginalView adds them back. Sensor orientation lets the
     * device rotate while in full screen.
     */
    private void displayOnFullScreenView() {
        isFullScreenVideo = true;
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) textContainer.getParent()).removeView(textContainer);
        ((ViewGroup) playBtnContainer.getParent()).removeView(playBtnContainer);
        // FIT letterboxes the whole frame on the full screen, where the banner uses FILL to cover
        // its area.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        fullScreenVideoDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fullscreen_exit));
        fullScreenVideoDialog.show();
    }

    private void initFullScreenVideoDialog() {
        // The back override restores the player into the banner layout before super closes the
        // dialog, so the video is never left without a parent.
        fullScreenVideoDialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullScreenVideo) {
                    restoreOriginalView(BannerFragment.this);
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Needs playBtnOnBanner already looked up (onViewCreated does this just before the call) and
     * analyticBundle already created in onCreate.
     */
    private void initMediaPlayer(@NonNull View view, @NonNull BannerModel bannerModel, Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(this);
        playerView = view.findViewById(R.id.playerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.setControllerVisibilityListener(this);
        playBtnOnBanner.setVisibility(View.VISIBLE);
        fullScreenBtn = view.findViewById(R.id.exo_full_screen);
        fullScreenBtn.setOnClickListener(this);
        volumeBtn = view.findViewById(R.id.exo_volume);
        volumeBtn.setOnClickListener(this);

        view.findViewById(R.id.videoContainer).setOnClickListener(this);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();

        videoId = bannerModel.id;
        analyticBundle.putString(EventParameter.VIDEO_ID.getKey(), bannerModel.id);
        analyticBundle.putString(EventParameter.VIDEO_NAME.getKey(), bannerModel.title);
        analyticBundle.putString(EventParameter.VIDEO_URL.getKey(), bannerModel.videoUrl);

        // The true flag lets the player manage audio focus for media usage, pausing when another
        // app takes focus.
        player.setAudioAttributes(audioAttributes, true);
        currentVolume = player.getVolume();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void displayOnOriginalView() {
        // Views are re-added in the order player, text, play button, so the text and button draw
        // above the video. The controller is hidden in a posted call so it runs after the
        // re-layout.
        isFullScreenVideo = false;
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((CustomRelativeLayout) getView().findViewById(R.id.bannerViewContainer)).addView(playerView);
        ((CustomRelativeLayout) getView().findViewById(R.id.bannerViewContainer)).addView(textContainer);
        ((CustomRelativeLayout) getView().findViewById(R.id.bannerViewContainer)).addView(playBtnContainer);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.post(() -> playerView.hideController());
        fullScreenVideoDialog.dismiss();
        fullScreenBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fullscreen));
        // After leaving full screen, the banner play button returns only when the video is paused.
        if (!player.isPlaying()) showBannerPlayButton();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    static void restoreOriginalView(@NonNull BannerFragment fragment) {
        fragment.displayOnOriginalView();
    }

    /**
     * Null-safe because the button exists only for video banners, yet onResume calls this for
     * every banner. The post defers the change to the UI thread's queue.
     */
    private void showBannerPlayButton() {
        if (playBtnOnBanner != null) playBtnOnBanner.post(() -> {
            playBtnOnBanner.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The state posted here also reaches this fragment's own observer, which makes the title and
     * text visible again.
     */
    private void showInfoUI() {
        ViewUtils.animateIn(textContainer, ANIMATION_DURATION, null);
        ViewUtils.animateIn(carouselContainer, ANIMATION_DURATION, null);
        bannerMediaObserver.updateState(MediaUiState.STATE_DISPLAY_INFO);
    }

    /**
     * Posting STATE_HIDE_INFO makes the observer set the title and text INVISIBLE, which the
     * video-container branch later reads as "info hidden".
     */
    private void hideInfoUI() {
        ViewUtils.animateOut(textContainer, ANIMATION_DURATION, null);
        ViewUtils.animateOut(carouselContainer, ANIMATION_DURATION, null);
        bannerMediaObserver.updateState(MediaUiState.STATE_HIDE_INFO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A volume of 0 means muted. With an initial volume of 1.0: a tap sets 0 and shows the
            // muted icon, and the next tap restores 1.0.
            case R.id.exo_volume:
                if (player.getVolume() == 0) {
                    player.setVolume(currentVolume);
                    volumeBtn.setImageResource(R.drawable.ic_volume_up);
                } else {
                    player.setVolume(0);
                    volumeBtn.setImageResource(R.drawable.ic_volume_off);
                }
                break;
            case R.id.exo_full_screen:
                if (isFullScreenVideo) {
                    displayOnOriginalView();

                } else {
                    displayOnFullScreenView();
                    VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_FULL_SCREEN, videoId, analyticBundle, null, null);
                }
                // Re-posts the playback state after the toggle, so observers match whether the
                // video is running.
                if (player.isPlaying()) {
                    bannerMediaObserver.updateState(MediaUiState.STATE_PLAYING);
                } else {
                    bannerMediaObserver.updateState(MediaUiState.STATE_PAUSE);
                }
                break;
            case R.id.playButtonOnBanner:
                if (player != null) {
                    // A user whose isEmailValidated flag is "0" gets the validation dialog, and
                    // the return skips preparing the video.
                    if (userModel != null && userModel.isEmailValidated != null && userModel.isEmailValidated.equals("0")) {
                        AppUiUtils.showValidationDialog(getContext(), emailValidationModel, themeModel);
                        return;
                    }
                    if (URLUtil.isValidUrl(bannerModel.videoUrl)) {
                        // Each tap builds a fresh progressive source from the URL, using a user
                        // agent derived from the app name, and prepares the player with it.
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getStringFromResourceWrapper(co.rallaro.sdk.R.string.app_name)));
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(bannerModel.videoUrl));
                        player.prepare(mediaSource);
                        playerView.setVisibility(View.VISIBLE);
                        playBtnOnBanner.setVisibility(View.GONE);
                        player.setPlayWhenReady(true);
                        VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PLAYED, videoId, analyticBundle, "homepage", null);
                        hideInfoUI();
                    }
                }
                break;
            // The title's visibility stands in for whether the info overlay is shown. If paused
            // with info visible, the controller shows and the info hides. If paused with info
            // INVISIBLE, the play button and info come back. If playing and ready, the controller
            // toggles. Any other case, such as buffering, does nothing.
            case R.id.videoContainer:
                if (!player.isPlaying() && bannerTitle.getVisibility() == View.VISIBLE) {
                    playerView.post(() -> playerView.showController());
                    playBtnOnBanner.setVisibility(View.GONE);
                    hideInfoUI();
                } else if (!player.isPlaying() && bannerTitle.getVisibility() == View.INVISIBLE) {
                    showBannerPlayButton();
                    showInfoUI();
                } else if (player.isPlaying() && player.getPlaybackState() == Player.STATE_READY) {
                    // toggle the controller
                    if (playerView.isControllerVisible()) playerView.post(() -> playerView.hideController());
                    else playerView.post(() -> playerView.showController());
                }
                break;
            // A tap on the image, title or text shows the validation dialog for unvalidated users.
            // Otherwise it opens bannerModel's web link or in-app link and records a carousel tap
            // with the link's contentId, or null when there is no link.
            case R.id.banner_image:
            case R.id.banner_text:
            case R.id.banner_title:
                if (!ShortcutAndNavUtils.isEmailValidated(userModel) && emailValidationModel != null)
                    AppUiUtils.showValidationDialog(getContext(), emailValidationModel, themeModel);
                else {
                    if (bannerModel.useWeblink) {
                        if (getActivity() != null) {
                            ExternalLinkUtils.openWebPage(bannerModel.useInternalBrowser, getActivity(), bannerModel.linkAddress, bannerModel.title, Timber::e);
                        }
                    } else {
                        FragmentNavigator navigator = getFragmentRouter();
                        LinkResponse link;
                        if (navigator != null && (link = bannerModel.link) != null) {
                            navigator.startFragmentWithLink(link);
                        }
                    }
                    AnalyticsTracker.trackEvent(getContext(), EventName.HOME_PAGE_CAROUSAL_TAPPED.getKey(), EventCategory.HOME_PAGE.getKey(), bannerModel.link != null ? String.valueOf(bannerModel.link.contentId) : null);
                }
                // videoId is blank for image banners, so the title-pressed event is sent only for
                // video banners.
                if (ValidationUtils.isNotBlank(videoId) && analyticBundle != null) {
                    VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_TITLE_PRESSED, videoId, analyticBundle, null, null);
                }
                // Stops playback so the video does not keep running behind the page or screen just
                // opened.
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticBundle = new Bundle();
        // Scoped to the activity, so every banner fragment in that activity shares one observer.
        // Observing with this fragment's lifecycle keeps the subscription until onDestroy.
        bannerMediaObserver = ViewModelProviders.of(requireActivity()).get(BannerMediaObserver.class);
        bannerMediaObserver.getMediaState().observe(this, uiState -> {
            // A STATE_PAUSE posted from anywhere pauses this player if it is running.
            // STATE_DISPLAY_INFO_FROM_HOME only re-shows the overlay.
            if (player != null && uiState == MediaUiState.STATE_PAUSE && player.isPlaying())
                player.setPlayWhenReady(false);
            else if (uiState == MediaUiState.STATE_DISPLAY_INFO_FROM_HOME)
                showInfoUI();

            // Guarded by player != null, so image-only banners never have their title and text
            // toggled by these states.
            if (player != null && uiState == MediaUiState.STATE_DISPLAY_INFO) {
                if (playerView != null)
                    playerView.post(() -> playerView.hideController());
                bannerTitle.setVisibility(View.VISIBLE);
                bannerText.setVisibility(View.VISIBLE);
                // if the app theme need overlay of gradient black to show the text overlay:visible
                if (cbreConfig.getAppConfig().showCarouselOverlay) {
                    carouselContainer.setBackgroundResource(R.drawable.black_gradient);
                }
            } else if (player != null && (uiState == MediaUiState.STATE_HIDE_INFO || uiState == MediaUiState.STATE_PLAYING)) {
                bannerTitle.setVisibility(View.INVISIBLE);
                bannerText.setVisibility(View.INVISIBLE);
                // if the app theme need overlay of gradient black to show the text overlay:visible
                if (cbreConfig.getAppConfig().showCarouselOverlay) {
                    carouselContainer.setBackgroundResource(0);
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user and theme models are re-read on each view creation and used later by the
        // validation checks and dialogs.
        userModel = cbreConfig.getUserModel();
        themeModel = cbreConfig.getThemeModel();
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before releasing the player, so no full-screen window outlives the
        // fragment.
        if (fullScreenVideoDialog != null) fullScreenVideoDialog.dismiss();
        PlayerLifecycle.release(player);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here leads to an onPlayerStateChanged callback with playWhenReady false, which
        // sends the pause analytics.
        PlayerLifecycle.pause(player);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // In full screen a stop still reports STATE_PLAYING, so the observer keeps the title and
        // text hidden behind the dialog.
        if (playWhenReady) {
            bannerMediaObserver.updateState(MediaUiState.STATE_PLAYING);
            playBtnOnBanner.setVisibility(View.GONE);
            playerView.post(() -> playerView.hideController());
            hideInfoUI();
        } else if (isFullScreenVideo) {
            bannerMediaObserver.updateState(MediaUiState.STATE_PLAYING);
        } else {
            bannerMediaObserver.updateState(MediaUiState.STATE_PAUSE);
        }

        // At the end the video rewinds to the start and stops. Setting playWhenReady to false
        // triggers another callback, which sends the paused and percentage events.
        if (playbackState == Player.STATE_ENDED) {
            player.seekTo(0);
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_WATCH_TO_END, videoId, analyticBundle, null, null);
            player.setPlayWhenReady(false);
        }

        if (playWhenReady) {
            isPlaying = true;
        } else if (isPlaying) {
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PAUSED, videoId, analyticBundle, null, null);
            // The multiplication uses long millisecond values: a position of 30000 and a duration
            // of 120000 give 3000000 / 120000 = 25 percent.
            int videoPercentagePlayed = (int) ((player.getCurrentPosition() * 100) / player.getDuration());
            VideoEventTracker.trackVideoEvent(requireContext(), EventName.VIDEO_PERCENTAGE_TRACKING, videoId, analyticBundle, null, videoPercentagePlayed);
            isPlaying = false;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the play button again on each resume; the null check inside makes this a no-op for
        // image banners.
        showBannerPlayButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            textContainer = view.findViewById(R.id.text_container);
            // Without arguments nothing below is bound, and only the closing showInfoUI call runs.
            bannerModel = args.getParcelable(BANNER_MODEL_KEY);
            emailValidationModel = getArguments().getParcelable(AUTH_MODEL);
            if (getContext() != null && bannerModel != null) {
                banner = view.findViewById(R.id.banner_image);
                banner.setOnClickListener(this);
                // Image loading is wrapped so a failure in Picasso only logs a stack trace and the
                // text still binds.
                try {
                    Picasso.get()
                            .load(bannerModel.imageURL)
                            .into(banner);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (URLUtil.isValidUrl(bannerModel.videoUrl)) {
                    playBtnContainer = view.findViewById(R.id.playButtonContainer);
                    playBtnOnBanner = view.findViewById(R.id.playButtonOnBanner);
                    playBtnOnBanner.setVisibility(View.VISIBLE);
                    playBtnOnBanner.setOnClickListener(this);
                    // The player field survives view recreation, so any earlier player is handed
                    // to PlayerLifecycle.release before a new one is built for this view.
                    PlayerLifecycle.release(player);
                    initMediaPlayer(view, bannerModel, requireContext());
                    initFullScreenVideoDialog();
                }

                bannerTitle = view.findViewById(R.id.banner_title);
                bannerTitle.setText(bannerModel.title);
                bannerTitle.setOnClickListener(this);

                bannerText = view.findViewById(R.id.banner_text);
                bannerText.setText(bannerModel.text);
                bannerText.setOnClickListener(this);

                carouselContainer = view.findViewById(R.id.homeCarouselContainer);
                // if the app theme need overlay of gradient black to show the text overlay:visible
                if (cbreConfig.getAppConfig().showCarouselOverlay) {
                    carouselContainer.setBackgroundResource(R.drawable.black_gradient);
                    bannerText.setShadowLayer(0, 0, 0, Color.WHITE);
                    bannerTitle.setShadowLayer(0, 0, 0, Color.WHITE);
                } else {
                    carouselContainer.setBackgroundResource(0);
                    bannerText.setShadowLayer(2, 2, 2, Color.BLACK);
                    bannerTitle.setShadowLayer(2, 2, 2, Color.BLACK);
                }
            }
        }
        // Runs for every banner, so the overlay starts visible and STATE_DISPLAY_INFO is posted to
        // the shared observer.
        showInfoUI();

    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Ignored in full screen, where the overlay views are detached. Otherwise, showing the
        // controller hides the info once the video is playing or has progressed past its start.
        if (isFullScreenVideo) return;
        if (visibility == View.VISIBLE && (player.isPlaying() || player.getCurrentPosition() > 0))
            hideInfoUI();
    }

}
