/*
 * Binds a list of MenuModel tiles into RecyclerView rows, styles each row from a ThemeModel, and
 * shows count badges from a labels map. onCreateViewHolder inflates a row and sizes it to
 * tileHeight. onBindViewHolder hands off to bindViewHolder, which sets the background, then the
 * icon, title, badge and dimming through bindTile, and wires the click to the listener with the
 * tile's position. Two values carry state between calls: itemCount, cached by getItemCount and
 * read when holders are built, and menuPresent, set while binding and written to the session user
 * when the last position binds. setLabels swaps the map and asks for every row to be rebound.
 */
package com.dalteza.fusionapplication.feature.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.utility.AppResources;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import timber.log.Timber;

public class MenuAdapter extends RecyclerView.Adapter {
    private ArrayList<MenuModel> items;
    private OnTileClickListener clickListener;
    private ThemeModel theme;
    /**
     * Last count returned by getItemCount; view holders read it to choose the larger title size.
     */
    private int itemCount = 0;
    private int tileHeight;
    private SessionCache session;
    /**
     * Set to "yes" once a food_and_beverage tile binds, then copied to the session user when the
     * last tile binds.
     */
    private String menuPresent = "no";
    /**
     * Badge text, keyed either by tile action or by a tile's params.category; values become text
     * through String.valueOf.
     */
    private Map labels;

    public MenuAdapter(ThemeModel theme, ArrayList<MenuModel> items, int tileHeight, Map labels, SessionCache session) {
        this.theme = theme;
        this.items = items;
        this.tileHeight = tileHeight;
        this.session = session;
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        // When ValidationUtils.hasItems rejects the list, the adapter reports zero rows; the
        // cached itemCount is refreshed on every call.
        if (ValidationUtils.hasItems(items))
            itemCount = items.size();
        else
            itemCount = 0;
        return itemCount;
    }

    public void bindViewHolder(MenuViewHolder holder, int position) {

        bindBackground(holder, position);
        bindTile(holder.itemView.getContext(), holder.icon, holder.title, position, holder.badge);
        // The lambda captures the bound position, so the listener receives the index the row had
        // when it was last bound.
        holder.root.setOnClickListener(v -> dispatchTileClick(position, v));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu, parent, false);
        MenuViewHolder viewHolder = new MenuViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MenuViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView icon;
        CustomTextView title;
        LinearLayout content;
        CustomTextView badge;

