/*
 * Builds the main menu screen as a grid of tiles in a RecyclerView. On view creation it reads
 * theme, user and menu data from cbreConfig, drops hidden items, and lays the rest out two or
 * three columns wide. It computes a single tile height from the screen height and binds a
 * MenuAdapter whose notification counts follow NotificationTracker through a listener that is
 * removed in onDestroyView. calculateNumberOfRows rewrites tileColumnWidth in displayList so that
 * each row is filled exactly, and the span lookup then reads those widths. A tile tap goes to
 * navigateTo, which clears that tile's notifications and opens its action unless the user's email
 * is unvalidated.
 */
package com.dalteza.fusionapplication.feature.menu;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.TileBorderDecoration;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.externalrequest.NotificationTracker;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callback.Unsubscriber;

public class FragmentMenu extends CbreFragment {
    /**
     * ControlIds
     */
    private View view;
    private RecyclerView rvMenuList;

    /**
     * <p>
     * Private Data Members
     */
    private ArrayList<MenuModel> displayList;
    private ThemeModel themeModel;
    private UserModel userModel;
    /**
     * Read from the "emailValidationModel" argument and handed to the validation dialog when an
     * unvalidated user taps a tile.
     */
    private AuthModel emailValidationModel;
    /**
     * Handle for the notification-count listener; onDestroyView removes it so the tracker stops
     * updating this view's adapter.
     */
    private Unsubscriber listenerHandler;

    public FragmentMenu() {
    }

    /**
     * Calculates tile height based on display height and number of rows
     *
     * @param totalDisplayHeight        - the area for displaying tiles
     * @return Tile Height
     */
    private int calculateTileHeight(List<MenuModel> models,
                                    int totalDisplayHeight,
                                    int numberOfRows,
                                    int menu_border_color,
                                    int menu_border_width) {

        //check for number of visible rows
        int numberOfVisibleRows = this.getContext().getResources().getInteger(R.integer.number_of_visible_rows);

        //Subtracting Vertical Border Width
        if ((menu_border_color != 0) && (menu_border_width > 0)) {
            // Only the rows that fit on screen lose border height (rows + 1 lines). For example,
            // width 2, 3 visible rows and 5 rows subtract 2 * 4 = 8 px.
            if (numberOfRows > numberOfVisibleRows) {
                totalDisplayHeight = totalDisplayHeight - (menu_border_width * (numberOfVisibleRows + 1));
            } else {
                totalDisplayHeight = totalDisplayHeight - (menu_border_width * (numberOfRows + 1));
            }
        }

        //Setting Tile Height
        int tileHeight;

        if (ValidationUtils.hasItems(models)) {
            if (numberOfRows > numberOfVisibleRows) {
                // Example: 3 visible rows, 5 rows and 1000 px give 1000 / 3.4 = 294 px per tile,
                // so about 0.4 of the next row shows.
                float row = numberOfVisibleRows + 0.4f; //made it visible 0.4
                tileHeight = (int) (totalDisplayHeight / row);
            } else {
                // All rows fit, so the height is shared evenly, e.g. 900 px over 3 rows gives 300
                // px. numberOfRows is at least 1 whenever models has items.
                tileHeight = totalDisplayHeight / numberOfRows;
            }
        } else tileHeight = 0;

        return tileHeight;
    }

