/*
 * Binds a list of building key-contact entries into rows that show a logo, a tenant name, an
 * optional floor line and up to four tappable detail rows for contact person, email, phone and
 * website. Each detail row is shown or hidden depending on whether its value is blank, so a
 * contact with no website has no website row. Tapping email, phone or website hands the value to
 * ExternalLinkUtils and then passes a tracking request, naming the tenant and the user's building,
 * to AppUiUtils.runIfNetworkAvailable. The theme given to the constructor colours the highlighted
 * detail values and can fix the logo height for every row.
 */
package app.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.text.ViewUtils;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.buildinginfo.ModelKeyContacts;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    /**
     * Never null after construction, because a null list passed in is replaced with an empty one,
     * so getItemCount returns 0 instead of throwing.
     */
    private ArrayList<ModelKeyContacts> contacts;
    /**
     * Read by bindHeader for the highlight colour and by each view holder for the logo height, so
     * it must be non-null before the first row is created.
     */
    private ThemeModel theme;

    public ContactsAdapter(ArrayList<ModelKeyContacts> contacts, ThemeModel theme) {
        this.contacts = contacts != null ? contacts : new ArrayList<>();
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindContact(holder, position);
    }

    /**
     * Public so it can also be called outside onBindViewHolder; it sets the text, visibility and
     * click listener of each view, so a recycled holder shows only the new contact.
     */
    public void bindContact(ContactViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        final Resources res = context.getResources();

        ViewUtils.loadImage(holder.logo, contacts.get(position).photo);
        holder.tenantName.setText(contacts.get(position).tenantName);

        // The contact's position field holds the floor, for example "3", which is formatted
        // through building_floor. A blank value leaves the builder empty, and the line is then
        // hidden from the built text.
        String floorString = contacts.get(position).position;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(
                ValidationUtils.isNotBlank(floorString) ? res.getString(R.string.building_floor, floorString) : "");

        holder.contactInfo.setText(ssb);
        holder.contactInfo.setVisibility(ValidationUtils.isNotBlank(ssb.toString()) ? View.VISIBLE : View.GONE);

        // Only the person and email rows draw a bottom separator, and only email and phone get the
        // theme highlight colour. The person row passes a null listener, which replaces any
        // handler a recycled view had with none.
        bindHeader(holder.personName, res.getString(R.string.building_contact_person), contacts.get(position).name, R.drawable.ic_user, true, false, null);
        // The lambdas capture the adapter position at bind time and read the contact from the list
        // again when tapped, rather than keeping the value shown.
        bindHeader(holder.emailAddress, res.getString(R.string.leasing_email), contacts.get(position).email, R.drawable.ic_email, true, true, v -> onEmailClicked(context, position, v));
        bindHeader(holder.phoneNumber, res.getString(R.string.leasing_phone), contacts.get(position).mobile, R.drawable.ic_phone, false, true, v -> onPhoneClicked(context, position, v));
        bindHeader(holder.webLink, res.getString(R.string.visit_website), contacts.get(position).webLink, R.drawable.ic_link, false, false, v -> onWebsiteClicked(context, position, v));
    }

    /**
     * Hides the row when subtitle is blank but still fills it in. withBottomLine and
     * highlightSubtitle only ever turn the line or colour on; nothing here turns them off.
     */
    private void bindHeader(final HeaderWithIconView view, String title, String subtitle, int iconResId, boolean withBottomLine, boolean highlightSubtitle, View.OnClickListener onClickListener) {
        view.setVisibility(ValidationUtils.isNotBlank(subtitle) ? View.VISIBLE : View.GONE);
        view.setHeaderWithStatus(title, subtitle, iconResId, false);
        if (withBottomLine) {
            view.showBottomLine();
        }
        if (highlightSubtitle) {
            view.setSubtitleColor(theme.button_big_color);
        }
        view.setOnClickListener(onClickListener);
    }

    /**
     * Each click handler opens the external action first and logs afterwards; the log call does
     * not depend on the helper's outcome.
     */
    private void onEmailClicked(Context context, int position, View v) {
        ExternalLinkUtils.openEmailIntent(context, contacts.get(position).email);
        logContactAction(position, context);
    }

    private void onPhoneClicked(Context context, int position, View v) {
        ExternalLinkUtils.openIntentIfAvailable(context, contacts.get(position).mobile);
        logContactAction(position, context);
    }

    private void onWebsiteClicked(Context context, int position, View v) {
        // Errors from openWebPage come back through the callback to showUrlError, and logging
        // still runs right after the call.
        ExternalLinkUtils.openWebPage(false, context, contacts.get(position).webLink, "", (e) -> showUrlError(context, e));
        logContactAction(position, context);
    }

    private void logContactAction(int position, Context context) {
        // The payload is built and sent inside the callback, so nothing is assembled unless
        // runIfNetworkAvailable runs it.
        AppUiUtils.runIfNetworkAvailable(context, () -> sendContactLog(position, context));
    }

    /**
     * Builds a payload such as {"action":"putTenantDetailslog","tenantid":<contact
     * id>,"buildingid":<session building>} for ApiManager. A JSONException is only printed, and
     * the request is still sent with whatever keys were put before it.
     */
    private void sendContactLog(int position, Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "putTenantDetailslog");
            json.put("tenantid", contacts.get(position).id);
            // Reads the building from the current app session's user, so a session holding a user
            // is needed whenever a contact is tapped.
            json.put("buildingid", AppUiUtils.getAppSession(context).getUser().buildingID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiManager.getInstance().requestTracking(context, json);
    }

    /**
     * Ignores the exception's detail and always shows the same short message.
     */
    private static void showUrlError(Context context, Exception e) {
        AppUiUtils.showToastWithDuration(context, "wrong url", Toast.LENGTH_SHORT);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself; the layout
        // must contain every id the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_about, parent, false);

        return new ContactViewHolder(view);
    }

    /**
     * Non-static inner class so its constructor can read the adapter's theme.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;

        CustomTextView tenantName;
        CustomTextView contactInfo;

        HeaderWithIconView personName;
        HeaderWithIconView phoneNumber;
        HeaderWithIconView emailAddress;
        HeaderWithIconView webLink;

        public ContactViewHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(co.rallaro.sdk.R.id.image);

            // A height of zero or less keeps the layout's own height; a positive value such as
            // 120.7 is truncated to 120 pixels and applied before the first layout pass.
            if (theme.building_directory_logo_height > 0) {
                logo.getLayoutParams().height = (int) theme.building_directory_logo_height;
                logo.requestLayout();
            }

            tenantName = (CustomTextView) view.findViewById(R.id.tvTenantName);
            contactInfo = (CustomTextView) view.findViewById(R.id.tvContactInfo);

            personName = (HeaderWithIconView) view.findViewById(R.id.vPersonName);
            phoneNumber = (HeaderWithIconView) view.findViewById(R.id.vPhoneNumber);
            emailAddress = (HeaderWithIconView) view.findViewById(R.id.vEmailAddress);
            webLink = (HeaderWithIconView) view.findViewById(R.id.vWebLink);
        }
    }
}