        public MenuViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.cv_main);
            icon = itemView.findViewById(R.id.menu_tile_icon);
            // The theme icon size applies only when it is positive and smaller than the tile
            // height, e.g. 48 in a 120 tall tile; 0 or 150 keeps the layout's own size.
            if (theme.stylesheet_icon_size_menu > 0 && theme.stylesheet_icon_size_menu < tileHeight) {
                icon.getLayoutParams().height = (int) theme.stylesheet_icon_size_menu;
                icon.getLayoutParams().width = (int) theme.stylesheet_icon_size_menu;
                icon.requestLayout();
            }
            // Theme colours are applied only when isHexColor accepts them, so Color.parseColor
            // only sees strings that passed that check.
            if (ThemeModel.isHexColor(theme.menu_icon_colour))
                icon.setImageTintList(ColorStateList.valueOf(Color.parseColor(theme.menu_icon_colour)));
            title = itemView.findViewById(R.id.menuTileText);
            content = itemView.findViewById(R.id.ll_inner);
            badge = itemView.findViewById(R.id.tvBadge);
            AppUiUtils.tintResourceWhite(R.drawable.service_request, itemView.getContext());
            content.getLayoutParams().height = tileHeight;
            // Holders built while the cached count is six or fewer get 16sp titles; since
            // itemCount comes from the latest getItemCount call, holders built after the list
            // grows past six keep the layout's size.
            if (itemCount <= 6) {
                content.requestLayout();
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            if (ThemeModel.isHexColor(theme.main_app_menu_text_color))
                title.setTextColor(Color.parseColor(theme.main_app_menu_text_color));
        }
    }

    /**
     * Returns null when the colour is null, or when it does not pass as hex with one leading '#'.
     * Otherwise it returns the colour with one leading '#', so "FF0000" becomes "#FF0000".
     */
    private String normalizeColour(String colour) {
        if (colour == null || !ThemeModel.isHexColor(colour.startsWith("#") ? colour : ("#" + colour))) {
            return null;
        }

        return colour.startsWith("#") ? colour : ("#" + colour);
    }

    /**
     * Access tiles stay at full opacity when offline; the action is compared exactly and
     * case-sensitively, unlike the lowercased badge switch.
     */
    private boolean isAccessTile(MenuModel model) {
        return model.action.equals("welterio_access") ||
                model.action.equals("gallagher_building_access") ||
                model.action.equals("dallanex_building_access") ||
                model.action.equals("mobile_access") ||
                model.action.equals("proxy_building_access");
    }

    private void dispatchTileClick(int position, View v) {
        if (clickListener != null) {
            clickListener.onTileSelected(position);
        }
    }

    /**
     * Hides the icon on blank tiles (isBlankTile == 1) but keeps its space, otherwise loads the
     * named service icon; blank tiles get an empty title. Returns the params icon name, or null
     * without params, for later use as a placeholder.
     */
    private String bindIcon(MenuModel model, ImageView iconView, TextView titleView) {
        String icon = null;
        if (model.params != null) {
            icon = model.params.icon;
        }

        if (model.isBlankTile == 1) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            try {
                Picasso.get().load(AppResources.getServiceIcon(icon)).into(iconView);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        titleView.setText(model.isBlankTile == 1 ? "" : model.title);
        return icon;
    }

    private void bindTile(Context context, ImageView icon, CustomTextView title, int position, CustomTextView badge) {
        MenuModel model = items.get(position);
        if (model == null) {
            return;
        }

        // bindIcon sets the baseline image and title; a valid web iconUrl below then replaces the
        // image.
        String iconName = bindIcon(model, icon, title);

        // Only non-blank tiles whose iconUrl matches Patterns.WEB_URL load the remote image, with
        // the named service icon shown until it arrives.
        if (model.isBlankTile == 0 &&
                model.iconUrl != null &&
                Patterns.WEB_URL.matcher(model.iconUrl).matches()) {
            icon.setVisibility(View.VISIBLE);
            try {
                Picasso.get()
                        .load(model.iconUrl)
                        .placeholder(AppResources.getServiceIcon(iconName))
                        .into(icon);
            } catch (Exception ignore) {
            }
            title.setText(model.title);
        }

        // Hidden first because rows are recycled; bindBadge shows it again only when it finds a
        // label.
        badge.setVisibility(View.GONE);

        if (model.isBlankTile == 0) {
            // The action is lowercased, so "Spaces" and "spaces" both match; any other action
            // leaves the badge hidden.
            switch (model.action.toLowerCase()) {
                case "spaces":
                    bindBadge(badge, model, "spaces");
                    break;
                case "noticeboard":
                    bindBadge(badge, model, "noticeboard");
                    break;
                case "latest_news":
                    bindBadge(badge, model, "latest_news");
                    break;
                case "event_and_classes":
                    bindBadge(badge, model, "event_and_classes");
                    break;
                case "food_and_beverage":
                    menuPresent = "yes";
                    bindBadge(badge, model, "food_and_beverage");
                    break;
            }
        }

        // After the last tile, store on the user whether a food and beverage tile was found.
        if (position == items.size() - 1) {
            // The session user is read, updated and stored back; with no user nothing is saved.
            UserModel userModel = session.getUser();
            if (userModel != null) {
                userModel.isMenuPresent = menuPresent;
                session.setUser(userModel);
            }
        }

        // Alpha is set in both branches because a recycled row could still hold 0.55 from an
        // earlier offline bind.
        if (!AppUiUtils.isNetworkAvailable(context) && !isAccessTile(model)) {
            icon.setAlpha(0.55f);
            title.setAlpha(0.55f);
        } else {
            icon.setAlpha(1.0f);
            title.setAlpha(1.0f);
        }
    }

    /**
     * Tries the tile's own colours first and falls back to the theme colours only when neither
     * tile colour is valid.
     */
    private void bindBackground(MenuViewHolder holder, int position) {
        MenuModel model = items.get(position);
        String color1 = null;
        String color2 = null;
        if (model != null) {
            color1 = normalizeColour(model.tileColor1);
            color2 = normalizeColour(model.tileColor2);
        }

        if (color1 == null && color2 == null) {
            if (theme.menu_background_color_1 != null && theme.menu_background_color_2 != null) {
                // With no valid tile colour, rows alternate: even positions take
                // menu_background_color_1, odd ones colour 2; if either theme colour is null the
                // background is left as it was.
                if (position % 2 == 0) {
                    holder.root.setBackgroundColor(Color.parseColor(theme.menu_background_color_1));
                } else {
                    holder.root.setBackgroundColor(Color.parseColor(theme.menu_background_color_2));
                }
            }
        } else if (color1 != null && color2 != null) {
            // Both colours valid: a square-cornered gradient runs from tileColor1 at the top to
            // tileColor2 at the bottom.
            int[] gradientColors = {Color.parseColor(color1), Color.parseColor(color2)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
            gradientDrawable.setCornerRadius(0f);
            holder.root.setBackground(gradientDrawable);
        } else {
            // Exactly one valid colour, e.g. tileColor1 "FF0000" with tileColor2 null, gives a
            // solid #FF0000 background.
            String singleColor = color1 != null ? color1 : color2;
            holder.root.setBackgroundColor(Color.parseColor(singleColor));
        }
    }

    private void bindBadge(CustomTextView badge, MenuModel model, String key) {
        String value = null;
        // A non-blank params.category takes over the lookup: only a label under that category
        // counts, so a category missing from labels hides the badge even when the action key has
        // one. Without a category, the label under the action key is used when present.
        if ((model.params != null && ValidationUtils.isNotBlank(model.params.category)) || !labels.containsKey(key)) {
            if (model.params != null && ValidationUtils.isNotBlank(model.params.category) && labels.containsKey(model.params.category)) {
                value = String.valueOf(labels.get(model.params.category));
            }
        } else {
            value = String.valueOf(labels.get(key));
        }

        badge.setText(value);
        badge.setVisibility(value != null ? View.VISIBLE : View.GONE);
    }

    public interface OnTileClickListener {
        public void onTileSelected(int tileNumber);
    }

    public void setOnTileClickListener(OnTileClickListener listener) {
        this.clickListener = listener;
    }

    public void setLabels(Map labels) {
        this.labels = labels;
        // Labels are read at bind time, so every row must be rebound to show the new values.
        notifyDataSetChanged();
    }
}
