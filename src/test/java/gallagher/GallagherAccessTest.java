/*
 * Robolectric tests of the building-access registration flow, each run against its own
 * AccessCloudStandIn server that is started before and stopped after every test. The key store is
 * installed once for the class, before either test. The first test shows that, for a building
 * flagged for this access, GallagherManager.createFragment gives the invitation screen before
 * registration and the credentials screen after a successful one. It then shows that the
 * credentials view model lists the new card. The second test shows that a code the server never
 * issued ends in a Failure carrying the app's registration-failed text.
 */
package gallagher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.dalteza.fusionapplication.common.base.AppContextHolder;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsFragment;
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsViewModel;
import com.dalteza.fusionapplication.feature.gallagher.invitation.GallagherInvitationFragment;
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationViewModel;
import com.london.fenchurch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import accesscloud.AccessCloudStandIn;
import adapter.ItemBinder;
import app.mobileaccess.MobileAccessCardItem;
import app.network.Resource;
import devicestandin.AndroidKeyStoreStandIn;

/** gallagher_building_access: invitation screen, registration with the invitation code, then the credentials list. */
@RunWith(RobolectricTestRunner.class)
public class GallagherAccessTest {
    /**
     * Replaced for every test by start and stopped by stop, so a test sees only the invitations it
     * issued itself.
     */
    AccessCloudStandIn cloud;

    @BeforeClass
    public static void keyStore() {
        // Runs once, before any test of the class, because it is a static @BeforeClass method.
        AndroidKeyStoreStandIn.install();
    }

    @Before
    public void start() throws Exception {
        cloud = new AccessCloudStandIn().start();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void invitationRegistersACredentialThatTheListShows() throws Exception {
        CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
        // Both tests replace the signatures Robolectric reports for the app's own package with one
        // fixed signature before any registration starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        // The building goes into the app's config, and its tenant is what the card's subtitle must
        // show at the end.
        BuildingDataModel building = new BuildingDataModel();
        building.isGallagherUser = true;
        building.tenant = "Acme";
        app.getCbreConfig().setBuildingData(building);

        // With no registration yet, createFragment with a null second argument must give the
        // invitation screen.
        assertTrue(GallagherManager.createFragment(app, null) instanceof GallagherInvitationFragment);

        GallagherRegistrationViewModel registration = new GallagherRegistrationViewModel(ResourceProviderImpl.getInstance());
        // The code comes from an invitation this server has just issued, so the registration is
        // expected to succeed.
        registration.register(cloud.invite(7, "Fenchurch House", false).code);
        // Each round advances the main looper's clock 100 ms, running any tasks then due, and
        // sleeps 25 ms of real time so that background work can finish. The loop stops as soon as
        // the value is no longer Loading, or after 400 rounds: about 10 s of real time and 40 s of
        // looper time. A null value also ends the loop at once, because instanceof is false for
        // null.
        for (int i = 0; i < 400 && registration.getRegistration().getValue() instanceof Resource.Loading; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // If the value is not Success, the assertion message is its text, for example a Failure's.
        assertTrue(String.valueOf(registration.getRegistration().getValue()), registration.getRegistration().getValue() instanceof Resource.Success);
        // The same call now gives the credentials screen, so the screen createFragment returns
        // depends on the registration state.
        assertTrue(GallagherManager.createFragment(app, null) instanceof GallagherCredentialsFragment);

        GallagherCredentialsViewModel credentials = new GallagherCredentialsViewModel(ResourceProviderImpl.getInstance(), AppContextHolder.getInstance());
        credentials.startPolling();
        // Runs the main-looper tasks queued so far; the items must already be a Success, or the
        // cast below throws ClassCastException.
        shadowOf(Looper.getMainLooper()).idle();
        List<ItemBinder<?>> items = ((Resource.Success<List<ItemBinder<?>>>) credentials.getItems().getValue()).getData();
        // The first item must be a card whose title is the name passed to invite and whose
        // subtitle is the building's tenant.
        MobileAccessCardItem card = (MobileAccessCardItem) items.get(0);
        assertEquals("Fenchurch House", card.getTitle());
        assertEquals("Acme", card.getSubtitle());
    }

    @Test
    public void aCodeNobodyIssuedFailsWithTheRegistrationFailedMessage() throws Exception {
        CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        GallagherRegistrationViewModel registration = new GallagherRegistrationViewModel(ResourceProviderImpl.getInstance());
        // A code this test's server never issued; it goes through the same polling as the
        // successful case.
        registration.register("K7QM-2PXW-4R9T-ZBNC");
        for (int i = 0; i < 400 && registration.getRegistration().getValue() instanceof Resource.Loading; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // The cast throws ClassCastException unless the registration ended in Failure, for example
        // if it is still Loading after the 400 rounds.
        Resource.Failure<?> failure = (Resource.Failure<?>) registration.getRegistration().getValue();
        // The message is compared with the app's own string resource, so the check follows
        // whatever text the resource holds.
        assertEquals(app.getString(R.string.gallagher_registration_failed), failure.getThrowable().getMessage());
    }
}
