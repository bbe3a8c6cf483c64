/*
 * Gson parses a VendorDetail whose opening hours name only Monday (7:00 to 17:30) and Tuesday
 * (0:00 to 24:00). showVendorDetails then passes its rows to a view that collects them into a
 * list. There must be seven rows, Monday first and Sunday last. Monday's hours must include its
 * closing time, 0:00 to 24:00 must show the open-twenty-four-hours text, and Wednesday, absent
 * from the JSON, must show the closed text. Day names and hour texts are compared with the app's
 * string resources, not with literals.
 */
package vendorinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dalteza.fusionapplication.common.base.ResourceProvider;
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail;
import com.google.gson.Gson;
import com.london.fenchurch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import availability.VendorAvailability;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorDetailsPresenterTest {

    @Test
    public void vendorDetailsListEveryDayWithItsHours() {
        Context context = RuntimeEnvironment.getApplication();
        // Only plain and formatted strings come from the app's resources; plurals give an empty
        // string and colours give 0.
        ResourceProvider resources = new ResourceProvider() {
            public String getFormattedString(int id, Object... args) { return context.getString(id, args); }
            public String getPluralFormattedString(int id, int count, Object... args) { return ""; }
            public String getString(int id) { return context.getString(id); }
            public int getColor(int id) { return 0; }
        };
        VendorDetail detail = new Gson().fromJson("{\"opening_hours\": {"
                + "\"monday\": {\"open\": \"7:00\", \"close\": \"17:30\"},"
                + "\"tuesday\": {\"open\": \"0:00\", \"close\": \"24:00\"}}}", VendorDetail.class);
        List<VendorAvailability> rows = new ArrayList<>();

        // The first argument receives the presenter's rows, which are appended to rows; the third
        // argument is null in this test.
        new VendorDetailsPresenter(rows::addAll, resources, null).showVendorDetails(detail);

        assertEquals(7, rows.size());
        assertEquals(context.getString(R.string.monday), rows.get(0).getDay());
        assertTrue(rows.get(0).getHours().contains("17:30"));
        assertEquals(context.getString(R.string.open_twenty_four_hours), rows.get(1).getHours());
        // Wednesday has no entry in the JSON, so a day with no hours is listed as closed rather
        // than left out.
        assertEquals(context.getString(R.string.common_closed), rows.get(2).getHours());
        assertEquals(context.getString(R.string.sunday), rows.get(6).getDay());
    }
}
