/*
 * Launches the splash screen, optionally with a Navigator extra. It also holds static lookups that
 * turn a push or link typeId string into an int, a menu category name or a Navigator.Destination.
 * The messaging service and DeepLinkActivity call the static helpers, while the instance methods
 * need the Context given to the constructor.
 */
package com.dalteza.fusionapplication.externalrequest;

import android.content.Context;
import android.content.Intent;

import com.dalteza.fusionapplication.feature.splash.SplashActivity;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.HashMap;

public class DestinationRouter {
    private final Context context;

    public DestinationRouter(Context context) {
        this.context = context;
    }

    // Start the splash screen
    public void openSplash() {
        startActivityWithFlags(new Intent(context, SplashActivity.class));
    }

    // Start the splash screen with a navigator
    public void openSplashWithNavigator(Navigator.Destination destination, String id, String category) {
        Intent intent = new Intent(context, SplashActivity.class);
        Navigator navigator = buildNavigator(destination, id, category);
        // Navigator is Serializable, so it travels as a serializable extra under "NAVIGATOR_KEY"
        // for the splash screen to read.
        intent.putExtra("NAVIGATOR_KEY", navigator);
        startActivityWithFlags(intent);
    }

    /*
     * ############################################################################################
     * HELPERS
     * ############################################################################################
     */

    /**
     * @param destination see {@link com.dalteza.fusionapplication.externalrequest.Navigator.Destination}
     * @param id id
     * @param category category
     * @return {@link Navigator}
     */
    public Navigator buildNavigator(Navigator.Destination destination, String id, String category) {
        // A blank id or category is left out. If both are blank, data is never set and getData()
        // returns null, so readers must handle a null map. For example, id "42" with a blank
        // category gives {itemId=42}.
        Navigator navigator = new Navigator(destination);
        HashMap<String, String> data = new HashMap<>();
        if (ValidationUtils.isNotBlank(id)) {
            data.put("itemId", id);
        }
        if (ValidationUtils.isNotBlank(category)) {
            data.put("category", category);
        }
        if (!data.isEmpty()) {
            navigator.setData(data);
        }
        return navigator;
    }

    private void startActivityWithFlags(Intent intent) {
        // NEW_TASK lets this start from a non-activity context. CLEAR_TASK discards the app's
        // existing task so the splash screen becomes its only activity, and NO_ANIMATION
        // suppresses the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    // Returns -1 for blank or non-numeric typeIds
    public static int parseTypeId(String typeIdString) {
        // "105" gives 105, while "abc" or " 105" (leading space) makes Integer.parseInt throw and
        // gives -1. -1 matches no case in categoryFor or destinationFor.
        int typeId = -1;
        if (ValidationUtils.isNotBlank(typeIdString)) {
            try {
                typeId = Integer.parseInt(typeIdString);
            } catch (Exception ignored) {
            }
        }
        return typeId;
    }

    // Returns null for unknown typeIds
    public static String categoryFor(int typeId) {
        // These names are compared with menu item actions and used as tracker keys. The two tables
        // differ: 100 has a category but no destination, and 113 has a destination but no
        // category.
        String category = null;
        switch (typeId) {
            case 100:
                category = "building_info";
                break;
            case 101:
                category = "latest_news";
                break;
            case 104:
                category = "noticeboard";
                break;
            case 102:
                category = "event_and_classes";
                break;
            case 106:
                category = "concierge";
                break;
            case 105:
                category = "food_and_beverage";
                break;
            case 112:
                category = "offers";
                break;
            case 111:
                category = "spaces";
                break;
            case 107:
                category = "my_profile";
                break;
            case 114:
                category = "document_library";
                break;
            case 130:
                category = "taxi_service";
                break;
            case 131:
                category = "privilege";
                break;
            case 118:
                category = "gallagher_building_access";
                break;
            case 119:
                category = "loading_bay";
                break;
            case 120:
                category = "proxy_building_access";
                break;
            case 133:
                category = "qr_scanner";
                break;
        }
        return category;
    }

    // Returns null for unknown typeIds
    public static Navigator.Destination destinationFor(int typeId) {
        // Only a subset of Navigator.Destination is produced here; VMS and MY_LEDGER have no
        // typeId.
        Navigator.Destination destination = null;
        switch (typeId) {
            case 101:
                destination = Navigator.Destination.NEWS;
                break;
            case 104:
                destination = Navigator.Destination.NOTICE_BOARD;
                break;
            case 102:
                destination = Navigator.Destination.EVENT;
                break;
            case 106:
                destination = Navigator.Destination.CONCIERGE;
                break;
            case 105:
                destination = Navigator.Destination.FOOD_BEV;
                break;
            case 112:
                destination = Navigator.Destination.OFFER;
                break;
            case 111:
                destination = Navigator.Destination.SPACE;
                break;
            case 107:
                destination = Navigator.Destination.MYPROFILE;
                break;
            case 113:
                destination = Navigator.Destination.HID;
                break;
            case 114:
                destination = Navigator.Destination.DOCUMENT_LIBRARY;
                break;
            case 130:
                destination = Navigator.Destination.TRANSPORT;
                break;
            case 131:
                destination = Navigator.Destination.PRIVILEGES;
                break;
            case 118:
                destination = Navigator.Destination.GALLAGHER;
                break;
            case 119:
                destination = Navigator.Destination.LOADING_BAY;
                break;
            case 120:
                destination = Navigator.Destination.PROXY;
                break;
            case 133:
                destination = Navigator.Destination.QR_SCANNER;
                break;
        }
        return destination;
    }
}
