/*
 * Shows a horizontally snapping carousel of location cards with a filter button and a general
 * button above it. When scrolling settles, the snapped adapter position is compared with the last
 * one seen, and only a change is reported to the scroll listener with the matching location.
 * setLocations supplies the list that both the adapter and those lookups read, so positions in the
 * carousel are indices into that list. Clicks go straight to the listeners without null checks, so
 * each listener must be set before the user can tap. Hiding fades the view out before its
 * visibility changes.
 */
package com.dalteza.fusionapplication.feature.taxi.view;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.StationStatus;
import com.dalteza.fusionapplication.feature.taxi.model.VehicleStatus;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiFilterViewProgress;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiProgressViewModel;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import drawable.DrawableResolver;
import anim.AnimatorEndListener;

import java.util.List;

public class TaxiLocationFilterView extends RelativeLayout {
	private CustomTextView    filterView;
	private CustomTextView    generalView;
	/**
	 * Raw list shared with the current adapter; its indices match carousel positions, and both the
	 * snap report and scrollToLocation read it.
	 */
	private List              locations;
	private RecyclerView      recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Last snapped position seen; -1 means none yet, so the first settle on any item is reported.
	 */
	private int               selectedPosition = -1;
	private ScrollChangedListener  scrollChangedListener;
	private BackClickListener      backListener;
	private ClearFilterClickListener clearFilterListener;
	private LocationClickListener     locationClickListener;

	public TaxiLocationFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Gives the adapter position of the view the snap helper would centre, or -1 when it finds
	 * none, for example with an empty list.
	 */
	private int findSnapPosition(SnapHelper snapHelper, RecyclerView.LayoutManager layoutManager) {
		View snapView;
		if ((snapView = snapHelper.findSnapView(layoutManager)) != null) {
			return layoutManager.getPosition(snapView);
		}
		return -1;
	}

	private void initViews(Context context) {
		  inflate(context, R.layout.taxi_location_list_layout, this);

		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView = findViewById(R.id.location_list);
		recyclerView.setLayoutManager(layoutManager);
		final SnapHelper snapHelper = new LinearSnapHelper();
		// The snap helper makes flings end with one card centred, which is what findSnapPosition
		// later reads.
		snapHelper.attachToRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Report the snapped location once scrolling has settled
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					onSnapPositionChanged(snapHelper, layoutManager);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		filterView = findViewById(R.id.filter_view);
		filterView.setOnClickListener(this::onFilterClicked);
		generalView = findViewById(R.id.general_view);
		generalView.setOnClickListener(this::onGeneralClicked);
	}

	private void onFilterClicked(View view) {
		// Nothing in this class sets focusable or enabled back to true after a button tap.
		setFocusable(false);
		setEnabled(false);
		clearFilterListener.onClearFilterClick();
	}

	private void onGeneralClicked(View view) {
		setFocusable(false);
		setEnabled(false);
		backListener.onBackClick();
	}

	private void scrollToPosition(int position) {
		ExternalLinkUtils.smoothScrollToPosition(layoutManager, recyclerView, position);
	}

	/**
	 * Reports a location only on a change of position; settling on 2 after 1 reports
	 * locations.get(2) and stores 2, and settling on 2 again reports nothing.
	 */
	private void onSnapPositionChanged(SnapHelper snapHelper, RecyclerView.LayoutManager layoutManager) {
		int position = findSnapPosition(snapHelper, layoutManager);
		if (selectedPosition != position) {
			if (ValidationUtils.hasItems(locations) && locations.size() > position) {
				scrollChangedListener.onCenteredLocationChanged((LocationModel) locations.get(position));
			}
			// Stored even when no location was reported, so the same position is not checked
			// again.
			selectedPosition = position;
		}
	}

	/**
	 * A new adapter is built for every list, but selectedPosition is kept, so a new list that
	 * settles on the old index is not reported.
	 */
	public void setLocations(List locations) {
		this.locations = locations;
		recyclerView.setAdapter(new LocationAdapter(locations));
	}

