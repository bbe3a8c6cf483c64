/*
 * Runs the visitor screens in a MainActivity against a backend shared by the whole class: the
 * invitation list, the request form and the invitation details. shown() waits for a fragment type
 * to be topmost, invitations() waits on the list's view model for a successful load with settings,
 * and openInvitationForm() chains sign-in, home, list and form. The main test counts invitations
 * before sending a two-visitor form, then expects one more, opens the newest and cancels it; the
 * others check clearing a visitor's email and the date and time pickers under an Arabic default
 * locale. As the backend lasts for the class, counts are taken relative to what earlier tests
 * left.
 */
package com.dalteza.fusionapplication.feature.vms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.VmsInvitationDetailsBinding;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.data.model.response.vms.InvitationStatus;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsFragment;
import androidx.lifecycle.ViewModelProvider;
import app.invitation.InvitationAdapterItem;
import app.network.Resource;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.ConfirmationFragment;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet;
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectViewModel;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationListFragment;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationsViewModel;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestFragment;
import com.london.fenchurch.R;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import app.binding.VisitorDetailsBinding;
import app.binding.VmsRequestBinding;

/** Visitors through the real app: the request form sends an invitation of two visitors the stand-in stores, the invitation list loads it back, its details show them and cancel it. */
@RunWith(RobolectricTestRunner.class)
public class VmsScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /**
     * Polls until the last fragment in the manager is of the given type and returns it cast; a
     * matching fragment under another one does not count.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws InterruptedException {
        return AppStart.await(() -> {
            List<Fragment> shown = main.getSupportFragmentManager().getFragments();
            Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return type.isInstance(top) ? type.cast(top) : null;
        });
    }

    /** The invitations the list's view model holds once its load is in. */
    private static List<InvitationAdapterItem> invitations(VmsInvitationListFragment list) throws InterruptedException {
        assertNotNull("the list never showed", AppStart.await(list::getView));
        // The provider is given the list fragment as owner, so it hands back the view model scoped
        // to that fragment.
        VmsInvitationsViewModel viewModel = new ViewModelProvider(list).get(VmsInvitationsViewModel.class);
        // Only a Success whose data has non-null settings ends the wait; any other state, or a
        // Success without settings, keeps polling.
        Resource.Success<VmsInvitationsViewModel.VmsInfo> loaded = AppStart.await(() -> viewModel.getInfo().getValue() instanceof Resource.Success
                && ((Resource.Success<VmsInvitationsViewModel.VmsInfo>) viewModel.getInfo().getValue()).getData().getSettings() != null
                ? (Resource.Success<VmsInvitationsViewModel.VmsInfo>) viewModel.getInfo().getValue() : null);
        assertNotNull("the list never loaded", loaded);
        return loaded.getData().getInvitations();
    }

    /** Signs in and opens the invitation form from the visitors list, once its load is in. */
    private static VmsRequestBinding openInvitationForm() throws Exception {
        AppStart.signIn();
        // A new MainActivity is built and set up after sign-in, as a fresh app start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shown(main, HomeFragment.class));
        VmsInvitationListFragment list = VmsInvitationListFragment.newInstance("Visitors");
        list.display(main);
        // The list's load must be in before its create button is used.
        invitations(list);
        // createNewBtn wraps the button; the click goes to its inner button view.
        list.requireView().findViewById(R.id.createNewBtn).findViewById(R.id.button).performClick();
        return VmsRequestBinding.bind(shown(main, VmsRequestFragment.class).requireView());
    }

    @Test
    public void anInvitationOfTwoVisitorsSentFromTheFormIsListedShownAndCancelled() throws Exception {
        AppStart.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shown(main, HomeFragment.class)); // the start screen first, as a user opens visitors from it
        VmsInvitationListFragment list = VmsInvitationListFragment.newInstance("Visitors");
        list.display(main);
        // The count before sending, compared after the new invitation is listed.
        int before = invitations(list).size();

        list.requireView().findViewById(R.id.createNewBtn).findViewById(R.id.button).performClick();
        VmsRequestFragment form = shown(main, VmsRequestFragment.class);
        VmsRequestBinding binding = VmsRequestBinding.bind(form.requireView());
        assertSame(binding.container, binding.visitorDetailsView.getParent()); // the visitor sections' container, not the toolbar's
        binding.floorNumberField.findViewById(R.id.inputView).performClick(); // a tap lands on the field's input
        MultiSelectBottomSheet sheet = shown(main, MultiSelectBottomSheet.class);
        // The first selectable in the sheet's view model is replaced with one marked selected, set
        // directly rather than by tapping its checkbox.
        new ViewModelProvider(sheet).get(MultiSelectViewModel.class).getSelectables().set(0, new MultiSelectBottomSheet.Selectable("3", "Level 3", true)); // its box ticked
        sheet.requireView().findViewById(R.id.selectBtn).performClick();
        assertEquals("Level 3", ((TextView) binding.floorNumberField.findViewById(R.id.inputView)).getText().toString()); // the field shows the floors chosen
        // Arrival and departure are set as strings in the formats the fields hold: "yyyy-MM-dd
        // HH:mm" and "HH:mm".
        binding.arrivalField.setValue(new FormFieldValue.StringValue("2026-12-15 09:00"));
        binding.singleDepartureField.setValue(new FormFieldValue.StringValue("17:00"));
        // The first visitor's section is the first child of visitorDetailsView.
        VisitorDetailsBinding visitor = VisitorDetailsBinding.bind(binding.visitorDetailsView.getChildAt(0));
        visitor.nameField.setText("Ann Lee");
        visitor.emailField.setText("ann@example.com");
        visitor.companyField.setText("Acme");
        binding.submitBtn.findViewById(R.id.addBtn).performClick(); // a second visitor
        // The added visitor section is the last child of the form's container, and its first child
        // holds that visitor's fields.
        ViewGroup second = (ViewGroup) binding.container.getChildAt(binding.container.getChildCount() - 1);
        visitor = VisitorDetailsBinding.bind(second.getChildAt(0));
        visitor.nameField.setText("Ben Okafor");
        visitor.emailField.setText("ben@example.com");
        visitor.companyField.setText("Acme");
        binding.termsView.setChecked(true);
        // The terms are ticked on the line before, then the form is sent, which should show the
        // confirmation screen.
        binding.submitBtn.findViewById(R.id.button).performClick();
        assertNotNull("no confirmation", shown(main, ConfirmationFragment.class));

        VmsInvitationListFragment again = VmsInvitationListFragment.newInstance("Visitors");
        again.display(main);
        List<InvitationAdapterItem> after = invitations(again);
        assertEquals(before + 1, after.size());
        // The list shows the stored start as date and time separated by a comma and space.
        assertEquals("2026-12-15, 09:00", after.get(after.size() - 1).getStartDate());

        RecyclerView rows = again.requireView().findViewById(R.id.invitationsRecyclerView);
        Screens.row(rows, after.size() - 1).performClick(); // the row as laid out on the screen
        VmsInvitationDetailsFragment details = shown(main, VmsInvitationDetailsFragment.class);
        VmsInvitationDetailsBinding shownDetails = VmsInvitationDetailsBinding.bind(AppStart.await(details::getView));
        assertEquals(2, shownDetails.contentContainer.getChildCount()); // a card for each visitor
        shownDetails.cancelButton.findViewById(R.id.button).performClick();
        // The modal's call-to-action confirms the cancellation.
        shown(main, CbreModalDialog.class).requireView().findViewById(R.id.modalCtaBtn).performClick();
        assertNotNull("the details never closed", shown(main, VmsInvitationListFragment.class));
        VmsInvitationListFragment reloaded = VmsInvitationListFragment.newInstance("Visitors");
        reloaded.display(main);
        List<InvitationAdapterItem> last = invitations(reloaded);
        // A reloaded list shows the newest invitation, the one just made, as cancelled.
        assertEquals(InvitationStatus.CANCELED, last.get(last.size() - 1).getStatus());
    }

    @Test
    public void aVisitorsEmailTypedAndDeletedLeavesTheFieldEmpty() throws Exception {
        VmsRequestBinding binding = openInvitationForm();
        VisitorDetailsBinding visitor = VisitorDetailsBinding.bind(binding.visitorDetailsView.getChildAt(0));
        visitor.emailField.setText("ann@example.com");
        visitor.emailField.setText(""); // deleted again
        // The value is the message, so a failure shows what the field kept after the text was
        // cleared.
        assertTrue(String.valueOf(visitor.emailField.getValue()), visitor.emailField.getValue().isEmpty());
    }

    @Test
    public void onAPhoneInArabicTheArrivalAndDepartureTimesPickedAreKeptAsHoursAndMinutes() throws Exception {
        // The default locale is saved here and restored in finally, so later tests run with it.
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("ar")); // its digits are not 0-9
        try {
            VmsRequestBinding binding = openInvitationForm();
            Calendar day = Calendar.getInstance();
            // Moves at least one day ahead and skips weekends: from a Friday it steps to Saturday,
            // then Sunday, and stops on Monday.
            do day.add(Calendar.DAY_OF_YEAR, 1); while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);

            binding.arrivalField.getChildAt(1).performClick(); // its input: the day, then the time
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Year, month and day all come from the same Calendar, so its zero-based month is what
            // updateDate expects.
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the button's click goes through the dialog's handler
            // Confirming the date opens a time picker, which is now the latest dialog.
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(9, 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // %tF under Locale.ROOT gives the day as yyyy-MM-dd in 0-9 digits, so the check is
            // that the field kept ASCII digits even with the Arabic default locale.
            assertEquals(new FormFieldValue.StringValue(String.format(Locale.ROOT, "%tF 09:30", day)), binding.arrivalField.getValue());

            // Departure on one day has only a time picker, so the latest dialog is a
            // TimePickerDialog directly.
            binding.singleDepartureField.getChildAt(1).performClick();
            time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(17, 0);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new FormFieldValue.StringValue("17:00"), binding.singleDepartureField.getValue());
        } finally {
            Locale.setDefault(phone);
        }
    }
}
