package co.rallaro.sdk.services;

import android.util.ArrayMap;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.Card;
import co.rallaro.sdk.api.HealthContact;
import co.rallaro.sdk.api.HealthTrace;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PresenceManager;
import co.rallaro.sdk.api.Trace;
import co.rallaro.sdk.util.Hex;

import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

import retrofit2.Callback;

/**
 * The ContactTracer is responsible for holding contact CHAPs and heuristic data,
 * and reporting contacts back to Proxy as traces.
 */
public class ContactTracer {

  /*
  * Trace interval is 3 minutes
  * */
  private static final int TRACE_INTERVAL_IN_MIN = 3;

  /**
   * One HealthContact per advertised name, with no entries ever removed here. ArrayMap is not
   * synchronized.
   */
  private final Map<String, HealthContact> contactMapByName = new ArrayMap<>();

  /**
   * Creates a new contact object for the given Service Data.
   *
   * @param gattServiceData the gatt service data from the {@link ScanResult}
   * @return a new {@link HealthContact}
   */
  private HealthContact createContact(byte[] gattServiceData) {
    // Org ids and profile are captured when the contact is created. A contact made before cards
    // are cached has an empty org list, and profileId is null without an immediate self.
    List<String> orgIds = getOrgIds();
    Presence immediateSelf = ProxySDK.getComponent().presenceManager().getImmediateSelf();
    String profileId = immediateSelf != null ? immediateSelf.id : null;
    String sd = new String(Hex.encodeHex(gattServiceData));
    return new HealthContact(orgIds, profileId, sd);
  }

  /**
   * Looks up the HealthContact in the map by Advertised Name, creating a new one with the
   * Gatt Service Data if empty. If a new contact is created, it's added to the contact map.
   *
   * @param advertisedName BluetoothDevice name
   * @param gattServiceData The gatt service data from the {@link ScanResult}
   * @return the existing, or newly-created HealthContact
   */
  private HealthContact getOrCreateContact(String advertisedName, byte[] gattServiceData) {
    // Service data is recorded only the first time a name is seen. Later scans of that name with
    // different data keep the first value.
    if (!contactMapByName.containsKey(advertisedName)) {
      HealthContact healthContact = createContact(gattServiceData);
      insertContact(advertisedName, healthContact);
      Timber.d("Contact created: %s", healthContact);
      return healthContact;
    } else {
      return contactMapByName.get(advertisedName);
    }
  }

  /**
   * Returns the CHAPS' organization IDs, currently based on cached Card organization IDs.
   *
   * @return list of organization ID strings, may be empty
   */
  private List<String> getOrgIds() {
    // Get the org IDs from the cached cards
    List<Card> cards = ProxySDK.getCachedCards();
    // Empty when no cards are cached. There is one entry per card, so cards sharing an org give
    // duplicate ids.
    List<String> orgIds = new ArrayList<>();
    if (cards != null) {
      for (Card card : cards) {
        orgIds.add(card.orgId());
      }
    }
    return orgIds;
  }

  /**
   * Inserts the given contact into the contact map.
   *
   * @param advertisedName BluetoothDevice name
   * @param healthContact  health contact containing traces and metadata
   */
  private void insertContact(String advertisedName, HealthContact healthContact) {
    contactMapByName.put(advertisedName, healthContact);
    // Every insert, including re-inserting the same object, refreshes the non-production contact
    // snapshot.
    updateContactMap();
  }

