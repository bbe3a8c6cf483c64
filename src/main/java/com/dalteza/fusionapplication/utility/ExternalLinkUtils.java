/*
 * Routes a tapped link to the matching handler (dialer, email app, in-app navigation, installed
 * app, custom tab or in-app web view) and logs analytics for each tap. handleExternalLink is the
 * entry point: it switches on the lowercased link type and delegates to resolveExternalLink,
 * openWebPage or the intent helpers, while showLinkError shows a toast when nothing can open the
 * link. The class also holds unrelated helpers: location and storage permission checks and
 * dialogs, RecyclerView smooth scrolling with centre-offset maths, bitmap scaling and capture, and
 * touch-area expansion. The only shared state is a static request code that callers set and read.
 */
package com.dalteza.fusionapplication.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.AndroidDeepLinkField;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.externalrequest.Navigator;
import com.dalteza.fusionapplication.externalrequest.DestinationRouter;
import com.dalteza.fusionapplication.feature.webview.FragmentToolbarWebView;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.google.android.material.tabs.TabLayout;
import com.london.fenchurch.R;

import java.util.Calendar;
import java.util.List;

import app.text.ContextExtensionsKt;
import timber.log.Timber;

/**
 * Declared abstract and holding only static members, so it is used without creating instances.
 */
public abstract class ExternalLinkUtils {
    /**
     * Stored by setRequestCode and returned by getRequestCode; it is 0 until set, and
     * requestLocationPermission passes its own literal code instead of reading it.
     */
    private static int requestCode;

    /**
     * The URL goes through AppUiUtils.toHttpUrl before parsing. Exceptions from the launch
     * propagate, which is why resolveExternalLink and openWebPage wrap their calls in try/catch.
     */
    public static void openUri(Context context, String url) {
        AppUiUtils.createCustomTabsIntent(context).launchUrl(context, Uri.parse(AppUiUtils.toHttpUrl(url)));
    }

    /**
     * Opens a deep link and returns the string that was actually used, for analytics. An in-app
     * navigation URI is routed through navigateToDestination. Otherwise, if no activity resolves
     * the ACTION_VIEW intent, the fallback web URL opens in a custom tab. Otherwise the intent is
     * started. The result is androidSchema when the schema was handled, androidUrl when the
     * fallback was used, and an empty string when neither could be used.
     */
    public static String resolveExternalLink(Context context, String androidSchema, String androidUrl) {
        Intent intent = null;
        Uri deepLinkUri = null;

        // A parse failure is logged and leaves intent and deepLinkUri null, so the checks below
        // see null values.
        try {
            deepLinkUri = Uri.parse(androidSchema);
            intent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
        } catch (Exception e) {
            Timber.e(e);
        }

        String deepLinkUriInfo = androidSchema;
        if (isInternalNavigationUri(context, deepLinkUri)) {
            final int typeId = DestinationRouter.parseTypeId(deepLinkUri.getQueryParameter("typeId"));
            final String id = deepLinkUri.getQueryParameter("id");
            navigateToDestination(context, typeId, id);
        } else if (!ContextExtensionsKt.canResolveIntent(intent, context)) {
            if (URLUtil.isValidUrl(androidUrl)) {
                try {
                    openUri(context, androidUrl);
                } catch (Exception e) {
                    showLinkError(context, "deeplink");
                }
                // Assigned even when openUri threw, so after a failed fallback the caller still
                // logs androidUrl.
                deepLinkUriInfo = androidUrl;
            } else {
                // With no resolving app and no valid fallback URL, nothing opens and no error
                // toast is shown.
                deepLinkUriInfo = "";
            }
        } else {
            context.startActivity(intent);
        }
        return deepLinkUriInfo;
    }

    // In-app navigation links are only handled when launched from the main activity
    private static boolean isInternalNavigationUri(
            Context context,
            Uri androidSchemaUri
    ) {
        // A URI that failed to parse is never internal. The instanceof check guards the
        // MainActivity casts in navigateToDestination.
        return androidSchemaUri != null
                && TextUtils.equals(androidSchemaUri.getScheme(), "twentyfenapp")
                && TextUtils.equals(androidSchemaUri.getHost(), "navigation")
                && context instanceof MainActivity;
    }

