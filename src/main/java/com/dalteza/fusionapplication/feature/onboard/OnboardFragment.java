/*
 * A dialog walk-through that pages through layout resource ids passed in its arguments. onCreate
 * reads the ids and the theme's dark colour. onViewCreated connects the pager to a next/close
 * button and a don't-show-again button, or dismisses the dialog at once when there are no layouts.
 * Each page change updates the dot indicator and the button text through the static helpers. An
 * optional listener is told about every inflated page and about a permanent dismissal.
 */
package com.dalteza.fusionapplication.feature.onboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class OnboardFragment extends DialogFragment {
    /**
     * Layout resource ids, one per page; null until onCreate reads the arguments.
     */
    private List<Integer> layouts;
    private LinearLayout pageIndicator;
    private CustomButton proceedBtn;
    /**
     * Tint for the current dot; it stays 0 when onCreate finds no arguments or no Context.
     */
    private int themeColor;
    private OnboardListener listener;

    /**
     * Adds one tinted dot per layout with 2dp of padding on each side; with 3 layouts the result
     * is 3 dots, where the first keeps the theme colour and the others turn to the unselected
     * colour once setIndicator(0) runs.
     */
    private void buildCircles(View rootView) {
        pageIndicator = rootView.findViewById(R.id.page_indicator);

        int left = (int) AppUiUtils.dpToPx(2.0F, requireContext());
        for (int i = 0; i < (layouts != null ? layouts.size() : 0); i++) {
            ImageView circles_img = new ImageView(getContext());
            circles_img.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circles_img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circles_img.setAdjustViewBounds(true);

            circles_img.setColorFilter(themeColor);
            circles_img.setPadding(left, 0, left, 0);
            if (pageIndicator != null) {
                pageIndicator.addView(circles_img);
            }
        }

        // Every dot was tinted with themeColor above, so this call greys all but the first.
        setIndicator(0);
    }

    /**
     * The key "OnboardFragment" must match the one read in onCreate.
     */
    public static OnboardFragment newInstance(ArrayList<Integer> layouts) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("OnboardFragment", layouts);

        OnboardFragment fragment = new OnboardFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setButtonText(int position, PagerAdapter adapter) {
        // With 4 pages, position 3 shows the close text and every other position shows next; a
        // null adapter always gives next.
        if (adapter != null && position == adapter.getCount() -1) {
            proceedBtn.setText(R.string.onboard_close);
        } else {
            proceedBtn.setText(R.string.next);
        }
    }

    /**
     * Expects the indicator to hold one ImageView child per layout, in page order, as buildCircles
     * adds them; a position past the end does nothing.
     */
    private void setIndicator(int position) {
        if (layouts != null && pageIndicator != null
            && position < layouts.size()) {
            for (int i = 0; i < layouts.size(); i++) {
                ImageView img = (ImageView) pageIndicator.getChildAt(i);
                if (i == position) {
                    img.setColorFilter(themeColor);
                } else {
                    img.setColorFilter(getResources().getColor(R.color.taxi_dots_unselected));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments or a Context, layouts stays null and onViewCreated dismisses the
        // dialog.
        if (args != null && getContext() != null) {
            this.layouts = args.getIntegerArrayList("OnboardFragment");

            this.themeColor = AppUiUtils.getAppSession(getContext()).getTheme().getDarkColor();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When ValidationUtils.hasItems rejects the list, the dialog dismisses itself instead of
        // building the pager.
        if (ValidationUtils.hasItems(layouts)) {
            ViewPager pager = view.findViewById(R.id.walkthrough_pager);
            proceedBtn = view.findViewById(R.id.register_btn);
            View dontShowBtn = view.findViewById(R.id.dont_show_btn);

            // init
            OnboardPagerAdapter adapter = new OnboardPagerAdapter(requireContext(), layouts);
            pager.setAdapter(adapter);
            // onPageSelected runs for swipes and for the setCurrentItem call in the button
            // handler, so both paths keep the dots and text in step.
            pager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    updateIndicator(OnboardFragment.this, i);
                    updateButtonText(OnboardFragment.this, i, pager.getAdapter());
                }
            });

            // On the last page the button closes the dialog; on any other page it moves forward
            // one page.
            proceedBtn.setOnClickListener(v -> {
                if (pager.getAdapter() != null &&
                    pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    dismiss();
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });

            // The listener, if set, is told before the dialog closes.
            dontShowBtn.setOnClickListener(v -> {
                if (listener != null)
                    listener.onDismissPermanentlyClicked();

                dismiss();
            });

            // set
            setButtonText(0, pager.getAdapter());
            // Dots are built only for more than one page, so a single page shows no indicator.
            if (layouts.size() > 1) {
                buildCircles(view);
            }
        } else {
            dismiss();
        }
    }

    /**
     * Static helpers that forward to the private setters for the anonymous page listener.
     */
    static void updateButtonText(OnboardFragment fragment, int i, PagerAdapter adapter) {
        fragment.setButtonText(i, adapter);
    }

    static void updateIndicator(OnboardFragment fragment, int i) {
        fragment.setIndicator(i);
    }

    // listener
    public void setListener(OnboardListener listener) {
        this.listener = listener;
    }

    public interface OnboardListener {
        /**
         * Receives each page's root view after it is inflated and before it is added to the pager.
         */
        void onViewInstantiated(ViewGroup view);
        void onDismissPermanentlyClicked();
    }

    /**
     * An inner class, so instantiateItem can reach the fragment's listener.
     */
    public class OnboardPagerAdapter extends PagerAdapter {
        private Context context;
        private List layouts;

        private OnboardPagerAdapter(Context context, List layouts) {
            this.context = context;
            this.layouts = layouts;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the two are compared by
            // identity.
            return view == object;
        }

        @Override
        public int getCount() {
            return layouts.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The raw List needs the cast to unbox each resource id; the page layout's root must
            // be a ViewGroup or the cast throws.
            ViewGroup view = (ViewGroup) inflater.inflate((int)layouts.get(position), container, false);
            if (listener != null) listener.onViewInstantiated(view);
            // A PagerAdapter must attach the page to the container itself; ViewPager does not do
            // this for it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
