/*
 * Static helpers shared by the screens: building and showing alert dialogs, restyling drawables,
 * views and the status bar from a ThemeModel, forming tel, mailto and http strings and intents,
 * checking connectivity, and reading menu entries from the session held by CbreApplication. The
 * email-validation flow runs through static state. showValidationDialog stores its dialog and
 * progress bar in the fields dialog and progressBar, its buttons go through runIfNetworkAvailable,
 * and the request helpers then show that bar, so dismissDialog and hideProgressBar work only after
 * that dialog has been shown. The no-network dialog is held in a static field from creation until
 * dismissal, which keeps it to one on screen at a time. Several colour helpers pass
 * theme.mobileDark to Color.parseColor, which throws IllegalArgumentException if it is not a valid
 * colour string.
 */
package com.dalteza.fusionapplication.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.browser.customtabs.CustomTabsIntent;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.london.fenchurch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import dialog.DialogActionListener;
import util.IntUtils;

public abstract class AppUiUtils {

    /**
     * Set by each call to showValidationDialog and read by dismissDialog; it is null until that
     * method has run once, and it holds only the latest validation dialog.
     */
    static Dialog dialog;
    /**
     * Tag for the error logged by createDialIntent.
     */
    private static final String logTag = "com.dalteza.fusionapplication.utility.q0";


    /**
     * Run by runIfNetworkAvailable only when a connected network is found.
     */
    public interface ConnectionCallback {
        void onConnected();
    }

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+");
    /**
     * Non-null from creation in showNoNetworkDialog until its dismiss listener clears it; while it
     * is set, further no-network requests show nothing new.
     */
    private static androidx.appcompat.app.AlertDialog networkDialog;
    /**
     * Assigned in showValidationDialog, made visible by the two request helpers, and hidden only
     * through hideProgressBar; it is null before the validation dialog exists.
     */
    static ProgressBar progressBar;

