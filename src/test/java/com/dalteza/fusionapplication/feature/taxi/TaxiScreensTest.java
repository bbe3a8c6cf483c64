/*
 * Exercises the taxi screens under Robolectric against a backend started once for the class. One
 * test covers the stands list and a stand's stream page. The other drives the map screen through
 * proxies of the map service interfaces. mapService builds those proxies, and each call they
 * receive records its first argument in mapListeners under the method name, so the test can fetch
 * the listeners the screen registered and call them as the map would. The map test installs the
 * factory proxies before opening the screen, then hands the screen a GoogleMap built over a proxy
 * delegate.
 */
package com.dalteza.fusionapplication.feature.taxi;

import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.listed;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.openMenu;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.row;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import com.dalteza.fusionapplication.feature.Screens;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import android.webkit.WebView;
import android.widget.TextView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.london.fenchurch.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taxis through the real app against the stand-in: the stands list and a stand's stream, the map screen's overview, a stand focused and the banner's levels. */
@RunWith(RobolectricTestRunner.class)
public class TaxiScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void theStandsAreListedAndATapOpensTheStandsStream() throws Exception {
        // The first row must be the Fenchurch St rank, with its taxi count and its waiting count
        // each written as a sentence in its own view.
        MainActivity main = openMenu("taxi_service");
        TaxisFragment stands = shown(main.getSupportFragmentManager(), TaxisFragment.class);
        View first = row(listed(stands, R.id.taxiRecyclerView, 2), 0);
        assertEquals("Fenchurch St rank", ((TextView) first.findViewById(R.id.location_name)).getText().toString());
        assertEquals("3 taxis at the stand", ((TextView) first.findViewById(R.id.image_status)).getText().toString());
        assertEquals("1 people waiting", ((TextView) first.findViewById(R.id.section_header)).getText().toString());

        // Tapping the row opens the stream screen. shadowOf reports the last URL handed to its
        // WebView without any network load, which is enough to check the stand's stream address.
        first.performClick();
        TaxiWebViewFragment stream = shown(main.getSupportFragmentManager(), TaxiWebViewFragment.class);
        WebView page = stream.requireView().findViewById(R.id.webView);
        assertEquals("https://fenchurch.example/streams/rank-1", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The device's map service, which Robolectric has not: every call answers nothing (a zero, or
     * another such stand-in for an interface), and what each call was handed is kept by method name.
     */
    private static final Map<String, Object> mapListeners = new HashMap<>();