    /**
     * Packs items left to right into rows of maxItemsInARow columns, counting a width of 0 or less
     * as 1. It fills firstRowTiles with the indices in the first row and rowStartTiles with the
     * indices that begin a row. It also changes displayList: an item that overflows is shrunk to
     * the columns left. Example with 3 columns and widths 2, 2, 1: item 1 is shrunk to 1 and
     * closes row one, item 2 starts row two and is widened to 3, and the method returns 2. With no
     * items it returns 0.
     */
    private int calculateNumberOfRows(int maxItemsInARow, int itemCount, Set<Integer> firstRowTiles, Set<Integer> rowStartTiles) {
        int rowNumber = 0;
        int columnsLeftInRow = maxItemsInARow;
        for (int itemNumber = 0; itemNumber < itemCount; itemNumber++) {
            if (rowNumber == 0) {
                firstRowTiles.add(itemNumber);
            }
            if (columnsLeftInRow == maxItemsInARow) {
                rowStartTiles.add(itemNumber);
            }
            int itemWidth = (displayList.get(itemNumber).tileColumnWidth > 0) ? displayList.get(itemNumber).tileColumnWidth : 1; // default to 1
            if (itemWidth < columnsLeftInRow) {
                // will fit on current row, move on to the next for the next iterations
                columnsLeftInRow = columnsLeftInRow - itemWidth;
            } else {
                if (itemWidth != columnsLeftInRow) {
                    // item is wider than the columns left in this row, shrink it to fill the row
                    displayList.get(itemNumber).tileColumnWidth = columnsLeftInRow;
                }
                // if we reached the end of the current row, increment for next row
                rowNumber++;
                columnsLeftInRow = maxItemsInARow;
            }
        }
        // The last row is only partly filled, so its final item takes the leftover columns and the
        // row is counted.
        if (columnsLeftInRow != maxItemsInARow) {
            /* size of the last row is smaller, readjust to make sure it fills the last row
            */
            displayList.get(itemCount - 1).tileColumnWidth += columnsLeftInRow;
            // add the last row
            rowNumber++;
        }
        return rowNumber;
    }

    private void getIntentData() {
        // User Preference Data
        themeModel = cbreConfig.getThemeModel();
        userModel = cbreConfig.getUserModel();
        // Requires arguments to be set, as newInstance does; when the parcelable is absent, the
        // field stays null.
        this.emailValidationModel = getArguments().getParcelable("emailValidationModel");
    }