    /**
     * Looks up the destination for typeId and, when one exists, hands MainActivity a navigator
     * built with id and marks its list fragment as selected. An unknown typeId makes this a no-op.
     * The context must be a MainActivity or the casts throw ClassCastException;
     * resolveExternalLink checks this, and other callers must do the same.
     */
    public static void navigateToDestination(
            Context context,
            final int typeId,
            @Nullable final String id
    ) {
        final Navigator.Destination destination = DestinationRouter.destinationFor(typeId);
        if (destination != null) {
            final Navigator navigator =
                    new DestinationRouter(context).buildNavigator(destination, id, null);
            ((MainActivity) context).setNavigator(navigator);
            ((MainActivity) context).setListFragmentSelected(true);
        }
    }

    public static void openIntentIfAvailable(Context context, String androidUrl) {
        Intent intent = AppUiUtils.createDialIntent(context, androidUrl);
        // A null intent or one with no handling activity is silently ignored.
        if (intent != null && intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
        }
    }

    public static void openWebPage(boolean isInternal, Context context, String webLink,
                                   String subject, ErrorCallback errorCallback) {
        if (isInternal && context instanceof Activity && !webLink.endsWith(".pdf")) {
            FragmentToolbarWebView
                    .newInstance(
                            webLink,
                            false,
                            false,
                            subject,
                            ((CbreApplication) context.getApplicationContext()).getCbreConfig()
                                    .getTheme()
                    )
                    .display((Activity) context);
        } else {
            try {
                openUri(context, webLink);
            } catch (Exception e) {
                errorCallback.onError(e);
            }
        }
    }

