/*
 * Shows three status items (idle, busy, very busy) in a row with equal spaces around them, and
 * forwards taps to a BannerListener. setState stores a TaxiCountState whose flags restyle each
 * item as enabled or disabled, and the same flags decide whether a tap is forwarded. Until
 * setState is called every item looks enabled, but taps are ignored.
 */
package com.dalteza.fusionapplication.feature.taxi.view.banner;

import banner.TaxiBannerItem;
import taxicount.TaxiCountState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.dalteza.fusionapplication.feature.taxi.model.StationStatus;
import com.london.fenchurch.R;

public class TaxiBanner extends LinearLayout {
	private TaxiBannerItem idleItem;
	private TaxiBannerItem busyItem;
	private TaxiBannerItem veryBusyItem;

	/**
	 * Null until setState runs; every click handler checks for null first.
	 */
	private TaxiCountState state;
	private BannerListener listener;

	public TaxiBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(HORIZONTAL);

		idleItem = new TaxiBannerItem(context);
		busyItem = new TaxiBannerItem(context);
		veryBusyItem = new TaxiBannerItem(context);

		// Each item starts in the enabled style: its status background, taxi icon and normal text
		// colour.
		idleItem.setup(StationStatus.IDLE.background, R.drawable.ic_taxi, R.string.taxi_idle_text, R.color.text_color);
		busyItem.setup(StationStatus.BUSY.background, R.drawable.ic_taxi, R.string.taxi_busy_text, R.color.text_color);
		veryBusyItem.setup(StationStatus.VERY_BUSY.background, R.drawable.ic_taxi, R.string.taxi_very_busy_text, R.color.text_color);


		// One set of parameters with width 0 and weight 1 is used for all four spacers, so they
		// share the leftover width equally around the items.
		LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		addView(new Space(context), params);
		addView(idleItem);
		addView(new Space(context), params);
		addView(busyItem);
		addView(new Space(context), params);
		addView(veryBusyItem);
		addView(new Space(context), params);

		idleItem.setOnClickListener(this::onIdleClicked);
		busyItem.setOnClickListener(this::onBusyClicked);
		veryBusyItem.setOnClickListener(this::onVeryBusyClicked);
	}

	private void onIdleClicked(View view) {
		// Forwards only when a state exists and this item's flag is true; the listener must
		// already be set.
		if (state != null && state.idleEnabled) {
			listener.onIdleClick();
		}
	}

	private void onBusyClicked(View view) {
		if (state != null && state.busyEnabled) {
			listener.onBusyClick();
		}
	}

	private void onVeryBusyClicked(View view) {
		if (state != null && state.veryBusyEnabled) {
			listener.onVeryBusyClick();
		}
	}

	/**
	 * state must not be null, since its flags are read at once; a disabled item keeps its label
	 * but gets the ellipse background, disabled icon and disabled text colour.
	 */
	public void setState(TaxiCountState state) {
		this.state = state;

		if (state.idleEnabled) {
			idleItem.setup(StationStatus.IDLE.background, R.drawable.ic_taxi, R.string.taxi_idle_text, R.color.text_color);
		}else {
			idleItem.setup(R.drawable.ic_taxi_ellipse_bg, R.drawable.ic_taxi_disabled, R.string.taxi_idle_text,
						   R.color.taxi_banner_item_disabled_text);
		}

		if (state.busyEnabled) {
			busyItem.setup(StationStatus.BUSY.background, R.drawable.ic_taxi, R.string.taxi_busy_text, R.color.text_color);
		} else {
			busyItem.setup(R.drawable.ic_taxi_ellipse_bg, R.drawable.ic_taxi_disabled, R.string.taxi_busy_text,
						   R.color.taxi_banner_item_disabled_text);
		}

		if (state.veryBusyEnabled) {
			veryBusyItem.setup(StationStatus.VERY_BUSY.background, R.drawable.ic_taxi, R.string.taxi_very_busy_text, R.color.text_color);
		} else {
			veryBusyItem.setup(R.drawable.ic_taxi_ellipse_bg, R.drawable.ic_taxi_disabled, R.string.taxi_very_busy_text,
						   R.color.taxi_banner_item_disabled_text);
		}
	}

	/**
	 * Receives a tap only for an item whose flag in the last state was true.
	 */
	public void setListener(BannerListener listener) {
		this.listener = listener;
	}

	public interface BannerListener {
		void onIdleClick();

		void onBusyClick();

		void onVeryBusyClick();
	}
}