	/**
	 * message is a string resource id, formatted into taxi_filter_btn_text; when enabled the
	 * filter button replaces the general one, and when disabled the general one returns.
	 */
	public void setFilterState(boolean enabled, int message) {
		if (enabled) {
			generalView.setVisibility(View.GONE);
			String text = getResources().getString(R.string.taxi_filter_btn_text, getResources().getString(message));
			SpannableStringBuilder str = new SpannableStringBuilder(text);
			// Bold everything after the first 8 characters
			str.setSpan(new StyleSpan(Typeface.BOLD), 8, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			filterView.setText(str);

			filterView.setVisibility(View.VISIBLE);
		} else {
			filterView.setVisibility(View.GONE);
			generalView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the model with indexOf, so it matches by equals; a null model, an empty list or a
	 * model not in the list leaves the carousel where it is.
	 */
	public void scrollToLocation(LocationModel model) {
		if (model != null && ValidationUtils.hasItems(locations)) {
			int index = locations.indexOf(model);
			if (index >= 0) {
				// post puts the scroll on the view's message queue instead of running it during
				// this call.
				post(() -> scrollToPosition(index));
			}
		}

	}

	@Override
	public void setVisibility(final int visibility) {
		// Hiding fades alpha to 0 over 500 ms and applies the visibility only when the fade ends,
		// so the view stays visible while it fades.
		if (visibility == INVISIBLE || visibility == GONE) {
			animate().setDuration(500)
					 .alpha(0)
					 .setListener(new AnimatorEndListener() {
						 @Override
						 public void onAnimationEnd(Animator animation) {
							 TaxiLocationFilterView.super.setVisibility(visibility);
						 }
					 })
					 .start();
		} else {
			// Any running fade is stopped and alpha restored first, because an earlier fade may
			// have left the view fully transparent.
			animate().setListener(null).cancel();
			setAlpha(1);
			super.setVisibility(visibility);
		}
	}

	public void setOnBackClickListener(BackClickListener listener) {
		backListener = listener;
	}

	public void setOnClearFilterClickListener(ClearFilterClickListener listener) {
		clearFilterListener = listener;
	}

	public void setOnLocationClickListener(LocationClickListener listener) {
		locationClickListener = listener;
	}

	public void setOnScrollChangedListener(ScrollChangedListener listener) {
		scrollChangedListener = listener;
	}

	/**
	 * Receives the location centred after scrolling stops, once per change of position.
	 */
	public interface ScrollChangedListener {
		void onCenteredLocationChanged(LocationModel model);
	}

	/**
	 * Receives the location of a tapped card.
	 */
	public interface LocationClickListener {
		void onLocationClick(LocationModel model);
	}

	public interface BackClickListener {
		void onBackClick();
	}

	public interface ClearFilterClickListener {
		void onClearFilterClick();
	}

	/**
	 * Builds each card from taxi_filterview_item and binds it through LocationViewHolder.
	 */
	private class LocationAdapter extends BaseRecyclerAdapter {
		private LocationAdapter(List items) {
			super(items);
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			View view = inflater.inflate(R.layout.taxi_filterview_item, viewGroup, false);
			return new LocationViewHolder(view);
		}

		private class LocationViewHolder extends BaseViewHolder {
			private CustomTextView              addressView;
			private AppCompatImageView          image;
			private CustomTextView              imageStatus;
			private CustomTextView              nameView;
			private TaxiFilterViewProgress      peopleProgressView;
			private View                        stateIndicator;
			private TaxiFilterViewProgress      taxiProgressView;
			private CustomTextView              boardTextView;

			private LocationViewHolder(View itemView) {
				super(itemView);

				// A new holder starts fully transparent so its first bind fades it in.
				itemView.setAlpha(0);
				stateIndicator = itemView.findViewById(R.id.taxi_state_indicator);
				image = itemView.findViewById(R.id.taxi_display_image);
				imageStatus = itemView.findViewById(R.id.image_status);
				nameView = itemView.findViewById(R.id.location_name);
				addressView = itemView.findViewById(R.id.location_address);
				taxiProgressView = itemView.findViewById(R.id.taxi_filter_progress_view);
				peopleProgressView = itemView.findViewById(R.id.people_filter_progress_view);
				boardTextView = itemView.findViewById(R.id.text_board_display);
			}

			private void onItemClicked(LocationModel model, View view) {
				locationClickListener.onLocationClick(model);
			}

			@Override
			public void bind(BaseItem item, int idx) {
				bind((LocationModel) item, idx);
			}

			public void bind(final LocationModel location, int idx) {
				// The fade runs only while alpha is 0, in practice the first bind of a holder; a
				// recycled holder already at 1 is rebound without animation.
				if (itemView.getAlpha() == 0) {
					itemView.animate()
							.setDuration(400)
							.alpha(1)
							.setListener(new AnimatorEndListener() {
								@Override
								public void onAnimationEnd(Animator animator) {
									itemView.setAlpha(1);
								}
							}).start();
				}

				// Picasso loads the image into the card's image view.
				Picasso.get()
						.load(location.imageUrl)
						.into(image);
				imageStatus.setText(location.imageStatus);

				stateIndicator.setBackground(DrawableResolver.getDrawable(TaxiLocationFilterView.this.getContext(), location.status.background));
				nameView.setText(location.name);
				addressView.setText(location.address);
				TaxiProgressViewModel taxiProgress = location.taxiProgress;
				taxiProgressView.setStatus(taxiProgress.icon,
										   taxiProgress.progress,
										   taxiProgress.filterStatusDisplay,
										   taxiProgress.filterStatusDisplayEnd);

				// OFFLINE takes precedence over vehicle status, so an offline location shows the
				// not-in-service text even when it has a vehicle. Each branch sets the visibility
				// of both the people progress and the board text, because a recycled holder keeps
				// whatever the previous row left.
				if (location.status == StationStatus.OFFLINE) {
					peopleProgressView.setVisibility(View.GONE);
					boardTextView.setText(R.string.taxi_not_in_service_notification_text);
					boardTextView.setVisibility(View.VISIBLE);
				} else if (location.vehicleStatus == VehicleStatus.VEHICLE) {
					TaxiProgressViewModel peopleProgress = location.peopleProgress;
					peopleProgressView.setStatus(peopleProgress.icon,
												 peopleProgress.progress,
												 peopleProgress.filterStatusDisplay,
												 peopleProgress.filterStatusDisplayEnd);
					peopleProgressView.setVisibility(View.VISIBLE);
					boardTextView.setVisibility(View.GONE);
				} else {
					peopleProgressView.setVisibility(View.GONE);
					boardTextView.setText(R.string.taxi_prox_number_text);
					boardTextView.setVisibility(View.VISIBLE);
				}

				// Set again on each bind so a recycled card reports the location it now shows.
				itemView.setOnClickListener(view -> onItemClicked(location, view));
			}
		}
	}
}