    /**
     * Starts an animated scroll toward position with the scroller from createSmoothScroller. When
     * that returns null (the layout manager is not a ScrollVectorProvider), nothing happens.
     */
    public static void smoothScrollToPosition(final LinearLayoutManager layoutManager, final RecyclerView recyclerView, final int position) {
        final RecyclerView.SmoothScroller smoothScroller = createSmoothScroller(recyclerView, layoutManager);

        if (smoothScroller != null) {
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Does nothing when no app handles the intent, unlike the email case in handleExternalLink,
     * which shows an error toast.
     */
    public static void openEmailIntent(Context context, String emailAddress) {
        final Intent emailIntent = AppUiUtils.createEmailIntent(emailAddress);

        if (ContextExtensionsKt.canResolveIntent(emailIntent, context)) {
            context.startActivity(emailIntent);
        }
    }

    public static void setRequestCode(int requestCode) {
        ExternalLinkUtils.requestCode = requestCode;
    }

    /**
     * Reports whether the system advises showing a rationale for background location, not whether
     * it is granted. requestLocationPermission uses this to choose between asking again and
     * showing the settings dialog.
     */
    public static boolean hasBackgroundLocationPermission(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * True if a rationale is due for any one of camera, read storage or write storage.
     */
    public static boolean hasCameraOrStoragePermission(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True if a rationale is due for either fine or coarse location.
     */
    public static boolean hasLocationPermission(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void showLinkError(Context context, String linkType) {
        final Resources resources = context.getResources();
        // Puts linkType in place of the __EXTERNAL_LINK_TYPE__ placeholder in the string resource,
        // e.g. "phone" when no dialer is found.
        String errorMessage = resources.getString(R.string.external_link_error).replaceAll("__EXTERNAL_LINK_TYPE__", linkType);
        AppUiUtils.showToastWithDuration(context, errorMessage, Toast.LENGTH_SHORT);
    }

    /**
     * Logs one EXTERNAL_LINK_TAPPED event. A non-empty caller bundle is sent unchanged. Only a
     * null or empty bundle gets the defaults: the link type, linkValue under the origin key,
     * originValue under the caller-chosen originKey, and today's date from
     * DateTimeUtil.formatIsoDateUs. handleExternalLink passes itemType as originKey, itemId as its
     * value and title as linkValue.
     */
    private static void trackExternalLinkTap(Context context, String linkType, String originKey, String originValue, String linkValue, @Nullable Bundle eventParamsBundle) {
        if (eventParamsBundle == null || eventParamsBundle.isEmpty()) {
            eventParamsBundle = new Bundle();
            eventParamsBundle.putString(EventParameter.LINK_TYPE.getKey(), linkType);
            eventParamsBundle.putString(EventParameter.ORIGIN.getKey(), linkValue);
            eventParamsBundle.putString(originKey, originValue);
            eventParamsBundle.putString(EventParameter.DATE.getKey(), DateTimeUtil.formatIsoDateUs(Calendar.getInstance().getTime()));
        }
        AnalyticsTracker.logEvent(context, EventName.EXTERNAL_LINK_TAPPED.getKey(), eventParamsBundle);
    }

    /**
     * Returns [x, y] distances in pixels from the container's centre to the child's centre. Each
     * axis is computed only when the layout manager scrolls that way, so an axis that does not
     * scroll stays 0. A positive value means the child's centre lies past the container's centre.
     */
    static int[] calculateScrollOffsets(final RecyclerView.LayoutManager layoutManager, final View view) {
        int[] ret = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            ret[0] = calculateDistanceToCenter(layoutManager, view, OrientationHelper.createHorizontalHelper(layoutManager));
        }

        if (layoutManager.canScrollVertically()) {
            ret[1] = calculateDistanceToCenter(layoutManager, view, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return ret;
    }

    /**
     * True when any one of camera, write storage or read storage is not granted.
     */
    public static boolean needsStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Draws srcImg into a new bitmap of the target size through a scale matrix anchored at the
     * origin, with filtering, anti-aliasing and dither on. The aspect ratio is not kept: a 200x100
     * source scaled to 100x100 gives scaleX 0.5 and scaleY 1.0. The new bitmap uses the source's
     * config.
     */
    public static Bitmap scaleBitmap(Bitmap srcImg, int targetWidth, int targetHeight) {
        Bitmap scaledImg = Bitmap.createBitmap(targetWidth, targetHeight, srcImg.getConfig());
        float scaleX = (float) targetWidth / (float) srcImg.getWidth();
        float scaleY = (float) targetHeight / (float) srcImg.getHeight();

        Matrix m = new Matrix();
        m.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(scaledImg);
        canvas.setMatrix(m);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(srcImg, 0, 0, paint);
        return scaledImg;
    }

    private static LinearSmoothScroller createSmoothScroller(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {

        // LinearLayoutManager implements ScrollVectorProvider, so this null return only applies to
        // other layout managers.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        final Context contextClosure = recyclerView.getContext();

        return new ViewSnapScroller(contextClosure, layoutManager);
    }

    private static int calculateDistanceToCenter(final RecyclerView.LayoutManager layoutManager, final View child, final OrientationHelper helper) {
        // Uses decorated bounds, so item decorations count toward the child's position and size.
        final int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
        final int containerCenter;
        // With clipToPadding, the reference point is the start after padding plus half of the total
        // space; otherwise it is half of the end.
        if (layoutManager.getClipToPadding()) {
            // Example: start padding 20 and total space 400 give a centre of 220. A child starting
            // at 300 with height 100 has centre 350, so the distance is 130.
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // Example: getEnd() 440 gives a centre of 220.
            containerCenter = helper.getEnd() / 2;
        }

        return childCenter - containerCenter;
    }

    public static void expandTouchArea(final View parentView, final View view, float expandValue) {
        // The listener recomputes the delegate after every layout pass, so the enlarged area
        // follows the view as it moves, hides or reappears. It is never removed, and each call
        // adds another listener.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateTouchDelegate(view, parentView, expandValue));
    }

    public static String getAppName(Context ctx) {
        ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as a literal, so nonLocalizedLabel is used
        // instead of a resource lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : ctx.getResources().getString(stringId);
    }

    /**
     * Measures with UNSPECIFIED so the view takes its natural size, lays it out at the origin and
     * draws it into an ARGB_8888 bitmap of that size. This overwrites the view's current bounds. A
     * view measuring 0 in either dimension makes Bitmap.createBitmap throw.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bmp;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    public static boolean isDisabled(Context context) {
        return false;
    }

    public static void logStubA(String tag, String msg) {
    }

    public static void logStubB(String tag, String msg) {
    }

    /**
     * Package-visible alias that returns the same [x, y] offsets as calculateScrollOffsets.
     */
    static int[] getScrollOffsets(RecyclerView.LayoutManager layoutManager, View view) {
        return calculateScrollOffsets(layoutManager, view);
    }

    /**
     * Handles location permission in two stages. When neither coarse nor fine is granted, it
     * requests both if a rationale is due; otherwise it shows the foreground settings dialog. When
     * foreground location is granted, on Android 10 (Q) and later it requests background location
     * if a rationale is due; in every other case, including older versions, it shows the
     * background dialog. Results reach the activity's permission callback with request code 317.
     */
    public static void requestLocationPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!hasAnyLocationPermission(activity)) {
            if (hasLocationPermission(activity)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        317
                );
            } else {
                showPermissionDialog(
                        activity,
                        activity.getString(R.string.permission_required),
                        new SpannableString(activity.getString(R.string.location_fg_permission_msg)),
                        activity.getString(R.string.settings),
                        activity.getString(R.string.cancel)
                );
            }
        } else {
            if (Build.VERSION.SDK_INT >= VERSION_CODES.Q && hasBackgroundLocationPermission(activity)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        317
                );
            } else {
                showPermissionDialog(
                        activity,
                        activity.getString(R.string.permission_required),
                        new SpannableString(activity.getString(R.string.location_bg_permission_msg)),
                        activity.getString(R.string.settings),
                        activity.getString(R.string.cancel)
                );
            }
        }
    }

    /**
     * @param activity The activity to which the width will be calculated for given percentage
     * @param percent  The percentage of total width that is to be calculated must be between 0 and 1.0
     * @return The calculated width according to given percentage
     */
    public static int getScreenWidthFraction(Activity activity, float percent) {
        int width = 0;
        try {
            // Out-of-range values are replaced by 1, so 0, negatives and values above 1 all give
            // the full width.
            if (percent <= 0 || percent > 1) {
                percent = 1;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: a 1080 px wide display with percent 0.5 gives 540. Any exception, such as a
            // null activity, leaves the result at 0.
            width = (int) (metrics.widthPixels * percent);
        } catch (Exception ex) {
            // no need to handle
        }

        return width;
    }

    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result stays 0 when no
        // such resource exists.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getViewWidth(TabLayout.Tab tab) {
        // This is the last measured width, which is 0 before the tab's view has been measured.
        return tab.view.getMeasuredWidth();
    }

    /**
     * Entry point for a tapped link item. The type is lowercased, so "Phone" and "PHONE" both
     * match. Unknown types fall through the switch and do nothing, not even analytics. For phone
     * and email, the tap event is logged only when an app handles the intent, while the per-type
     * link event is logged either way.
     */
    public static void handleExternalLink(Context context, ExternalLinksFieldsModel item, String itemType, String itemId,
                                          String title, String linksOrigin, String linksOriginId, Bundle eventBundle) {
        final String linkType = item.linkType.toLowerCase();
        final String linkAddress = item.linkAddress;
        final String linktoId = String.valueOf(item.id);
        AndroidDeepLinkField deepLinkField = item.androidDeepLinkField;
        switch (linkType) {
            case "phone":
                Intent phoneIntent = AppUiUtils.createDialIntent(context, linkAddress);
                if (ContextExtensionsKt.canResolveIntent(phoneIntent, context)) {
                    context.startActivity(phoneIntent);
                    trackExternalLinkTap(context, linkType, itemType, itemId, title, eventBundle);
                } else {
                    showLinkError(context, linkType);
                }
                AnalyticsTracker.logLinkTapped(context, EventName.EXTERNAL_LINK_PHONE_TAPPED.getKey(), linksOrigin,
                        linksOriginId, linktoId);
                break;
            case "email":
                Intent emailIntent = AppUiUtils.createEmailIntent(linkAddress);
                if (ContextExtensionsKt.canResolveIntent(emailIntent, context)) {
                    context.startActivity(emailIntent);
                    trackExternalLinkTap(context, linkType, itemType, itemId, title, eventBundle);
                } else {
                    showLinkError(context, linkType);
                }
                AnalyticsTracker.logLinkTapped(context, EventName.EXTERNAL_LINK_EMAIL_TAPPED.getKey(), linksOrigin,
                        linksOriginId, linktoId);
                break;
            case "deeplink":
                // deepLinkField is used without a null check, so deeplink items must carry one.
                final String linkUrl = resolveExternalLink(context, deepLinkField.androidSchema, deepLinkField.androidUrl);
                trackExternalLinkTap(context, linkType, itemType, itemId, title, eventBundle);
                // Logs the URL that resolveExternalLink actually used, or an empty string, in
                // place of linksOriginId.
                AnalyticsTracker.logLinkTapped(context, EventName.EXTERNAL_LINK_DEEPLINK_TAPPED.getKey(), linksOrigin,
                        linkUrl, linktoId);
                break;
            case "web":
                // If the custom tab fails to launch, onLinkError shows a toast; the tap is still
                // tracked afterwards.
                openWebPage(item.useInternalBrowser, context, linkAddress, item.btnText,
                        e1 -> onLinkError(context, linkType, e1));
                trackExternalLinkTap(context, linkType, itemType, itemId, title, eventBundle);
                AnalyticsTracker.logLinkTapped(context, EventName.EXTERNAL_LINK_WEB_TAPPED.getKey(), linksOrigin,
                        linksOriginId, linktoId);
                // Web links that target a library item also log a library-specific event with the
                // target id.
                if ("library".equals(item.linkToType))
                    AnalyticsTracker.logLibraryLinkTapped(context, String.valueOf(item.linkToId));
                break;
        }
    }

    public static boolean hasBackgroundLocation(Context ctx) {
        // A null context counts as not granted.
        if (ctx == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAnyLocationPermission(Context ctx) {
        if (ctx == null) {
            return false;
        }
        // True when either coarse or fine location is granted.
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The hit rect is in the coordinates of the view's own parent, so it is shifted by the
     * difference between that parent's and parentView's window positions, then grown by
     * expandValue on every side. Example: the parent at window x 100, parentView at 40 and
     * hit-rect left 10 give 70; an expandValue of 8.7 then gives 61, because the compound
     * assignment truncates to int.
     */
    private static void updateTouchDelegate(View view, View parentView, float expandValue) {
        final TouchDelegate touchDelegate;
        if (view.isShown()) {

            final Rect parentRect = new Rect();

            view.getHitRect(parentRect);

            int[] outLocation = new int[2];
            parentView.getLocationInWindow(outLocation);


            int[] view_outLocationOnScreen = new int[2];
            ((View) view.getParent()).getLocationInWindow(view_outLocationOnScreen);

            parentRect.left += (view_outLocationOnScreen[0] - outLocation[0]);
            parentRect.right += (view_outLocationOnScreen[0] - outLocation[0]);
            parentRect.top += (view_outLocationOnScreen[1] - outLocation[1]);
            parentRect.bottom += (view_outLocationOnScreen[1] - outLocation[1]);

            parentRect.top -= expandValue;
            parentRect.bottom += expandValue;
            parentRect.left -= expandValue;
            parentRect.right += expandValue;

            touchDelegate = new TouchDelegate(parentRect, view);
        } else {
            // A hidden view gets no enlarged area, so any earlier delegate is cleared.
            touchDelegate = null;
        }

        // A view holds one touch delegate, so expanding a second child of the same parentView
        // replaces the first.
        parentView.setTouchDelegate(touchDelegate);

    }

    /**
     * The exception is dropped; only the toast is shown.
     */
    private static void onLinkError(Context context, String linkType, Exception e) {
        showLinkError(context, linkType);
    }

    public static void showSettingsDialog(Context context, SpannableString dialogMessage) {
        Resources resources = context.getResources();
        // Uses an empty title and a dismiss button instead of cancel.
        showPermissionDialog(context,
                "",
                dialogMessage,
                resources.getString(R.string.settings),
                resources.getString(R.string.dismiss_button_text));
    }

    /**
     * Receives exceptions from a failed custom-tab launch in openWebPage.
     */
    public interface ErrorCallback {
        void onError(Exception e);
    }

    public static void showPermissionDialog(Context context, String title, SpannableString dialogMsg, String positiveBtnText, String negativeBtnText) {
        // Every permission dialog is cancelable and gets a new ProductChangeListener for the same
        // context.
        AppUiUtils.showCancelableDialog(context, title, dialogMsg, positiveBtnText, negativeBtnText, true, new ProductChangeListener(context));
    }

    /**
     * Returns the link string for the item at index. For deep links this is the schema, or the
     * fallback URL when the schema is blank; for other types it is linkAddress. When
     * ValidationUtils.hasItems rejects the list, the result is an empty string; otherwise index
     * must be in range.
     */
    public static String getLinkUrl(int index, List<ExternalLinksFieldsModel> arrLinks) {
        if (!ValidationUtils.hasItems(arrLinks)) return "";
        String linkUrl;
        if (arrLinks.get(index).linkType.equalsIgnoreCase("deeplink")) {
            AndroidDeepLinkField deepLinkField = arrLinks.get(index).androidDeepLinkField;
            linkUrl = ValidationUtils.isNotBlank(deepLinkField.androidSchema) ? deepLinkField.androidSchema : deepLinkField.androidUrl;
        } else
            linkUrl = arrLinks.get(index).linkAddress;
        return linkUrl;
    }
}