    private void initializeControls() {
        /** initialize the control variables */
        rvMenuList = view.findViewById(R.id.grid_menu_list);

        // Fetching display height minus statusbar height
        Display mdisp = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics mdispMetrics = new DisplayMetrics();
        mdisp.getMetrics(mdispMetrics);
        int mStatusBarHeight = ExternalLinkUtils.getStatusBarHeight(getActivity());

        // status bars taller than 24dp are not subtracted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mStatusBarHeight > (int) AppUiUtils.dpToPx(24f, getActivity())) {
                mStatusBarHeight = 0;
            }
        }

        // This usable height is what calculateTileHeight divides among the rows.
        int totalDisplayHeight = mdispMetrics.heightPixels - mStatusBarHeight - ExternalLinkUtils.getRequestCode();

        // Initialise Menu List
        displayList = new ArrayList<>();
        List<MenuModel> totalDisplay = cbreConfig.getMenuItems();

        // If list is valid, add item to display list
        if (totalDisplay != null) {
            for (MenuModel item : totalDisplay) {
                // Only isHidden 0 items are kept. Positions in displayList, not in the config
                // list, are what the adapter, the span lookup and navigateTo index.
                if (item.isHidden == 0) {
                    displayList.add(item);
                }
            }
        }

        Set<Integer> firstRowTiles = new HashSet<>();
        Set<Integer> rowStartTiles = new HashSet<>();

        // 2 menu items per row, 3 if there are more than 6 items
        final int itemsPerRow = displayList.size() > 6 ? 3 : 2;
        int numberOfRows = calculateNumberOfRows(itemsPerRow, displayList.size(), firstRowTiles, rowStartTiles);
        // The theme width is truncated to whole pixels.
        int border_width = (int) themeModel.menu_border_width;

        int menu_border_color = 0;

        //check for theme color validation
        if (ThemeModel.isHexColor(themeModel.menu_border_color)) {
            // Stays 0 when the theme value is not a hex colour, and 0 turns off both the border
            // subtraction and the border decoration.
            menu_border_color = Color.parseColor(themeModel.menu_border_color);
        }

        NotificationTracker notificationTracker = NotificationTracker.getInstance(getContext());
        Map<String, Integer> labels = notificationTracker.getCounts();
        int tileHeight = calculateTileHeight(displayList, totalDisplayHeight, numberOfRows, menu_border_color, border_width);
        MenuAdapter adapter = new MenuAdapter(themeModel, displayList, tileHeight, labels, cbreConfig);
        // Later count changes reach the adapter through setLabels; the returned handle is kept so
        // it can be removed.
        listenerHandler = notificationTracker.addListener(adapter::setLabels);

        GridLayoutManager grid = new GridLayoutManager(this.getContext(), itemsPerRow);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Widths are read after calculateNumberOfRows has adjusted them, so the spans
                // match the rows it counted.
                int columns = displayList.get(position).tileColumnWidth;
                // if items width is invalid, just set to 1
                if (columns <= 0 || columns > itemsPerRow) {
                    columns = 1;
                }
                return columns;
            }
        });
        rvMenuList.setLayoutManager(grid);

        // providing OnItemClickListener to adapter
        final FragmentMenu currentRef = FragmentMenu.this;
        adapter.setOnTileClickListener((int position) -> {
            currentRef.navigateTo(position);
        });

        // Adding decoration to recycler view
        if ((menu_border_color != 0) && (border_width > 0)) {
            // The index sets from calculateNumberOfRows tell the decoration which tiles lie in the
            // first row and which begin a row.
            TileBorderDecoration itemDecoration = new TileBorderDecoration(rvMenuList.getContext(), itemsPerRow, border_width, menu_border_color, firstRowTiles, rowStartTiles);
            rvMenuList.addItemDecoration(itemDecoration);
        }

        // set adapter
        rvMenuList.setAdapter(adapter);

    }

    /**
     * The position is an adapter position into displayList, and the host must be a MainActivity
     * because of the casts. The user model is re-read on every tap, so a changed validation state
     * takes effect; blank tiles stop after the menu state is reset.
     */
    private void navigateTo(int position) {
        ((MainActivity) getActivity()).menuPressed = 0;
        ((MainActivity) getActivity()).changeMenuImage();
        // User Preference Data
        userModel = cbreConfig.getUserModel();
        NotificationTracker notificationTracker = NotificationTracker.getInstance(getContext());

        // if the menu list is empty, do nothing
        if (ValidationUtils.hasItems(displayList)) {
            MenuModel item = displayList.get(position);

            if (item.isBlankTile == 1) {
                return;
            }

            // Notifications are cleared by the params category when it is non-blank, and otherwise
            // by the action string.
            if (null != item.params && ValidationUtils.isNotBlank(item.params.category)) {
                notificationTracker.cancelNotifications(item.params.category);
            } else if (item.action != null) {
                notificationTracker.cancelNotifications(item.action);
            }

            if (item.action != null) {
                if (userModel != null) {
                    // Only the exact string "0" blocks navigation and shows the dialog instead;
                    // null or any other value lets the tile open.
                    if (userModel.isEmailValidated != null && userModel.isEmailValidated.equals("0")) {
                        AppUiUtils.showValidationDialog(getContext(), emailValidationModel, themeModel);
                        return;
                    }
                }
                ((MainActivity) getActivity()).addFragments(item);
            }
        }
    }

    /**
     * Stores the bundle as arguments, which getIntentData later reads for the email validation
     * model.
     */
    public static FragmentMenu newInstance(Bundle data) {
        FragmentMenu fragment = new FragmentMenu();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Set the layout */
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        getIntentData();
        initializeControls();

        AnalyticsTracker.logScreenView(getActivity(), ScreenName.MENU.getKey());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran, so there is nothing to remove.
        if (listenerHandler != null) {
            listenerHandler.remove();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Colour 1 applies when the full config list, hidden items included, is null or has an
        // even size. Otherwise colour 2 applies if it is valid; with 7 items, for example, colour
        // 2 is used, and if neither applies the background is left unchanged.
        if (ThemeModel.isHexColor(themeModel.menu_background_color_1) &&
                (cbreConfig.getMenuItems() == null || cbreConfig.getMenuItems().size() % 2 == 0)) {
            rvMenuList.setBackgroundColor(Color.parseColor(themeModel.menu_background_color_1));
        } else if (ThemeModel.isHexColor(themeModel.menu_background_color_2)) {
            rvMenuList.setBackgroundColor(Color.parseColor(themeModel.menu_background_color_2));
        }
    }
}
