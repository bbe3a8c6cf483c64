/*
 * Shows strings in FeedbackView rows and marks a row as selected when its position appears in the
 * public selectedPositions list. getView reads that list on every bind, so callers change it and
 * then refresh the list view. A new FeedbackView is built only when no recycled view is passed in.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalteza.fusionapplication.customview.FeedbackView;
import com.dalteza.fusionapplication.data.model.ThemeModel;

import java.util.ArrayList;
import java.util.List;

public class TSRStringAdapter extends BaseAdapter {
	private ArrayList items;
	/**
	 * Holds Integer positions. contains is called with an autoboxed position, so elements of any
	 * other type never match.
	 */
	public List selectedPositions;
	ThemeModel theme;
	
	public TSRStringAdapter(ArrayList items, ThemeModel theme) {
		super();
		this.items = items;
		this.selectedPositions = new ArrayList<>();
		this.theme = theme;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return (long)position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		FeedbackView feedbackView;
		if (contentView == null) {
			Context context = parent.getContext();
			feedbackView = new FeedbackView(context, theme);
		} else {
			feedbackView = (FeedbackView)contentView;
		}
		boolean selected = selectedPositions.contains(position);
		// Items must be strings, or this cast fails for that row.
		feedbackView.setFeedback((String) this.items.get(position), selected);
		return feedbackView;
	}
}
