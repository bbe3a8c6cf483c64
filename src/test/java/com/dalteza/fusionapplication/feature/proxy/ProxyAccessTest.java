package com.dalteza.fusionapplication.feature.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;


import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import app.mobileaccess.MobileAccessCardItem;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsViewModel;
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import adapter.ItemBinder;
import app.network.Resource;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import devicestandin.AndroidKeyStoreStandIn;
import rallaro.standin.ProxyServer;

/** proxy_building_access from the menu: check user, e-mailed PIN sign-in, then the cards screen. */
@RunWith(RobolectricTestRunner.class)
public class ProxyAccessTest {
    static ProxyServer server;

    @BeforeClass
    public static void standIns() {
        AndroidKeyStoreStandIn.install();
        server = ProxyServer.start();
    }

    /** Idles the main looper until the SDK's answer (delivered on OkHttp's thread here) has come. */
    static void await(AtomicReference<Object> outcome) {
        for (int i = 0; i < 1000 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void pinSignInLeadsFromCheckUserToTheCard() {
        CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
        UserModel user = new UserModel();
        user.emailAddress = "alex@acme.example";
        user.firstName = "Alex";
        user.lastName = "Reed";
        BuildingDataModel building = new BuildingDataModel();
        building.tenant = "Acme";
        app.getCbreConfig().setUser(user);
        app.getCbreConfig().setBuildingData(building);
        Context context = app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        assertTrue(ProxyManager.createFragment(context) instanceof ProxyCheckUserFragment);

        // The registration screen asks for the e-mailed code, the authentication screen sends it.
        AtomicReference<Object> emailed = new AtomicReference<>();
        ProxyManager.INSTANCE.requestVerificationEmail(user.emailAddress, e -> { emailed.set(e); return null; }, () -> { emailed.set("sent"); return null; });
        await(emailed);
        assertEquals("sent", emailed.get());

        AtomicReference<Object> signedIn = new AtomicReference<>();
        ProxyManager.INSTANCE.authenticateWithPin(user.emailAddress, server.lastCodeFor(user.emailAddress),
                e -> { signedIn.set(e); return null; }, () -> { signedIn.set("signed in"); return null; });
        await(signedIn);
        assertEquals("signed in", signedIn.get());
        assertTrue(ProxyManager.createFragment(context) instanceof ProxyCardsFragment);

        ProxyCardsViewModel cards = new ProxyCardsViewModel(ResourceProviderImpl.getInstance(), app.getCbreConfig());
        cards.refresh();
        MobileAccessCardItem card = (MobileAccessCardItem) ((Resource.Success<ArrayList<ItemBinder<?>>>) cards.getCards().getValue()).getData().get(0);
        assertEquals("Alex Reed", card.getTitle());
        assertEquals("Acme", card.getSubtitle());
    }
}