    /**
     * The builder's setCancelable(false) is overridden by the setCancelable(cancelable) call made
     * after create(). With a null listener, both buttons only dismiss. No cancel listener is set,
     * so back or an outside touch closes the dialog without a callback; showCancelableDialog adds
     * one.
     */
    public static void showConfirmDialog(Context context, String title, Spanned body, String positiveText,
                                         String negativeText, boolean cancelable,
                                         DialogActionListener actionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_MinWidth)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton(positiveText, actionListener == null ? null : (dialog, which) -> actionListener.onPositiveClick(dialog, which))
                .setNegativeButton(negativeText, actionListener == null ? null : (dialog, which) -> actionListener.onNegativeClick(dialog, which));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.show();

    }

    /**
     * Returns null when the device lacks the telephony feature or when building the intent throws,
     * so callers must check before starting it. Example: "555 0100" gives data "tel:555 0100". The
     * intent is only built here, not started.
     */
    public static Intent createDialIntent(Context context, String phoneNumber) {
        Intent intent = null;
        try {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse(toTelUri(phoneNumber)));
                intent = dialIntent;
            }
        } catch (Exception ex) {
            Log.e(logTag, "#### An error occurred using the dialer:"+ex.getMessage());
        }
        return intent;
    }

    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT) with no rounding. Example: at 480 dpi the
     * factor is 3, so 10 dp gives 30.0 px.
     */
    public static float dpToPx(float dp, Context context){
        float px = dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public static String toMailtoUri(String emailAddress) {
        if (emailAddress == null) {
            return null;
        }
        return emailAddress.startsWith("mailto:") ? emailAddress : "mailto:" + emailAddress;
    }

    /**
     * Same rule as toMailtoUri, with "tel:". Example: "+44 20" becomes "tel:+44 20".
     */
    public static String toTelUri(String phone) {
        if (phone == null) {
            return null;
        }
        return phone.startsWith("tel:") ? phone : "tel:" + phone;
    }

    public static String toHttpUrl(final String urlString) {
        return urlString == null ? null :
                urlString.startsWith("http://") || urlString.startsWith("https://") ? urlString : "http://" + urlString;
    }

    /**
     * Precondition: showValidationDialog must have run, or the field is still null.
     */
    public static void dismissDialog(){
        dialog.dismiss();
    }

    /**
     * Same precondition as dismissDialog: progressBar is set only by showValidationDialog.
     */
    public static void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A null context does nothing. When online, the callback runs at once on the calling thread.
     * Otherwise only the no-network dialog appears and the callback is never run, so no retry
     * happens by itself.
     */
    public static void runIfNetworkAvailable(final Context context, final ConnectionCallback connectionCallback) {
        if (context == null) {
            return;
        }
        if (isNetworkAvailable(context)) {
            connectionCallback.onConnected();
        } else {
            showNoNetworkDialog(context);
        }
    }

    /**
     * Matches the action against each menu item's action, ignoring case. It returns false for a
     * null action or an empty menu list. The application object must be a CbreApplication, or the
     * cast throws.
     */
    public static boolean isMenuActionAvailable(Context context, String action) {
        List<MenuModel> menuActions = ((CbreApplication) context.getApplicationContext()).getCbreConfig().getMenuItems();
        if (ValidationUtils.hasItems(menuActions) && action != null) {
            for (MenuModel model : menuActions) {
                if (action.equalsIgnoreCase(model.action)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connMgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Positive button of the no-network dialog. Dismissing fires the dismiss listener, which
     * clears networkDialog.
     */
    private static void dismissOnClick(final DialogInterface dlg, final int id) {
        dlg.dismiss();
    }

    /**
     * Clearing the field lets the next showNoNetworkDialog build and show a fresh dialog.
     */
    private static void onNetworkDialogDismissed(final DialogInterface d) {
        networkDialog = null;
    }

    /**
     * Reports a cancel (back or outside touch) as a negative click with which set to 0. A null
     * listener is ignored.
     */
    private static void notifyDialogCancelled(final DialogActionListener dialogActionListener, final DialogInterface dialog) {
        if (dialogActionListener != null) {
            dialogActionListener.onNegativeClick(dialog, 0);
        }
    }

    /**
     * Shows the shared progress bar and nothing here hides it again, so it stays visible until
     * hideProgressBar is called.
     */
    private static void requestEmailValidationStatus(final Context context){
        progressBar.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("action", "getEmailValidationStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManager.getInstance().requestAuth(context, params);
    }

    /**
     * Like requestEmailValidationStatus, but sends the address with the resend action through
     * requestSendEmail.
     */
    private static void resendEmailValidation(String emailAddress, final Context context){
        progressBar.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        try {
            params.put("email_address", emailAddress);
            params.put("action", "resendEmailValidation");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManager.getInstance().requestSendEmail(context, params);
    }

    private static void onResendClick(final CustomEditText etEmail, final Context context, final UserModel userModel, final View v) {
        String emailAddress = etEmail.getText().toString();
        Resources r = context.getResources();
        if (emailAddress.equals("")) {
            AppUiUtils.showToast(context, r.getString(R.string.toast_enter_email));
        } else if (!EMAIL_PATTERN.matcher(emailAddress).matches()) {
            AppUiUtils.showToast(context, r.getString(R.string.toast_valid_email));
        } else if (ValidationUtils.hasItems(userModel.domainList) && !userModel.domainList.contains(emailAddress.substring(emailAddress.lastIndexOf("@")))) {
            AppUiUtils.showToast(context, r.getString(R.string.toast_work_email));
        } else {
            if (! userModel.emailAddress.equalsIgnoreCase(emailAddress)) {
                userModel.emailAddress = emailAddress;
                getAppSession(context).setUser(userModel);
            }
            resendValidationEmail(userModel.emailAddress, context);
        }
    }

    private static void onSendEmailClick(final AuthModel authModel, final Context context, final View v) {
        sendEmail(authModel.receptionEmail, context);
    }

    private static void onValidatedClick(final Context context, final View v) {
        checkEmailValidation(context);
    }

    /**
     * Goes through the network check first. Offline, only the no-network dialog appears and no
     * request is made.
     */
    private static void checkEmailValidation(final Context context){
        runIfNetworkAvailable(context, () -> requestEmailValidationStatus(context));
    }


    /**
     * Same network gate as checkEmailValidation, for the resend request.
     */
    private static void resendValidationEmail(final String emailAddress, final Context context){
        runIfNetworkAvailable(context, () -> resendEmailValidation(emailAddress, context));

    }

    /**
     * mutate() gives this drawable its own state, so the filter does not reach other users of the
     * same resource. SRC_IN paints the colour only where the drawable has pixels, keeping its
     * alpha.
     */
    public static Drawable tintDrawable(final Drawable drawable, final int color) {
        Drawable mDrawable = drawable.mutate();
        mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return mDrawable;
    }

    /**
     * Generic share chooser dialog for emailing.
     */
    public static void sendEmail(final String emailAddress, final Context context) {
        // EXTRA_EMAIL takes an array, so the single address is wrapped in one.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
        // With no app able to handle the send, startActivity throws ActivityNotFoundException, and
        // a toast is shown instead.
        try {
            context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context,
                    "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void applyStrokeColor(final View view, ThemeModel theme) {

        // The background must be a GradientDrawable or the cast throws. mobileDark must be a
        // string Color.parseColor accepts, such as "#1A2B3C", or it throws
        // IllegalArgumentException. The stroke is 1 px wide. mutate() keeps it to this view, as in
        // setGradientColor.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
        gradientDrawable.setStroke(1, Color.parseColor(theme.mobileDark));

    }

    /**
     * Replaces the view's layout params with new FrameLayout params (full width, wrapped height),
     * so any earlier size is lost. Margins are in pixels, and the view should sit in a FrameLayout
     * for them to apply.
     */
    public static void setFrameMargins(View div, int start, int top, int end, int bottom){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(start, top, end, bottom);
        div.setLayoutParams(params);
    }

    /**
     * ShapeDrawable and ColorDrawable always take the colour, even 0. GradientDrawable treats 0
     * and a radius of 0 or less as "leave unchanged". Other drawable types are left alone. Unlike
     * setDrawableStyle, this does not call mutate().
     */
    public static void setDrawableColorAndRadius(Drawable drawable, int color, float radius){
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable)drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            if (color != 0) {
                ((GradientDrawable)drawable).setColor(color);
            }
            if (radius > 0){
                ((GradientDrawable) drawable).setCornerRadius(radius);
            }
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable)drawable).setColor(color);
        }
    }

    /**
     * As setDrawableColorAndRadius, but the radii array goes straight to setCornerRadii, which
     * uses 8 values: an x/y pair for each corner, starting top-left and going clockwise.
     */
    public static void setDrawableColorAndRadii(Drawable drawable, int color, float[] radii){
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable)drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            if (color != 0) {
                ((GradientDrawable)drawable).setColor(color);
            }
            ((GradientDrawable) drawable).setCornerRadii(radii);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable)drawable).setColor(color);
        }
    }

    /**
     * Only GradientDrawable uses fillColor. ShapeDrawable and ColorDrawable get borderColor
     * instead, and ShapeDrawable also gets the stroke width. mutate() on these types returns the
     * same object, so the later casts of drawable reach the mutated state. The stroke width is
     * truncated to int, so 1.8 becomes 1.
     */
    public static void setDrawableStyle(int fillColor, Drawable drawable, int borderColor, float radius, float borderSize){
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable)drawable.mutate()).getPaint().setColor(borderColor);
            ((ShapeDrawable)drawable).getPaint().setStrokeWidth(borderSize);
        } else if (drawable instanceof GradientDrawable) {
            // mutate() keeps the style to this drawable, not every view sharing its resource.
            ((GradientDrawable)drawable.mutate()).setStroke((int) borderSize, borderColor);
            ((GradientDrawable)drawable).setColor(fillColor);
            // A radius of 0 or less keeps the drawable's existing corners.
            if (radius > 0){
                ((GradientDrawable) drawable).setCornerRadius(radius);
            }
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable)drawable).setColor(borderColor);
        }
    }

    /**
     * Vertical gradient from the theme's light colour at the top to mobileDark at the bottom. A
     * radius of 0 gives square corners.
     */
    public static void applyGradientBackground(View view, ThemeModel theme){
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {theme.getLightColor(), Color.parseColor(theme.mobileDark)});

        gradient.setCornerRadius(0f);
        view.setBackgroundDrawable(gradient);
    }

    /**
     * Light means dark status-bar icons. On API 30 and above, only the
     * APPEARANCE_LIGHT_STATUS_BARS bit is changed through the mask, and a null insets controller
     * leaves things as they are.
     */
    public static void setLightStatusBar(boolean lightStatusBar, Window window) {
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && window.getInsetsController() != null) {
                window.getInsetsController().setSystemBarsAppearance(lightStatusBar ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        }else{
            // Below API 30 the flag is toggled in place, keeping the other visibility flags.
            // Example: flags 0 with lightStatusBar true become SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // alone.
            int flags = decorView.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }else{
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Keeps the existing params and changes only the margins, in pixels. The view must already
     * have MarginLayoutParams, or the cast fails.
     */
    public static void setViewMargins(View view, int start, int top, int end, int bottom){

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(start, top, end, bottom);
        view.setLayoutParams(lp);
    }

    public static void tintRadioButton(final AppCompatRadioButton button, ThemeModel theme){
        // The first state that matches wins, so unchecked uses the light colour and checked uses
        // mobileDark.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        theme.getLightColor(),
                        Color.parseColor(theme.mobileDark)
                }
        );
        button.setSupportButtonTintList(colorStateList);
    }

    public static void setStatusBarTheme(final Activity activity, ThemeModel theme){

        Window window = activity.getWindow();
        // setStatusBarColor has effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent-status flag cleared, which is why both steps come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Uses the header background when ThemeModel.isHexColor accepts it, and falls back to
        // mobileDark otherwise.
        window.setStatusBarColor(Color.parseColor(ThemeModel.isHexColor(theme.stylesheet_header_background) ? theme.stylesheet_header_background : theme.mobileDark));
        setLightStatusBar(theme.stylesheet_header_is_light, window);
    }

    /**
     * Show a simple dialog to display a message to the user. {@link DialogInterface.OnClickListener onClickListener}
     * will automatically be set to <code>null</code>.
     *
     * @param context environment used to set up the dialog
     * @param message message displayed in the dialog
     */
    public static void showMessageDialog(final Context context, final String message) {
        showSimpleDialog(context, message, null, null,null);
    }

    public static void setGradientColor(View view, int color){
        // mutate() keeps the colour to this view: the drawable's state is otherwise shared by every
        // view with the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
        gradientDrawable.setColor(color);
    }


    public static void showMessageDialogWithTitle(Context context, String dialogMessage, String dialogTitle){
        showSimpleDialog(context, dialogMessage, dialogTitle, null,null);
    }

    /**
     * SRC_ATOP draws the theme colour over the drawable's existing pixels. The drawable is neither
     * mutated nor returned.
     */
    public static void tintResourceDrawable(int resId, Context context, ThemeModel theme){
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setColorFilter(Color.parseColor(theme.mobileDark), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * A null context does nothing. A null title shows no title, and a null positive label falls
     * back to R.string.button_ok. A null listener makes the button only dismiss. Back does not
     * close this dialog, and it is not kept anywhere.
     */
    public static void showSimpleDialog(final Context context, final String message, final String title, final String positive,final DialogInterface.OnClickListener onClickListener) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_MinWidth);
        if (title != null) {
            dialogBuilder.setTitle(title);
        }
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(positive ==null ? context.getResources().getString(R.string.button_ok):positive, onClickListener);
        AlertDialog ad = dialogBuilder.create();
        ad.show();
    }

    public static void tintResourceWhite(int resId, Context context){
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Show a dialog to display a QR Code scanning error to the user.
     * Default behavior for negative click is to dismiss the dialog.
     *
     * @param context environment used to set up the dialog, can be <code>null</code>
     * @param message message displayed in the dialog, can be <code>null</code>
     * @param actionListener callback invoked when the <b>ok</b> or <b>retry</b> button is clicked.
     */
    public static void showScanErrorDialog(final Context context,
                                           final String message,
                                           DialogActionListener actionListener) {
        // A null or blank message falls back to R.string.scan_error. OK is the positive button and
        // Retry the negative one. Since showConfirmDialog sets no cancel listener, closing with
        // back gives no callback.
        if (context == null) {
            return;
        }
        Resources r = context.getResources();
        Spanned messageSpanned;
        if (ValidationUtils.isNotBlank(message)) {
            messageSpanned = new SpannableString(message);
        } else {
            messageSpanned = new SpannableString(r.getString(R.string.scan_error));
        }
        showConfirmDialog(context,
                r.getString(R.string.scan_error_dialog_title),
                messageSpanned,
                r.getString(R.string.button_ok),
                r.getString(R.string.button_retry),
                true,
                actionListener);
    }

    public static void applyColorFilter(Drawable drawable, int colorfilter){
        drawable.setColorFilter(colorfilter, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Long duration. A null context or an empty message shows nothing.
     */
    public static void showToast(final Context context, final String message) {
        showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    // Clears the app's data directory (parent of the cache dir), keeping the native "lib" folder.
    public static void clearAppCache(Context context){
        // The data directory is found as the parent of getCacheDir(). Each top-level entry except
        // one named exactly "lib" goes to deleteRecursively, which removes files but leaves
        // directories, so emptied folders remain.
        if (context != null) {
            File sd_main = context.getApplicationContext().getCacheDir();
            File sd = new File(sd_main.getParent());
            if (sd.exists()) {
                for (String aChildren : sd.list()) {
                    if (! aChildren.equals("lib")) {
                        deleteRecursively(new File(sd, aChildren));
                    }
                }
            }
        }
    }

    public static void showToastWithDuration(final Context context, final String message, final int duration) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * For required fields, appends an asterisk.
     *
     * @param text text of the field label
     * @param isRequired if it is a required field
     * @return modified string
     */
    public static String appendRequiredMark(final String text, final boolean isRequired) {
        // Example: ("Name", true) gives "Name *", and ("Name", false) gives "Name" unchanged.
        return text + (isRequired ? " *" : "");
    }


    /**
     * The session user must be non-null, since its address fills the field. Each call overwrites
     * the static dialog and progressBar, so only the newest validation dialog can be closed
     * through dismissDialog.
     */
    public static void showValidationDialog(final Context context, final AuthModel authModel, ThemeModel theme){

        final UserModel user = AppUiUtils.getAppSession(context).getUser();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background set the dialog's shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Back closes the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_validation);
        progressBar = dialog.findViewById(R.id.progressBar);
        final CustomEditText etEmail = dialog.findViewById(R.id.etEmail);
        etEmail.setText(user.emailAddress);

        CustomTextView btn_resend = dialog.findViewById(R.id.btn_resend);
        btn_resend.setOnClickListener(v -> onResendClick(etEmail, context, user, v));

        CustomTextView sendEmail = dialog.findViewById(R.id.sendEmail);
        sendEmail.setOnClickListener(v -> onSendEmailClick(authModel, context, v));

        CustomTextView btn_validated = dialog.findViewById(R.id.btn_validated);
        btn_validated.setOnClickListener(v -> onValidatedClick(context, v));

        // An empty reception address hides the send button; receptionEmail must not be null.
        if (authModel.receptionEmail.equals("")) {
            sendEmail.setVisibility(View.GONE);
        }

        AppUiUtils.applyStrokeColor(etEmail, theme);
        dialog.show();

    }

    public static int combineInts(int a, int b) {
        return IntUtils.combine(a, b);
    }

    // Deletes the files below the given path; directories themselves are kept.
    private static boolean deleteRecursively(File dir) {
        // Every child is visited even after a failure, because the recursive call comes first in
        // the condition. Once success is false it stays false. A null argument counts as success.
        if (dir != null && dir.isDirectory()){
            String[] children = dir.list();
            boolean success = true;
            for (String aChildren : children) {
                if (! (deleteRecursively(new File(dir, aChildren)) && success)) {
                    success = false;
                }
            }
            return success;
        } else if (dir != null) {
            return dir.delete();
        } else {
            return true;
        }
    }

    public static void showNoNetworkDialog(final Context context) {
        // display the no network dialog
        if (context == null) {
            return;
        }
        // While a dialog is held in networkDialog, repeated calls return without building another.
        if (networkDialog == null) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.no_network_title);
            builder.setMessage(R.string.no_network_message);
            builder.setPositiveButton(R.string.ok, (dialog, id) -> dismissOnClick(dialog, id));
            builder.setOnDismissListener(dialog -> onNetworkDialogDismissed(dialog));
            networkDialog = builder.create();
            networkDialog.show();
        }
    }

    public static int getActionBarHeight(Context context, Activity activity){
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // An AppCompatActivity resolves the AppCompat actionBarSize attribute; anything else,
        // including a null activity, uses the framework one.
        int attr = (activity != null && activity instanceof AppCompatActivity) ? R.attr.actionBarSize : android.R.attr.actionBarSize;
        if (context.getTheme().resolveAttribute(attr, tv, true))
        {
            // Converts the resolved dimension to whole pixels; for example, 56dp on a density-3
            // screen gives 168. It stays 0 when the theme does not define the attribute.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * The application context must be a CbreApplication, or the cast throws ClassCastException.
     */
    public static SessionCache getAppSession(Context context){return  ((CbreApplication) context.getApplicationContext()).getCbreConfig();
    }

    /**
     * Both the checked and unchecked states get the same value, so the list yields that colour in
     * either state.
     */
    public static ColorStateList createCheckedColorStateList(int selectedId) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[] {
                selectedId,
                selectedId
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Like showConfirmDialog, but when cancelable it also reports back and outside-touch cancels
     * as onNegativeClick with which set to 0. Setting the listener after show() still catches any
     * later cancel.
     */
    public static void showCancelableDialog(final Context context, final String title, final Spanned body, final String positiveText,
                                         final String negativeText, final boolean cancelable,
                                         final DialogActionListener actionListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_MinWidth)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton(positiveText, actionListener == null ? null : (dialog, which) -> actionListener.onPositiveClick(dialog, which))
                .setNegativeButton(negativeText, actionListener == null ? null : (dialog, which) -> actionListener.onNegativeClick(dialog, which));

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.show();

        if (cancelable) {
            alertDialog.setOnCancelListener(dialog ->
                    notifyDialogCancelled(actionListener, dialog));
        }
    }

    public static void showTextDialog(final Context context, final String title, final String text, final String positiveText,
                                      final String negativeText, final boolean cancelable,
                                      final DialogActionListener actionListener) {
        // Wraps the plain text in a SpannableString, because showCancelableDialog takes a Spanned
        // body.
        showCancelableDialog(context, title, new SpannableString(text), positiveText, negativeText, cancelable, actionListener);
    }

    public static CustomTabsIntent createCustomTabsIntent(final Context context) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);

        // Custom tab opens sliding in from the right and closes sliding out to the right.
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);

        CustomTabsIntent customTabsIntent = builder.build();

        final List<ResolveInfo> resolveInfos = getCustomTabsResolvers(context.getApplicationContext());
        if (resolveInfos != null && resolveInfos.size() > 0) {

            for (ResolveInfo resolveInfo : resolveInfos) {
                // Pins the tab to the first resolver whose package name contains
                // "com.android.chrome". If none does, no package is set and the system chooses the
                // handler.
                if (resolveInfo.activityInfo.packageName.contains("com.android.chrome")) {
                    customTabsIntent.intent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }
        }

        return customTabsIntent;
    }

    /**
     * Lists apps that can view an http link and also offer the Custom Tabs service for the same
     * package. The result is an empty list, not null, when none qualify.
     */
    public static ArrayList<ResolveInfo> getCustomTabsResolvers(final Context context) {
        final String CUSTOM_TABS_SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";
        final PackageManager pm = context.getPackageManager();

        final List<ResolveInfo> activityList = pm.queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), 0);

        final ArrayList<ResolveInfo> resolveInfos = new ArrayList<>();
        for (ResolveInfo info : activityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CUSTOM_TABS_SERVICE_ACTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A non-null resolveService result means this package exports the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                resolveInfos.add(info);
            }
        }

        return resolveInfos;
    }

    public static Intent createEmailIntent(final String email) {
        if (email == null) {
            return null;
        }
        final String emailAddress = toMailtoUri(email);
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(emailAddress));
    }

    /**
     * Returns the first menu item whose action matches, ignoring case. It returns null for a null
     * action, an empty menu or no match.
     */
    public static MenuModel findMenuModel(Context context, String action) {
        SessionCache appSession = ((CbreApplication) context.getApplicationContext()).getCbreConfig();
        if (ValidationUtils.hasItems(appSession.getMenuItems()) && action != null) {
            for (MenuModel module : appSession.getMenuItems()) {
                if (action.equalsIgnoreCase(module.action)) {
                    return module;
                }
            }
        }
        return null;
    }

    // The screens call these under other names.
    public static SessionCache getCbreConfig(Context context) { return getAppSession(context); }
    public static SessionCache getAppConfig(Context context) { return getAppSession(context); }
    public static MenuModel findMainMenu(Context context, String action) { return findMenuModel(context, action); }
    public static boolean isMenuActionEnabled(Context context, String action) { return isMenuActionAvailable(context, action); }
    public static void dismissValidationDialog() { dismissDialog(); }

    /** Posts the action to the main thread of the context. */
    public static void runOnUiThread(Context context, Runnable action) {
        // The action is always queued on the main looper, even when called from the main thread,
        // so it runs after the current work finishes rather than at once.
        new android.os.Handler(context.getMainLooper()).post(action);
    }

    /** A dialog can be shown unless the context is an activity that is finishing or gone. */
    public static boolean canShowDialog(Context context) {
        // Any context that is not an Activity is taken as able to show a dialog.
        return !(context instanceof Activity)
                || !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

}
