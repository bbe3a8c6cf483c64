package com.dalteza.fusionapplication.feature.subscription.details;

import static com.dalteza.fusionapplication.feature.ordering.BackendJobTest.await;
import static com.dalteza.fusionapplication.feature.ordering.BackendJobTest.hostApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.network.Resource;

import com.dalteza.fusionapplication.common.base.AndroidResourceProvider;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.repository.PaymentRepository;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import com.dalteza.fusionapplication.feature.ordering.BackendJobTest;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardViewModel;
import com.dalteza.fusionapplication.feature.payment.addcard.SetupDetails;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsViewModel;
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode;
import com.dalteza.fusionapplication.feature.winHms.LedgerTransactionsViewModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.london.fenchurch.dev.server.CardProvider;
import com.google.gson.JsonParser;

import dialog.DialogActionListener;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Payment cards, subscription details and the ledger, each from its view model or presenter with the real repository. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends BackendJobTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedCardsListTheUsersCardAndAddingOneStartsTheProvidersSetUp() throws Exception {
        ManageCardsViewModel cards = new ManageCardsViewModel(new AndroidResourceProvider(app()), new AppPreferences(app()), new PaymentRepository(hostApi()));
        cards.loadCards(CardEditMode.SELECT);
        await(() -> !(cards.getGetCardsState().getValue() instanceof Resource.Loading));
        Resource<?> listed = cards.getGetCardsState().getValue();
        assertTrue(String.valueOf(listed), listed instanceof Resource.Success);
        assertEquals(1, ((java.util.List<?>) ((Resource.Success<?>) listed).getData()).size());
        assertEquals("1", new AppPreferences(app()).getCardId());

        AddCardViewModel add = new AddCardViewModel(new PaymentRepository(hostApi()));
        add.createPaymentMethod();
        await(() -> !(add.getState().getValue() instanceof Resource.Loading));
        Resource<?> setup = add.getState().getValue();
        assertTrue(String.valueOf(setup), setup instanceof Resource.Success);
        SetupDetails details = (SetupDetails) ((Resource.Success<?>) setup).getData();

        // The provider answers unpaid: the set-up never gets a card, so confirming it saves none.
        add.confirmPaymentMethod(details.getId());
        await(() -> !(add.getState().getValue() instanceof Resource.Loading));
        assertTrue(String.valueOf(add.getState().getValue()), add.getState().getValue() instanceof Resource.Failure);
    }

    @Test
    public void subscriptionDetailsCancelTheSubscription() throws Exception {
        CardProvider.approveCharges(true);
        post("{\"action\":\"putServices\",\"serviceid\":\"2\",\"plan_id\":\"7\",\"card_id\":\"1\"}");
        CardProvider.approveCharges(false);
        SubscriptionDetails details = new SubscriptionDetails();
        details.subscriptionId = JsonParser.parseString(post("{\"action\":\"subscriptionList\",\"subscription_status\":\"active\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("subscription_id").getAsInt();
        details.cardId = "1";

        Map<String, Object[]> calls = new HashMap<>();
        SubscriptionDetailsView view = (SubscriptionDetailsView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SubscriptionDetailsView.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    return null;
                });
        SubscriptionDetailsModel model = new SubscriptionDetailsModel(details, new BuildingDataModel(), new SubscriptionRepository(), new PaymentRepository(hostApi()));
        SubscriptionDetailsPresenter presenter = new SubscriptionDetailsPresenter(view, model);
        model.setListener(presenter);
        presenter.requestCancel(details);
        ((DialogActionListener) calls.get("showCancelConfirmDialog")[0]).onPositiveClick(null, 0);
        await(() -> calls.containsKey("updateSubscriptionDetails") || calls.containsKey("hideLoading"));
        SubscriptionDetails cancelled = (SubscriptionDetails) calls.get("updateSubscriptionDetails")[0];
        assertEquals(SubscriptionRepository.SubscriptionStatus.CANCELLED, cancelled.subscriptionStatus);
        assertTrue(calls.containsKey("disableCreditCardChange"));
    }

    @Test
    public void ledgerListsTheUsersCharges() throws Exception {
        CardProvider.approveCharges(true);
        post("{\"action\":\"putServices\",\"serviceid\":\"2\",\"plan_id\":\"7\",\"card_id\":\"1\"}");
        CardProvider.approveCharges(false);
        WinHmsLedgerResponse[] reply = new WinHmsLedgerResponse[1];
        String[] error = new String[1];
        new WinHmsRepository().fetchLedger(new ResponseCallback<WinHmsLedgerResponse>() {
            public void onSuccess(WinHmsLedgerResponse data) { reply[0] = data; }
            public void onError(app.network.ErrorResponse e) { error[0] = String.valueOf(e.message); }
        }, "1");
        await(() -> reply[0] != null || error[0] != null);

        AppUiUtils.getAppSession(app()).setTheme(new ThemeModel());
        BuildingDataModel building = new BuildingDataModel();
        building.currencySymbol = "£";
        LedgerTransactionsViewModel ledger = new LedgerTransactionsViewModel();
        ledger.load(reply[0], building, app().getResources(), app());
        // Each date the user was charged on: its header, then a card of that day's charges.
        assertTrue(ledger.items.get(0) instanceof com.dalteza.fusionapplication.feature.winHms.LedgerTransactionsDateAdapterItem);
        assertTrue(ledger.items.get(1) instanceof com.dalteza.fusionapplication.feature.winHms.LedgerTransactionsAdapterItem);
        assertEquals(app().getString(com.london.fenchurch.R.string.balance_outstanding), ledger.getBalanceLabel());
    }

    /** CommonPaymentFragment's pay now for a concierge request: the request as the fragment parses it, with the chosen card. */
    @Test
    public void payingAConciergeRequestNowChargesTheCardAndADeclinedCardFails() throws Exception {
        String[] declined = payNow();
        assertTrue(String.valueOf(declined[1]), String.valueOf(declined[1]).contains("declined"));
        CardProvider.approveCharges(true);
        String[] paid = payNow();
        CardProvider.approveCharges(false);
        assertTrue(String.valueOf(paid[1]), paid[0] != null && paid[0].contains("requested"));
    }

    private static String[] payNow() throws Exception {
        com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest request = new com.google.gson.Gson().fromJson("{\"serviceId\":\"1\",\"name\":\"Demo\"}",
                com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest.class);
        request.paymentTiming = "pay_now";
        request.cardId = Integer.parseInt("1");
        String[] reply = new String[2];
        new com.dalteza.fusionapplication.data.repository.ServiceRequestRepository().putServices(request, new ResponseCallback<Object>() {
            public void onSuccess(Object data) { reply[0] = new com.google.gson.Gson().toJson(data); }
            public void onError(app.network.ErrorResponse e) { reply[1] = String.valueOf(e.message); }
        });
        await(() -> reply[0] != null || reply[1] != null);
        return reply;
    }

    /** A plain backend call as the user, to set up what the screen under test reads. */
    private static String post(String payload) throws Exception {
        Request request = new Request.Builder().url(AppConsts.baseUrl + "api.php")
                .header("Authorization", "demo-user-key").post(new FormBody.Builder().add("payload", payload).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
