/*
 * Bottom sheet panel that scrolls and shows a banner and a list of locations. setupViews must run
 * before anything else. It finds the banner, creates the BottomSheetBehavior in the hidden state,
 * registers a callback that logs drag analytics and sends half the drag offset to the map
 * controller, and attaches the list adapter. updateContent fills the adapter and banner, then
 * posts a move to half-expanded. dismissSheet hides the sheet again. setSlideTarget must be called
 * before the sheet can slide, because onSlide uses both values it stores. Banner and row clicks go
 * to the listener fields set through the setters.
 */
package com.dalteza.fusionapplication.feature.taxi.view.overview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import map.GoogleMapController;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;
import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.view.banner.TaxiBanner;
import com.dalteza.fusionapplication.feature.taxi.view.overview.model.NoLocationItem;
import com.dalteza.fusionapplication.feature.taxi.view.overview.model.TaxiSectionHeaderItem;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiOverviewProgress;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import drawable.DrawableResolver;
import taxicount.TaxiCountState;

import java.util.List;

public class TaxiOverviewBottomSheet extends NestedScrollView {

  private BottomSheetBehavior bottomSheetBehavior;

  private TaxiBanner banner;

  private LocationAdapter adapter;

  private BusyClickListener busyListener;

  private SomeDelayClickListener someDelayListener;

  public interface SomeDelayClickListener {

    void onSomeDelayClick();
  }

  private QuietClickListener quietListener;

  public interface QuietClickListener {

    void onQuietClick();
  }

  public interface BusyClickListener {

    void onBusyClick();
  }

  public interface LocationClickListener {

    void onLocationClick(LocationModel location);
  }

  private LocationClickListener locationListener;

  /**
   * Receives half of the sheet's drag offset on every slide. It is set together with parentLayout
   * by setSlideTarget.
   */
  private GoogleMapController offsetReceiver;

  private ViewGroup parentLayout;

  public TaxiOverviewBottomSheet(Context context, AttributeSet attr) {
    super(context, attr);
  }

  /**
   * Hideable is turned on first, because the behavior accepts STATE_HIDDEN only for a hideable
   * sheet.
   */
  private void hideSheet() {
    bottomSheetBehavior.setHideable(true);
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
  }

  /**
   * The state is set before hideable is turned off, so the sheet is no longer hidden when
   * swipe-to-hide is disabled.
   */
  private void showSheet() {
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    bottomSheetBehavior.setHideable(false);
    setFocusable(true);
  }

  /**
   * Requires setupViews to have run, because adapter and banner are used without a null check.
   */
  public void updateContent(List models, TaxiCountState state) {

    adapter.setItems(models);
    adapter.notifyDataSetChanged();

    banner.setState(state);

    if (bottomSheetBehavior != null) {
      // Posted to the view's message queue, so the sheet opens after the current pass has handled
      // the new items.
      post(this::showSheet);
    }
  }

  /**
   * Does nothing before setupViews has created the behavior. Clearing focusability mirrors
   * showSheet, which sets it.
   */
  public void dismissSheet() {
    if (bottomSheetBehavior != null) {
      setFocusable(false);
      hideSheet();
    }
  }