  /**
   * Posts the contact through the aux API.
   *
   * @param advertisedName Name of the advertising peripheral
   * @param healthContact  The HealthContact object to post
   */
  private void postContact(final String advertisedName, final HealthContact healthContact) {
    Timber.d("Posting contact for %s, containing %d traces", advertisedName, healthContact.traces.size());
    final List<HealthContact> healthContactList = new ArrayList<>();
    healthContactList.add(healthContact);
    // reportedAt is set before the request, so the three-minute wait starts now whether or not the
    // post succeeds.
    healthContact.reportedAt = new Date();
    insertContact(advertisedName, healthContact);
    ProxySDK.getComponent().auxApi().postContact(healthContactList).enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
          Timber.e("Contact for %s not posted, status %d", advertisedName, response.code());
          return;
        }
        Timber.d("Contact for %s successfully posted", advertisedName);
        // Clear the list now that we've posted the contact
        healthContact.clearTraces();
        // Re-inserting pushes the emptied trace list into the debug snapshot.
        insertContact(advertisedName, healthContact);
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        // Only logged: the traces stay on the contact and go out with the next post after the
        // interval.
        Timber.e(t);
      }
    });
  }

  /**
   * Sends the HealthContact as a debug trace.
   *
   * @param advertisedName Name of the advertising peripheral
   * @param healthContact  The HealthContact object to post
   */
  private void postContactDebug(String advertisedName, HealthContact healthContact) {
    if (ProxySDK.isProduction()) {
      return;
    }
    Trace trace = new Trace(Trace.TraceType.HealthTrace);
    // tracesCount preserves the size because the trace list is emptied for the debug post and
    // restored afterwards.
    healthContact.tracesCount = healthContact.traces.size();
    List<HealthTrace> savedTraces = new ArrayList<>(healthContact.traces);
    healthContact.traces.clear();
    trace.setEvent("health_post");
    trace.setAdvertisedName(advertisedName);
    trace.setHealthContact(healthContact);
    Timber.d("Posting Debug contact for %s, containing %d traces to deviceId %s and type %s", advertisedName, healthContact.traces.size(), trace.getDeviceId(), "health_post");
    trace.post();
    healthContact.traces.addAll(savedTraces);
  }

  /**
   * Returns true if the contact should be posted. Based on when the contact was last reported.
   *
   * @param advertisedName Name of the advertising peripheral
   * @return true if the contact should be posted, false otherwise
   */
  private boolean shouldPostContactTrace(String advertisedName) {
    // Don't post unless we've waited the trace interval
    boolean shouldPost = true;
    // A name not in the map, or a contact with no reportedAt, is posted at once.
    if (contactMapByName.containsKey(advertisedName)) {
      HealthContact contact = contactMapByName.get(advertisedName);
      Date lastReportedAt = contact.reportedAt;
      if (lastReportedAt != null) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastReportedAt);
        // For example, a contact reported at 10:00 has a cutoff of 10:03. Scans before then are
        // held, and a scan at exactly 10:03 posts because after() is strict.
        cal.add(Calendar.MINUTE, TRACE_INTERVAL_IN_MIN);
        if (cal.getTime().after(now)) {
           shouldPost = false;
        }
      }
    }
    return shouldPost;
  }

  /**
   * Passes the local set of Contacts to ProxySDK for monitoring outside production.
   */
  private void updateContactMap() {
    if (ProxySDK.isProduction()) {
      return;
    }
    Timber.d("updateContactMap");
    // A map from name to smallString is sent, so ProxySDK receives strings rather than the live
    // contacts.
    HashMap<String, String> contacts = new HashMap<>();
    for (String key : contactMapByName.keySet()) {
      contacts.put(key, contactMapByName.get(key).smallString());
    }
    ProxySDK.contactUpdate(contacts);
  }

  /**
   * Processes a BLE scan result, creating Contact Traces for each nearby Proxy CHAPs device.
   *
   * @param result scan result from the BluetoothLeScanner
   */
  public void onScanResult(ScanResult result) {

    // Never run this in production and keep this generic and resilient
    try {
      // In production this returns before anything is recorded, so neither contact posts nor debug
      // traces happen there.
      if (ProxySDK.isProduction()) {
        Timber.d("Production build, not sending trace");
        return;
      }

      /*
       * Only acts on advertising from peripherals with an active presence session.
       */
      PresenceManager presenceManager = ProxySDK.getComponent().presenceManager();
      RxBleDevice bleDevice = result.getBleDevice();
      // Scans from devices without a presence session are dropped before any contact is created.
      if (presenceManager.getSession(bleDevice.getMacAddress()) == null) {
        return;
      }

      String advertisedName = bleDevice.getName();

      if (advertisedName == null) {
        Timber.d("Device doesn't have a name, skipping");
        return;
      }

      // Manufacturer data for the company ID
      byte[] scData = result.getScanRecord().getManufacturerSpecificData(AssignedNumbers.COMPANY_ID);
      if (scData == null) {
        Timber.d("Service data null, skipping");
        return;
      }

      /*
       * Creates a new trace for this contact, gets or creates the contact object and adds the trace
       */
      HealthTrace healthTrace = new HealthTrace(new Date(), result.getRssi(), advertisedName);
      // Devices advertising the same name share one contact and its traces.
      HealthContact healthContact = getOrCreateContact(advertisedName, scData);
      healthContact.addTrace(healthTrace);
      insertContact(advertisedName, healthContact);

      /*
       * Transmits the contact as a trace if the trace interval has elapsed
       */
      if (shouldPostContactTrace(advertisedName)) {
        postContactDebug(advertisedName, healthContact);
        postContact(advertisedName, healthContact);
      }
    } catch (Exception e) {
      // Any failure is logged and kept inside this method, so one bad scan result does not
      // propagate to the caller.
      Timber.e(e);
    }
  }
}
