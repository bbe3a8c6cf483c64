/*
 * Checks the building info tab pages against the backend's data: the tenant list, a key contact
 * whose e-mail starts a mail activity, the image gallery, the map page's arguments, and the single
 * floor plan. A last test checks FloorPlansViewModel directly with a hand-made repository. Each UI
 * test signs in, reaches home through HomeJobsTest.home, starts the building_info action, and
 * waits for the wanted page among FragmentBuildingInfo's child fragments. The backend starts once
 * per class, and screens are closed after each test.
 */
package com.dalteza.fusionapplication.feature.buildinginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.buildinginfo.amenities.FragmentGallery;
import com.dalteza.fusionapplication.feature.buildinginfo.contacts.FragmentLeasing;
import com.dalteza.fusionapplication.feature.buildinginfo.directory.FragmentAbout;
import com.dalteza.fusionapplication.feature.buildinginfo.floorplans.FloorPlansFragment;
import com.dalteza.fusionapplication.feature.buildinginfo.map.FragmentMap;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.home.HomeJobsTest;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;
import app.network.Resource;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanResponse;
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanType;
import com.dalteza.fusionapplication.data.repository.FloorPlanRepository;
import com.dalteza.fusionapplication.feature.buildinginfo.floorplans.FloorPlansViewModel;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import plans.PlanItem;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The building info tabs the stand-in lists, each as its page shows it. */
@RunWith(RobolectricTestRunner.class)
public class BuildingInfoJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @After
    public void close() {
        // Teardown goes through a new HomeJobsTest instance, so screens are closed here exactly as
        // that class closes them.
        new HomeJobsTest().close();
    }

    /**
     * Set by page. The e-mail test reads it afterwards for the package manager and the started
     * activity, so page must run before those steps.
     */
    private MainActivity main;

    /** The page of the given type once building info, opened from the menu, has built its tabs. */
    private <T extends Fragment> T page(Class<T> type) throws Exception {
        main = HomeJobsTest.home(AppStart.signIn());
        assertNotNull(Screens.shown(main, HomeFragment.class));
        // The action is started with a null menu item and a null third argument, rather than
        // through Screens.open.
        main.startFragmentOnAction("building_info", null, null);
        FragmentBuildingInfo info = Screens.shown(main, FragmentBuildingInfo.class);
        // The wait takes the first child fragment of the type that already has a view, so the
        // returned page can be used with requireView.
        T page = AppStart.await(() -> info.getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).filter(f -> f.getView() != null).findFirst().orElse(null));
        assertNotNull("no " + type.getSimpleName(), page);
        return page;
    }

    private static View row(Fragment page, int list, int count) throws InterruptedException {
        RecyclerView rows = page.requireView().findViewById(list);
        // The wait passes only when the adapter exists, holds exactly count items and has at least
        // one child laid out. The first child is row 0 while the list sits at its top. A list that
        // settles on another count never passes, and assertNotNull fails.
        assertNotNull(AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && rows.getChildCount() > 0 ? rows : null));
        return rows.getChildAt(0);
    }

    @Test
    public void aboutListsTheTenantsOfTheBuilding() throws Exception {
        // The about list must hold exactly two tenants; only the first row's name is checked.
        View tenant = row(page(FragmentAbout.class), R.id.rvAbout, 2);
        assertEquals("Acme Ltd", ((TextView) tenant.findViewById(R.id.tvTenantName)).getText().toString());
    }

    @Test
    public void aKeyContactsEmailOpensTheMailApp() throws Exception {
        View contact = row(page(FragmentLeasing.class), R.id.rvKeyContacts, 1);
        assertEquals("Floor 5", ((TextView) contact.findViewById(R.id.tvContactInfo)).getText().toString());
        // The intent comes from the same AppUiUtils call the app uses, and a ResolveInfo is
        // registered for that intent, so it resolves to an activity. The click must then start an
        // intent with the same mailto data.
        Intent mail = AppUiUtils.createEmailIntent("pat@fenchurch.example");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, mailApp); // a device with a mail app
        contact.findViewById(R.id.vEmailAddress).performClick();
        // getNextStartedActivity returns null when nothing was started, so a click that did
        // nothing fails at assertNotNull.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(mail.getData(), started.getData());
    }

    @Test
    public void theGalleryShowsTheBuildingsImages() throws Exception {
        // The whole assertion sits in row: exactly two images in the adapter and a laid-out first
        // row.
        row(page(FragmentGallery.class), R.id.rvImage, 2);
    }

    /**
     * The map itself is Google Play services' SupportMapFragment, which draws only on a device with
     * the services app; under Robolectric the test stops at the place the map page is handed.
     */
    @Test
    public void theMapPageGetsTheBuildingsPlace() throws Exception {
        // The BuildingInfoModel is read from the page's arguments under its class name as the key.
        // Reading it needs no map to be drawn.
        BuildingInfoModel place = page(FragmentMap.class).requireArguments().getParcelable(BuildingInfoModel.class.getName());
        assertEquals("51.5113", place.lat);
        assertEquals("-0.0823", place.lng);
        assertEquals("1 Fenchurch Street", place.address);
    }

    @Test
    public void floorPlansShowTheBuildingsOnePlan() throws Exception {
        FloorPlansFragment plans = page(FloorPlansFragment.class);
        TextView floor = plans.requireView().findViewById(R.id.singleFloorLabel);
        // The label stays empty until the plans arrive, so the wait polls for non-empty text. With
        // exactly one plan, the label is visible and the selection container is GONE.
        assertNotNull(AppStart.await(() -> floor.getText().length() > 0 ? floor : null)); // the plans have come
        assertEquals(View.VISIBLE, floor.getVisibility());
        assertEquals("Level 3", floor.getText().toString());
        assertEquals(View.GONE, plans.requireView().findViewById(R.id.selectionContainer).getVisibility());
    }

    @Test
    public void onlyDefaultPlansWithAnImageAreListed() {
        // The repository calls onSuccess inside getFloorPlans itself, and the test reads getPlans
        // right after loadFloorPlans without waiting. Of the three plans, the second has a null
        // type and the third a null image URL, so only "Level 3" remains as a PlanItem. A value
        // that is not a Resource.Success makes the cast throw ClassCastException.
        FloorPlansViewModel viewModel = new FloorPlansViewModel(new FloorPlanRepository() {
            @Override
            public void getFloorPlans(ResponseCallback<List<FloorPlanResponse>> callback) {
                callback.onSuccess(Arrays.asList(new FloorPlanResponse("Level 3", "http://plans/3.png", FloorPlanType.DEFAULT),
                        new FloorPlanResponse("Comfort L3", "http://plans/c3.png", null), new FloorPlanResponse("Level 5", null, FloorPlanType.DEFAULT)));
            }
        });
        viewModel.loadFloorPlans();
        assertEquals(Arrays.asList(new PlanItem("Level 3", "http://plans/3.png")),
                ((Resource.Success<List<PlanItem>>) viewModel.getPlans().getValue()).getData());
    }
}