    /**
     * mapListeners is static and keyed by method name, so a later call overwrites an earlier one
     * of the same name and entries persist across tests in the class.
     */
    @SuppressWarnings("unchecked")
    private static <T> T mapService(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // A call with no arguments, or with a null first argument, stores the Method itself,
            // so the name still maps to a non-null value and a wait on it can see the call
            // happened.
            mapListeners.put(method.getName(), args == null || args[0] == null ? method : args[0]);
            // Primitive returns are answered with a boxed zero or false, because a proxy handler
            // that returns null for a primitive return type throws NullPointerException.
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            // An interface return gets another recording proxy, so calls chained on the result
            // keep working; any other object type, String for example, gets null.
            return r.isInterface() ? mapService(r) : null;
        });
    }

    @Test
    public void theMapScreenShowsTheStandsOverviewAndFiltersByAStandsStatus() throws Exception {
        // Installed before the screen opens, so anything the screen builds through these static
        // factories reaches a proxy from the start.
        CameraUpdateFactory.zza(mapService(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(mapService(com.google.android.gms.internal.maps.zze.class));
        MainActivity main = openMenu("old_taxi_service");
        TaxiFragment taxi = shown(main.getSupportFragmentManager(), TaxiFragment.class);
        // The listeners the screen registers on this map go through the proxy delegate and land in
        // mapListeners.
        taxi.onMapReady(new GoogleMap(mapService(IGoogleMapDelegate.class))); // as the map service hands it in
        // A recorded addMarker shows at least one stand was drawn; it is awaited because the
        // stands can arrive after the map is ready.
        assertNotNull("no stands on the map", AppStart.await(() -> mapListeners.get("addMarker")));
        Object click = mapListeners.get("setOnMapClickListener");
        // getMethod finds the public onMapClick on the recorded listener. setAccessible is still
        // needed, because the listener's own class may not be public and invoke would then be
        // refused.
        java.lang.reflect.Method tap = click.getClass().getMethod("onMapClick", LatLng.class);
        tap.setAccessible(true);
        tap.invoke(click, new LatLng(51.51, -0.08)); // a tap on the map

        RecyclerView overview = taxi.requireView().findViewById(R.id.bottom_list);
        // The overview's adapter must exist and hold items before it is scanned.
        assertNotNull("no overview", AppStart.await(() -> overview.getAdapter() != null && overview.getAdapter().getItemCount() > 0 ? overview : null));
        View busy = null;
        // The scan stops at the first row named Aldgate rank; rows without a location_name view
        // are skipped rather than failing the scan.
        for (int i = 0; i < overview.getAdapter().getItemCount() && busy == null; i++) {
            View item = Screens.row(overview, i); // laid out as on the screen
            TextView name = item.findViewById(R.id.location_name);
            if (name != null && "Aldgate rank".contentEquals(name.getText())) busy = item;
        }
        assertNotNull("Aldgate rank not in the overview", busy);
        // Tapping the busy stand opens the detail layout, filtered to the stands in that stand's
        // state.
        busy.performClick();
        View filter = taxi.requireView().findViewById(R.id.location_detail_layout);
        assertEquals(View.VISIBLE, filter.getVisibility());
        RecyclerView stands = filter.findViewById(R.id.location_list);
        assertEquals(1, stands.getAdapter().getItemCount()); // the one very busy stand
        // Screens.texts lists every text in the row in order, so this fixes both the wording and
        // the order: label, name, area, then the two counts with their captions.
        assertEquals("[Taxi stand, Aldgate rank, Aldgate, 0, taxis at the stand, 6, people waiting]", Screens.texts(row(stands, 0)).toString());
        // The adapter count says nothing about layout, so the list's first laid-out child is
        // awaited before any widths are read.
        View card = AppStart.await(() -> stands.getChildCount() > 0 ? stands.getChildAt(0) : null); // as laid out on the screen
        View taxis = card.findViewById(R.id.taxi_filter_progress_view).findViewById(R.id.taxi_state_progress);
        View people = card.findViewById(R.id.people_filter_progress_view).findViewById(R.id.taxi_state_progress);
        // Bar widths exist only after layout, so the people bar's fill is awaited first. Six
        // waiting must fill it to its container's full width, and zero taxis must leave the taxi
        // fill at width 0.
        assertNotNull("the people bar stays empty", AppStart.await(() -> people.findViewById(R.id.progress_bar).getWidth() > 0 ? people : null));
        assertEquals("six waiting fill the people bar", people.getWidth(), people.findViewById(R.id.progress_bar).getWidth());
        assertEquals("no taxi, yet the taxi bar shows some", 0, taxis.findViewById(R.id.progress_bar).getWidth());

        // back to the overview; the banner's idle level lists the quiet stand
        filter.findViewById(R.id.general_view).performClick();
        ViewGroup banner = taxi.requireView().findViewById(R.id.taxi_banner);
        // Every banner child whose texts include the idle label is tapped; the loop does not stop
        // at the first match.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Screens.texts(banner.getChildAt(i)).contains(main.getString(R.string.taxi_idle_text))) banner.getChildAt(i).performClick();
        }
        // The same stands list is read again: after the idle level is chosen it must hold only the
        // Fenchurch St rank.
        assertEquals(1, stands.getAdapter().getItemCount());
        assertEquals("Fenchurch St rank", ((TextView) row(stands, 0).findViewById(R.id.location_name)).getText().toString());
    }
}