  /**
   * BottomSheetBehavior.from throws unless this view is a child of a CoordinatorLayout with a
   * BottomSheetBehavior. The child views must already be inflated so that findViewById can find
   * them.
   */
  public void setupViews() {
    setClipToPadding(false);

    setElevation(getResources().getDimensionPixelSize(R.dimen.bottom_sheet_elevation));

    // Rectangular bounds give the elevation set above a shadow outline.
    setOutlineProvider(ViewOutlineProvider.BOUNDS);

    banner = findViewById(R.id.taxi_banner);

    // Each banner item calls the listener of its own level: idle the quiet listener, busy the
    // some-delay listener, very busy the busy listener. Each listener must be set before the
    // banner is clicked.
    banner.setListener(new TaxiBanner.BannerListener() {
      @Override
      public void onIdleClick() {
        quietListener.onQuietClick();
      }

      @Override
      public void onBusyClick() {
        someDelayListener.onSomeDelayClick();
      }

      @Override
      public void onVeryBusyClick() {
        busyListener.onBusyClick();
      }
    });

    bottomSheetBehavior = BottomSheetBehavior.from(this);
    bottomSheetBehavior.setHideable(true);
    bottomSheetBehavior.setPeekHeight((int) AppUiUtils.dpToPx(64, getContext()));
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    // With fitToContents off, the half-expanded state that showSheet uses becomes a separate
    // resting position.
    bottomSheetBehavior.setFitToContents(false);

    // Only settling in the expanded state ("up") or the collapsed state ("down") is logged.
    // Half-expanded, hidden, dragging and settling log nothing.
    bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
          Bundle params = new Bundle();
          params.putString(EventParameter.DIRECTION.getKey(), "up");
          AnalyticsTracker.logEvent(bottomSheet.getContext(),
              EventName.TAXI_LIST_DRAGGED.getKey(), params);
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
          Bundle params = new Bundle();
          params.putString(EventParameter.DIRECTION.getKey(), "down");
          AnalyticsTracker.logEvent(bottomSheet.getContext(),
              EventName.TAXI_LIST_DRAGGED.getKey(), params);
        }
      }

      @Override
      public void onSlide(View bottomSheet, float slideOffset) {
        int peekHeight = bottomSheetBehavior.getPeekHeight();
        // The height of the sheet that shows above the parent's bottom edge. parentLayout must
        // already be set by setSlideTarget.
        int displayHeight = parentLayout.getHeight() - bottomSheet.getTop();
        int dragOffset;
        // Up to 10 px below peek height gives a small negative offset from -10 to -1. Anything
        // lower clamps to 0. For example, with a peek of 168 and a display height of 500, the
        // offset is 332, and halving sends 166.
        if (displayHeight >= peekHeight - 10) {
          dragOffset = displayHeight - peekHeight;
        } else {
          dragOffset = 0;
        }

        dragOffset = (int) CollapseBehavior.halve(dragOffset);

        offsetReceiver.onSheetSlide(dragOffset);
      }
    });

    RecyclerView recyclerView = findViewById(R.id.bottom_list);
    // The adapter starts with no items, and updateContent supplies them.
    recyclerView.setAdapter(adapter = new LocationAdapter(null));
  }

  public void setSlideTarget(GoogleMapController receiver, ViewGroup parent) {
    offsetReceiver = receiver;
    parentLayout = parent;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Resets the scroll to the top after every layout, so the content starts at the top each time
    // the sheet is laid out.
    scrollTo(0, 0);
  }

  public void setOnBusyClickListener(BusyClickListener listener) {
    busyListener = listener;
  }

  public void setOnLocationClickListener(LocationClickListener listener) {
    locationListener = listener;
  }

  public void setOnQuietClickListener(QuietClickListener listener) {
    quietListener = listener;
  }

  public void setOnSomeDelayClickListener(SomeDelayClickListener listener) {
    someDelayListener = listener;
  }

  /**
   * The view type picks the holder. Every type other than section header and no-location falls
   * through to the location row, whose bindItem casts to LocationModel.
   */
  private class LocationAdapter extends BaseRecyclerAdapter {

    private LocationAdapter(List<BaseItem> values) {
      super(values);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      if (viewType == BaseItem.getViewTypeFor(TaxiSectionHeaderItem.class)) {
        return new SectionHeaderViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taxi_section_header_item, parent, false));
      }

      if (viewType == BaseItem.getViewTypeFor(NoLocationItem.class)) {
        return new NoLocationViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taxi_no_location_item, parent, false));
      }

      return new LocationViewHolder(
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.taxi_overview_item, parent, false));
    }

    private class SectionHeaderViewHolder extends BaseViewHolder {

      private CustomTextView headerText;

      SectionHeaderViewHolder(View itemView) {
        super(itemView);
        this.headerText = itemView.findViewById(R.id.section_header);
      }

      @Override
      public void bindItem(BaseItem ts, int position) {
        // The item at a header view type must be a TaxiSectionHeaderItem, or the cast throws.
        bindHeader((TaxiSectionHeaderItem) ts, position);
      }

      public void bindHeader(TaxiSectionHeaderItem item, int position) {
        headerText.setText(item.header);
      }
    }

    private class NoLocationViewHolder extends BaseViewHolder {

      private TaxiOverviewProgress progressView;

      NoLocationViewHolder(View itemView) {
        super(itemView);
        this.progressView = itemView.findViewById(R.id.progress_view);
      }

      @Override
      public void bindItem(BaseItem ts, int position) {
        bindNoLocation((NoLocationItem) ts, position);
      }

      /**
       * The item is not read. Every such row shows the hollow pin, zero progress, the text "0" and
       * the text color.
       */
      public void bindNoLocation(NoLocationItem item, int position) {

        progressView.setStatus(
            R.drawable.ic_hollo_pin,
            0,
            "0",
            R.color.text_color);
      }
    }

    private class LocationViewHolder extends BaseViewHolder {

      private View stateIndicator;

      private AppCompatImageView displayImage;

      private CustomTextView imageStatusText;

      private CustomTextView locationNameText;

      private CustomTextView locationAddressText;

      private TaxiOverviewProgress taxiProgressView;

      private TaxiOverviewProgress peopleProgressView;

      private LocationViewHolder(View itemView) {
        super(itemView);
        this.stateIndicator = itemView.findViewById(R.id.taxi_state_indicator);
        this.displayImage = itemView.findViewById(R.id.taxi_display_image);
        this.imageStatusText = itemView.findViewById(R.id.image_status);

        this.locationNameText = itemView.findViewById(R.id.location_name);
        this.locationAddressText = itemView.findViewById(R.id.location_address);

        this.taxiProgressView = itemView.findViewById(R.id.taxi_progress_view);
        this.peopleProgressView = itemView.findViewById(R.id.people_progress_view);
      }

      /**
       * The clicked view is ignored. locationListener must be set before any row is clicked.
       */
      private void onItemClick(LocationModel model, View view) {
        locationListener.onLocationClick(model);
      }

      @Override
      public void bindItem(BaseItem ts, int position) {
        bind((LocationModel) ts, position);
      }

      public void bind(LocationModel model, int position) {

        // Picasso loads the image asynchronously and places it into the image view when it
        // arrives.
        Picasso.get().load(model.imageUrl).into(displayImage);
        imageStatusText.setText(model.imageStatus);

        stateIndicator.setBackground(
            DrawableResolver.getDrawable(getContext(), model.status.background));

        locationNameText.setText(model.name);
        locationAddressText.setText(model.address);

        taxiProgressView.bind(model.taxiProgress);
        peopleProgressView.bind(model.peopleProgress);

        // The listener is replaced on every bind, so a recycled row reports the model it currently
        // shows.
        itemView.setOnClickListener(view -> onItemClick(model, view));
      }
    }
  }
}
