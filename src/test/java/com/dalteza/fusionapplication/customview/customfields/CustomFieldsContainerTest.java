/*
 * Checks CustomFieldsContainer with a BackendServer that is started once for the whole class. Each
 * test fetches the client theme over HTTP and stores it in the app's config, builds a
 * FragmentActivity, and hands the container a list of CustomField definitions. It then reads the
 * answers back through validateFields and getData. The first test covers an empty required field
 * that blocks and the mapping of answers to capture fields. The second ticks check boxes on screen
 * and reads back the ticked options.
 */
package com.dalteza.fusionapplication.customview.customfields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldAttributes;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldOption;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldOptionSetting;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldSettings;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import app.forms.capture.CaptureFieldsMapper;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.managers.ApiResponseParser;
import com.london.fenchurch.dev.server.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import kotlin.Pair;

/** The capture fields of a concierge request, an offer or a booking: required answers, then the values sent. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldsContainerTest {
    /**
     * Shared by both tests. loadTheme reads its base URL from the system property named by
     * BASE_URL_PROPERTY, which must hold this server's address by the time a test runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The app's preferences are encrypted with a device key, made before the app starts.
        devicestandin.AndroidKeyStoreStandIn.install();
        server = BackendServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** The fields draw in the client's theme, fetched from the backend as the start-up does. */
    private static void loadTheme() throws Exception {
        Request request = new Request.Builder().url(System.getProperty(BackendServer.BASE_URL_PROPERTY)
                + "api.php?payload={\"action\":\"getClientTheme\",\"buildingid\":\"\"}").build();
        // The try-with-resources block closes the response once its body has been read as a string
        // and parsed into the theme kept by the app's config. Each test loads the theme again
        // because each test runs with a new Application.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
            app.getCbreConfig().setTheme(ApiResponseParser.parseTheme(response.body().string(), app));
        }
    }

    @Test
    public void anEmptyRequiredFieldBlocksAndTheAnswersAreSentById() throws Exception {
        loadTheme();
        // setup() takes the activity through create, start and resume, so fields can be attached
        // through its fragment manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(com.london.fenchurch.R.style.AppTheme);
        CustomFieldsContainer container = new CustomFieldsContainer(activity);
        // The type is null and the first settings flag is set. The test treats this as a required
        // single-line text field, as the later cast to SingleLineTextFormFieldView shows.
        CustomField name = new CustomField("name", null, "Name",
                new CustomFieldAttributes(null, new CustomFieldSettings(true, null)));
        // A select with one option, Large, whose setting carries a price, a currency and a final
        // true. The test never touches it, yet getData reports it as chosen.
        CustomField size = new CustomField("size", CustomFieldType.SELECT, "Size",
                new CustomFieldAttributes(Collections.singletonList(new CustomFieldOption("Large",
                        new CustomFieldOptionSetting("2.50", "GBP", null, true))), new CustomFieldSettings(false, null)));
        container.setupFields(activity.getSupportFragmentManager(), Arrays.asList(name, size), "£");

        // Validation fails on the first empty required field and hands back that field's view.
        // Here that is child 0, the name field, which comes first in the list.
        Pair<Boolean, View> blocked = container.validateFields();
        assertFalse(blocked.getFirst());
        assertSame(container.getChildAt(0), blocked.getSecond());

        ((SingleLineTextFormFieldView) container.getChildAt(0)).setText("Ada");
        assertTrue(container.validateFields().getFirst());
        // The map is keyed by each field's id. Text gives a StringValue, and the select gives its
        // label paired with 1.
        HashMap<String, Object> data = container.getData();
        assertEquals(new FormFieldValue.StringValue("Ada"), data.get("name"));
        assertEquals(new FormFieldValue.SelectionValue(new Pair<>("Large", 1)), data.get("size"));

        // Each answer becomes one capture field, so two answers give two entries.
        ArrayList<CaptureFieldsModel> sent = CaptureFieldsMapper.toCaptureFields(data);
        assertEquals(2, sent.size());
    }

    @Test
    public void aCheckBoxFieldKeepsEveryOptionTicked() throws Exception {
        loadTheme();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomFieldsContainer container = new CustomFieldsContainer(activity);
        // Neither option's setting has a price or currency; each carries only a third value, 1 or
        // 2, and ends in false. Neither box is ticked until it is clicked.
        CustomField sport = new CustomField("sport", CustomFieldType.CHECKBOX, "Sport", new CustomFieldAttributes(Arrays.asList(
                new CustomFieldOption("Cycling", new CustomFieldOptionSetting(null, null, "1", false)),
                new CustomFieldOption("Running", new CustomFieldOptionSetting(null, null, "2", false))), new CustomFieldSettings(false, null)));
        container.setupFields(activity.getSupportFragmentManager(), Collections.singletonList(sport), null);
        activity.setContentView(container); // on screen, where its boxes report their ticks
        // findViewsWithText finds each box by its label and the first match is clicked, so each
        // option is ticked exactly once.
        for (String option : new String[] {"Cycling", "Running"}) {
            ArrayList<View> box = new ArrayList<>();
            container.findViewsWithText(box, option, View.FIND_VIEWS_WITH_TEXT);
            box.get(0).performClick();
        }
        // Both ticks survive. The list pairs each label with 1, in option order.
        assertEquals(new FormFieldValue.ListValue(Arrays.asList(new Pair<>("Cycling", 1), new Pair<>("Running", 1))), container.getData().get("sport"));
    }
}
