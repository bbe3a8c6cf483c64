/*
 * Tracks the fixtures seen over BLE and the server-resolved presence records for them, and decides
 * when to unlock, refresh tokens or call the server. Each presence lives in a persistent DualCache
 * keyed by its own id. In-memory maps index presences by target id and by presence id; sessions
 * are stored by BLE address and grouped per target id. Sessions report changes through the
 * Observer update method, which drives enter, exit and range events to PresenceListener objects
 * and enqueues unlock-auto commands or grants. Server calls go through Retrofit callbacks, and
 * most entry points first check the session nonce and cached presence, reporting failures to
 * listeners as numeric result/code pairs.
 */
package co.rallaro.sdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;

import androidx.collection.ArraySet;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.services.BaseChapMessage;
import co.rallaro.sdk.services.BleOtaUpdateProgress;
import co.rallaro.sdk.services.ChapRequest;
import co.rallaro.sdk.services.GeoFencesManager;
import co.rallaro.sdk.services.ProxyOperation;
import co.rallaro.sdk.services.Session;
import co.rallaro.sdk.services.SessionResult;
import co.rallaro.sdk.settings.Setting;
import co.rallaro.sdk.util.AnalyticsUtil;
import co.rallaro.sdk.util.BuildUtil;
import co.rallaro.sdk.util.CryptoUtil;
import co.rallaro.sdk.util.NetworkUtil;
import co.rallaro.sdk.util.NotificationUtil;
import co.rallaro.sdk.util.RuntimeUtil;
import co.rallaro.sdk.util.SharedPreferencesUtil;
import co.rallaro.sdk.util.SysLog;

import com.polidea.rxandroidble2.RxBleClient;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import timber.log.Timber;

/**
 * A {@code PresenceManager} handles the process of resolving, caching, and providing access to
 * the {@link Presence} for a given Proxy card or ID. It implements {@link Observer} so that it
 * can be notified of {@link Session} state changes.
 */
public class PresenceManager implements Observer {
    /**
     * Compared in needTokens against presence.expiresIn(). A presence with 3,600,000 ms left is
     * reported as needing tokens, while one with exactly 7,200,000 ms left is not, because the
     * test is strictly less than.
     */
    public static int MIN_TOKEN_THRESHOLD = 7200000;  // 2 hrs in ms

    private Context context;
    private Api api;
    private Converter<ResponseBody, Error> apiErrorConverter;

    /**
     * Persistent presence store. Entries are written under presence.id, which registerPresence
     * sets as cacheKey, and under the fixed key "self" for the device's own presence. Read paths
     * log exceptions from it and treat the entry as absent.
     */
    private DualCache<Presence> presenceCache;
    /**
     * Every notify method walks this list in insertion order; addListener skips a listener already
     * present by equals.
     */
    private List<PresenceListener> listeners = new ArrayList<>();

    /**
     * Keyed by presence.target.id and written by registerPresence. Entries for a target are
     * removed by clearPresenceCache, by the last LOST session in update, or by reset. Most
     * fixture-level public calls look presences up here.
     */
    private Map<String, Presence> presenceTargetMap = new ArrayMap<>();
    /**
     * Keyed by presence.id and used for partial-id, presence-id and fixture-id scans.
     * clearPresenceCache leaves it untouched; only a final LOST in update and reset remove
     * entries.
     */
    private Map<String, Presence> presenceDeviceMap = new ArrayMap<>();
    /**
     * Maps a target id to the sessions currently linked to that target. registerPresence creates
     * the set on first use, and update removes a lost session and drops the key once its set is
     * empty.
     */
    private Map<String, Set<Session>> presenceSessionMap = new ArrayMap<>();
    /**
     * Registered sessions keyed by BLE address. registerSession adds an entry and starts
     * observing; removeSession stops observing and removes the entry.
     */
    private Map<String, Session> sessionStore = new ArrayMap<>();

    private ExpirableManager em;
    private ConnectivityManager cm;
    private Setting<Boolean> signalEnabled;
    private RxBleClient rxBleClient;
    private AnalyticsUtil analyticsUtil;
    private GeoFencesManager geoFencesManager;
    private HealthManager healthManager;

    /**
     * Renders token validity times as clock times only, such as 9:05:00 PM, in debug strings.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm:ss a", Locale.US);

    /**
     * Package-private; outside code goes through create, which passes every dependency on
     * unchanged.
     */
    PresenceManager(Context context, Api api, Converter<ResponseBody, Error> apiErrorConverter,
                    DualCache<Presence> cache, ConnectivityManager cm,
                    ExpirableManager em, Setting<Boolean> signalEnabled,
                    RxBleClient rxBleClient, AnalyticsUtil analyticsUtil,
                    GeoFencesManager geoFencesManager, HealthManager healthManager) {
        this.context = context;
        this.api = api;
        this.apiErrorConverter = apiErrorConverter;
        this.presenceCache = cache;
        this.cm = cm;
        this.em = em;
        this.signalEnabled = signalEnabled;
        this.rxBleClient = rxBleClient;
        this.analyticsUtil = analyticsUtil;
        this.geoFencesManager = geoFencesManager;
        this.healthManager = healthManager;
    }

    /**
     * Builds a manager with exactly the given dependencies. Nothing is loaded here, so the maps
     * start empty and are filled later by registerPresence and registerSession.
     */
    public static PresenceManager create(Context context, Api api,
                                         Converter<ResponseBody, Error> apiErrorConverter,
                                         DualCache<Presence> cache,
                                         ConnectivityManager cm, ExpirableManager em,
                                         Setting<Boolean> signalEnabled,
                                         RxBleClient rxBleClient, AnalyticsUtil analyticsUtil,
                                         GeoFencesManager geoFencesManager,
                                         HealthManager healthManager) {
        return new PresenceManager(context, api, apiErrorConverter, cache, cm, em, signalEnabled,
            rxBleClient, analyticsUtil, geoFencesManager, healthManager);
    }

    /**
     * Clears the session, closing all underlying BLE connections (if any)
     */
    private void clearSession(Session session) {
        // A null session is ignored, so callers can pass the result of a lookup that found
        // nothing.
        if (session == null) {
            return;
        }

        Timber.i("[%s] Clearing session results", session.getName());
        // Results are cleared first, then the BLE link is closed, then the store entry is removed.
        // The observer is detached only in that last step.
        session.clearResults();

        Timber.i("[%s] Closing session", session.getName());
        session.close();

        Timber.i("[%s] Clearing session in store", session.getName());
        removeSession(session);
    }

    /**
     * Searches the session set to find the presence associated with the specified session.
     *
     * @param session the session to filter by
     * @return        the presence if found, null if not found
     */
    private Presence findPresenceBySession(Session session) {
        // Returns the presence for the first target whose session set contains the session. The
        // presence is read from presenceTargetMap under that same key, so the result is null if
        // the target mapping has already been removed.
        for (Map.Entry<String, Set<Session>> entry : presenceSessionMap.entrySet()) {
            try {
                if (entry.getValue().contains(session)) {
                    return presenceTargetMap.get(entry.getKey());
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // An ArrayIndexOutOfBoundsException while checking one entry is logged and the
                // scan moves on to the next entry, instead of failing the caller.
                Timber.e(new Exception(e));
            }
        }
        return null;
    }

    /**
     * Loops through the presence cache to find the matching Presence object based on the passed fixtureId
     * @param fixtureId Fixture id string that is used to find in presence cache
     * @return  the presence if found, null if not found
     **/
    private Presence findPresenceIdByFixtureId(String fixtureId) {
        // Linear scan of presenceDeviceMap values comparing target.id, so the cost grows with the
        // number of known presences. The first match is returned, or null when none matches.
        for (Presence presence: presenceDeviceMap.values()) {
            if (presence.target.id.equals(fixtureId)) {
                return presence;
            }
        }

        return null;
    }

    /**
     * Searches the session set to find the session associated with the specified presenceId.
     *
     * @param presenceId the id of presence to filter by
     * @return           the session if found, null if not found
     */
    private Session findSessionByPresenceId(String presenceId) {
        // Returns the first stored session whose presenceId matches, or null. When several
        // sessions belong to one presence, which one wins depends on the map's iteration order.
        for (Session session : sessionStore.values()) {
            if (session.presenceId.equals(presenceId)) {
                return session;
            }
        }

        return null;
    }

    /**
     * Constructs a {@link String} containing debug information relating to chap request, response,
     * and receipt.
     *
     * @param presence the presence to pull debug information from
     * @return         debug info string
     */
    private String getChapDebugInfo(Presence presence) {
        // A section is appended only when its object exists and its text is non-empty. With none
        // present the result is the empty string, which registerPresence and update then store as
        // chapDebugInfo.
        StringBuilder stringBuilder = new StringBuilder();
        if (presence.chapRequest != null && presence.chapRequest.toString().length() > 0) {
            stringBuilder.append("CHAP Request:\n");
            stringBuilder.append(presence.chapRequest.toString());
            stringBuilder.append("\n\n");
        }
        if (presence.chapResponseFeedback != null && presence.chapResponseFeedback.toString().length() > 0) {
            stringBuilder.append("CHAP Response Feedback:\n");
            stringBuilder.append(presence.chapResponseFeedback.toString());
            stringBuilder.append("\n\n");
        }
        if (presence.chapIntentFeedback != null && presence.chapIntentFeedback.toString().length() > 0) {
            stringBuilder.append("CHAP Intent Feedback:\n");
            stringBuilder.append(presence.chapIntentFeedback.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Checks if there is a current auto unlock command. If there is one, use current token and return. 
     * If not, return null.
     *
     * @param presenceId presence id
     * @return            auto unlock command token if it is current (not expired), null if not found
     */
    private CommandToken getCurrentAutoUnlockCommand(String presenceId) {
        // A token is returned only when the cached presence has an auto command with a current
        // token. useCurrentToken is called with false; what that flag changes is defined in
        // Command.
        Presence presence = getImmediate(presenceId);
        if (presence != null) {
            Command autoCommand = presence.getAutoCommand();
            if (autoCommand != null && autoCommand.hasCurrentToken()) {
                return autoCommand.useCurrentToken(false);
            }
        }
        return null;
    }

    /**
     * Gets the sorted set of sessions by freshness (age of last advertisement).
     *
     * @return the sorted session set
     */
    private List<Session> getSortedSessions(String presenceId) {
        List<Session> sessions;
        // Returns a sorted copy, so callers can iterate without touching the live set. The first
        // element ranks lowest under the same comparator that getFreshestSession minimises.
        Set<Session> sessionSet = presenceSessionMap.get(presenceId);
        if (sessionSet != null) {
            sessions = new ArrayList<>(sessionSet);
            Collections.sort(sessions, new Session.FreshnessComparator());
        } else {
            // An unknown target gives an empty list rather than null, so update can size and
            // iterate the result directly.
            sessions = new ArrayList<>();
        }
        return sessions;
    }

    private void getTokensSuccess(Response<TokensResponse> response,
                                  Presence presence,
                                  String commandId,
                                  ApiCallback<TokensResponse> callback) {
        // The request id header is used only in the roaming-id log below.
        String requestId = response.headers().get("X-Request-Id");

        TokensResponse tokensResponse = response.body();
        // The refresh time is stamped on the passed presence before merging. registerTokens writes
        // to the cached copy under presence.cacheKey when one exists, otherwise to this object.
        presence.autoTokensRefreshedAt = System.currentTimeMillis();
        registerTokens(presence, tokensResponse, commandId);
        // The callback is optional here because the synchronous getTokens passes null.
        if (callback != null) {
            callback.onSuccess(tokensResponse);
        }

        // Diagnostics only. On devices where BuildUtil.isRecentSamsung() is true, each token
        // without a roamingId is reported as an error with the request id; the tokens are kept
        // either way.
        if (tokensResponse != null && tokensResponse.items != null && tokensResponse.items.size() > 0) {
            for (CommandToken token : tokensResponse.items) {
                if (token != null &&
                        TextUtils.isEmpty(token.roamingId) &&
                        BuildUtil.isRecentSamsung()) {
                    Timber.e(new Exception(), "[%s] Token doesn't have roaming id associated! req_id=%s",
                        presence.name(), requestId);
                }
            }
        }
    }

    /**
     * Logs the presence map to the console.
     */
                                     	private void logPresenceMap() {
    	// Prints one line per target key with the presence name, id and target id. Null entries
    	// are skipped, null values are reported, and index errors during iteration are logged
    	// without stopping the loop.
    	if (presenceTargetMap != null) {
    		Timber.i("Presence Map (size=%d):", presenceTargetMap.size());
    		for (Map.Entry<String, Presence> entry : presenceTargetMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
    			String key = entry.getKey();
                try {
                    Presence presence = entry.getValue();
                    if (presence != null) {
                        Timber.i(" - key=%s, presence=%s, id=%s, stickyId=%s", key, presence.name(),
                            presence.id, presence.target.id);
                    } else {
                        Timber.i(" - key=%s, presence null", key);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Timber.e(new Exception(e));
                }

    		}
	    }
    }

    /**
     * Lists each target id with its sessions and their states. Like logPresenceMap, it carries on
     * after an ArrayIndexOutOfBoundsException on one entry.
     */
    private void logPresenceSessionMap() {
        if (presenceSessionMap != null) {
            Timber.i("Presence Session Map (size=%d):", presenceSessionMap.size());
            for (Map.Entry<String, Set<Session>> entry : presenceSessionMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                try {
                    String key = entry.getKey();
                    Set<Session> sessions = entry.getValue();
                    if (sessions != null) {
                        Timber.i(" - presenceId=%s, sessions (size=%d):", key, sessions.size());
                        for (Session session : sessions) {
                            if (session != null) {
                                Timber.i(" -- session=%s, state=%s", session.getName(), session.getState());
                            } else {
                                Timber.i(" -- session null");
                            }
                        }
                    } else {
                        Timber.i(" - presenceId=%s, no sessions", key);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Timber.e(new Exception(e));
                }
            }
        }
    }

    /**
     * Listener callbacks run synchronously on the calling thread, in the order of the listeners
     * list.
     */
    private void notifyChanged(Presence presence) {
        for (PresenceListener listener : listeners) {
            listener.onChanged(presence);
        }
    }

    private void notifyEntered(Presence presence) {
        for (PresenceListener listener : listeners) {
            listener.onEntered(presence);
        }
        // After the listeners run, a geofence watch is scheduled for the presence id, held in a
        // variable named fixtureId. A presence without an id gets no watch.
        String fixtureId = presence.id;
        if (fixtureId != null) {
            geoFencesManager.scheduleAddWatch(fixtureId);
        }
    }

    private void notifyExited(Presence presence) {
        for (PresenceListener listener : listeners) {
            listener.onExited(presence);
        }
    }

    /**
     * Builds the history target from the presence id and the target's id, type and name, with the
     * second field null, then hands it to the overload that checks the network.
     */
    private void postHistoryEntry(Presence presence, HistoryEntry.Event event, HistoryEntryData data) {
        HistoryEntryTarget target = new HistoryEntryTarget(presence.id, null, presence.target.id,
            presence.target.type, presence.target.name);
        postHistoryEntry(target, event, data);
    }

    /**
     * Pages through one organisation's prefetch results. Each page is appended to respList, and
     * while nextCursor is non-null the next page is requested with that cursor. A page without a
     * cursor passes the whole list to callback.onSuccess. A failure on any page goes to
     * callback.onFailure and ends the chain, so pages already collected are not delivered. Each
     * page gets up to three attempts through preFetchRequest.
     */
    private static void preFetchCard(final String orgId, final String cursor, final List<PreFetchResponse> respList, final Context context, final ApiCallback<List<PreFetchResponse>> callback) {
        preFetchRequest(orgId, context, cursor, 3, 0, new ApiCallback<PreFetchResponse>() {
            @Override
            public void onSuccess(PreFetchResponse preFetchResponse) {
                if (preFetchResponse != null) {
                    respList.add(preFetchResponse);
                    if (preFetchResponse.nextCursor != null) {
                        preFetchCard(orgId, preFetchResponse.nextCursor, respList, context, callback);
                    } else {
                        callback.onSuccess(respList);
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Timber.e(new Exception(t), "preFetchCard failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Sends one page request and retries only on transport failure. Trace with retries 3 and
     * backoff 0: the first failure waits 25 ms and retries with 2; the second waits 25*25 = 625 ms
     * and retries with 1; the third computes nextRetry 0 and reports onFailure. That is three
     * attempts in total.
     */
    private static void preFetchRequest(final String orgId, final Context context, final String cursor, final int retries, final int backoff, final ApiCallback<PreFetchResponse> callback) {
        final PreFetchRequestBody body = new PreFetchRequestBody();
        // A keypair is generated before the public key is read. If the key is still missing, the
        // method returns without calling either callback method.
        CryptoUtil.generateKeypair(context);
        String publicKey = SharedPreferencesUtil.getPublicKey(context);
        if (publicKey == null) {
            Timber.d("preFetchRequest publicKey not yet set");
            return;
        }
        body.publicKey = publicKey;
        // legacyTokens is true only when the runtime does not support client-signed tokens; get
        // applies the same rule.
        if (RuntimeUtil.supportClientSignedTokens()) {
            body.legacyTokens = false;
        } else {
            body.legacyTokens = true;
        }

        // A null cursor leaves the body's cursor unset, which is how the first page of an
        // organisation is requested.
        if (cursor != null) {
            body.cursor = cursor;
        }

        // This method is static, so the Api and error converter come from the SDK component rather
        // than from instance fields.
        final Api api = ProxySDK.getComponent().api();
        final Converter<ResponseBody, Error> errorConverter = ProxySDK.getComponent().apiErrorConverter();

        // The extra argument is either this fixed string or null, depending on
        // ProxySDK.getApdm1(). get and refreshGrants choose it the same way.
        String apdm1 = ProxySDK.getApdm1() ? "u-1f921" : null;
        // Page size sent to the server with every page request.
        int limit = 10;

        Timber.i("preFetchRequest tokens from server for orgId=" + orgId + " and cursor=" + cursor + " and limit=" + limit);
        api.preFetchOrg(orgId, body, limit, apdm1).enqueue(new Callback<PreFetchResponse>() {
            @Override
            public void onResponse(Call<PreFetchResponse> call, Response<PreFetchResponse> response) {
                // Only transport failures are retried; a non-success HTTP status goes straight to
                // callback.onFailure, with the conversion exception if the error body cannot be
                // converted.
                if (!response.isSuccessful()) {
                    try {
                        Error error = errorConverter.convert(response.errorBody());
                        Timber.w("preFetchRequest failed: %s, status=%d", error, response.code());
                        if (callback != null) {
                            callback.onFailure(new Exception(error.error));
                        }
                    } catch (IOException e) {
                        Timber.w("preFetchRequest failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                } else {
                    // The log reads body.cursor rather than the cursor argument; the two are equal
                    // whenever cursor was non-null.
                    PreFetchResponse preFetchResponse = response.body();
                    Timber.i("preFetchRequest success with orgId=" + orgId + " and cursor=" + body.cursor + " and limit=" + limit + " returned " + preFetchResponse.items.size() + " items");

                    if (callback != null) {
                        callback.onSuccess(preFetchResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<PreFetchResponse> call, Throwable t) {
                Timber.e(new Exception(t), "preFetchRequest failed: %s", t.getMessage());

                int nextRetry = retries - 1;
                int nextBackOff = backoff == 0 ? 25 : (backoff * 25);

                // Reaching zero means this was the last allowed attempt, and the original
                // Throwable is forwarded unchanged.
                if (nextRetry <= 0) {
                    Timber.w("preFetchRequest retry <= 0, failing out for orgId= " + orgId + " and cursor=" + cursor);
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                } else {
                    Timber.w("preFetchRequest retry for orgId=" + orgId + " and cursor=" + cursor + " with retries=" + nextRetry + " and backoff=" + nextBackOff);
                    // The retry is posted on a new Handler, bound to the looper of the thread
                    // running this callback. It re-enters preFetchRequest with the reduced retry
                    // count and the grown delay.
                    new Handler().postDelayed(() -> preFetchRequest(orgId, context, cursor, nextRetry, nextBackOff, callback), nextBackOff);
                }
            }
        });
    }

    /**
     * Refresh the presence with the specified presenceId from cache, based on the associated stickyId.
     * @param presenceId the presenceId of the associated presence
     */
    private void refreshPresenceCache(String presenceId) {
        // Clears one target: its cache entry and map entries go first, then each linked session is
        // closed and removed from the store.
        Timber.d("Refreshing presence presenceId=%s", presenceId);
        // The argument is used as the key of presenceTargetMap and presenceSessionMap, which are
        // keyed by target id; the presence cache is cleared by the presence's own id.
        Presence presence = presenceTargetMap.get(presenceId);
        // The session set is read before clearPresenceCache removes it from presenceSessionMap.
        // Reading it afterwards would return null and leave those sessions open.
        Set<Session> sessions = presenceSessionMap.get(presenceId);
        if (presence != null) {
            clearPresenceCache(presence.id, presence.target.id);
        }

        if (sessions != null) {
            for (final Session session : sessions) {
                if (session != null) {
                    // clearSession removes each session from sessionStore, but not from this set,
                    // which has already been detached from the map.
                    clearSession(session);
                }
            }
        } else {
            Timber.w("Presence presenceId=%s doesn't have any active session", presenceId);
        }
    }

    /**
     * Register / update the presence cache with new commands (and associated tokens),
     * if passed commands do not exist in cache.
     *
     * If command (its id) exists in the presence cache
     *     -> update with new tokens (if any that doesn't exist), sort after adding
     *
     * If command (its id) does not exist in the presence cache
     *     -> add it to presence cache (including its tokens)
     *
     * @param presence presence to modify
     * @param commands list of commands with tokens blocks
     */
    private synchronized void registerCommands(Presence presence, List<Command> commands) {
        // Nothing is merged when presence.commands is null, and no list is created, so the
        // incoming commands are dropped.
        if (presence.commands != null) {
            for (Command incomingCommand : commands) {
                Command existingCommand = presence.getCommand(incomingCommand.id);
                if (existingCommand != null) {
                    // A command that needs no tokens keeps its existing definition, and the
                    // incoming command with the same id is ignored.
                    if (!existingCommand.requiresToken()) {
                        continue;
                    }
                    // Expired tokens are purged before the new ones are appended, so the list
                    // holds only live and incoming tokens. addAll does not filter duplicates, so a
                    // token received twice appears twice.
                    existingCommand.removeExpiredTokens();
                    if (existingCommand.tokens == null) {
                        existingCommand.tokens = new ArrayList<>();
                    }
                    existingCommand.tokens.addAll(incomingCommand.tokens);
                    // Sorts earliest expiry first. A token lacking expiresAt compares equal to any
                    // other token.
                    Collections.sort(existingCommand.tokens, (o1, o2) -> {
                        if (o1.expiresAt != null && o2.expiresAt != null) {
                            return o1.expiresAt.compareTo(o2.expiresAt);
                        }
                        return 0;
                    });
                } else {
                    presence.commands.add(incomingCommand);
                }
            }
            // Runs once, after all merges; which commands count as empty is decided in Presence.
            presence.removeEmptyCommands();
        }
    }

    /**
     * Register / update the cached presence with new tokens for the specified command.
     *
     * Expired tokens are removed from every command that requires tokens. For the matching
     * command the received tokens are added; for unlock-auto the existing ones are cleared first.
     * Tokens are sorted by expiry afterwards.
     *
     * @param presence presence to modify
     * @param tokensResponse tokens list
     * @param commandId command id (optional, null to skip)
     */
    private synchronized void registerTokens(Presence presence, TokensResponse tokensResponse, String commandId) {
        // Prefers the copy stored under presence.cacheKey, so tokens land in the cached record. If
        // the read fails or finds nothing, the passed presence is used instead. Either way the
        // result is written back under presence.cacheKey.
        Presence tempPresence = null;

        try {
            tempPresence = presenceCache.get(presence.cacheKey);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        if (tempPresence == null) {
            tempPresence = presence;
        }

        // With no commands the cache is not rewritten.
        if (tempPresence.commands != null) {
            for (final Command command : tempPresence.commands) {
                // Every token-bearing command is purged of expired tokens and re-sorted, not only
                // the one named by commandId.
                if (command.requiresToken()) {
                    command.removeExpiredTokens();
                    if (commandId != null && commandId.equals(command.id)) {
                        if (command.tokens != null) {
                            // For unlock-auto the response replaces the current tokens; for any
                            // other command the tokens are appended. A command whose tokens list
                            // is null receives nothing, whereas registerCommands would create the
                            // list.
                            if (commandId.equals("unlock-auto")) {
                                command.tokens.clear();
                            }
                            command.tokens.addAll(tokensResponse.items);
                        }
                    }
                    if (command.tokens != null) {
                        Collections.sort(command.tokens, (o1, o2) -> {
                            if (o1.expiresAt != null && o2.expiresAt != null) {
                                return o1.expiresAt.compareTo(o2.expiresAt);
                            }
                            return 0;
                        });
                    }
                }
            }
            try {
                presenceCache.put(presence.cacheKey, tempPresence);
            } catch (Exception e) {
                Timber.e(new Exception(e));
            }
        }
    }

    private void removeSession(Session session) {
        // The observer is detached first, so later notifications from this session no longer reach
        // update; then the store entry keyed by address is removed.
        session.deleteObserver(this);
        sessionStore.remove(session.getAddress());
    }

    /**
     * Merges a freshly prefetched presence into the cached one. Grants replace the cached grants
     * when present; otherwise commands replace the cached commands when present. admin, owner,
     * target and unprovisioned always come from the new presence, and every other field of the
     * cached object is kept.
     */
    private Presence replaceCurrentPrefetchPresenceFromApi(Presence preFetchCachePresence, Presence newPresence) {
        if (newPresence.grants != null) {
            preFetchCachePresence.grants = newPresence.grants;
        } else if (newPresence.commands != null) {
            preFetchCachePresence.commands = newPresence.commands;
        }
        preFetchCachePresence.admin = newPresence.admin;
        preFetchCachePresence.owner = newPresence.owner;
        preFetchCachePresence.target = newPresence.target;
        preFetchCachePresence.unprovisioned = newPresence.unprovisioned;

        return preFetchCachePresence;
    }

    private void requestSelfSuccess(Presence newSelf, long startMillis, ApiCallback<Presence> callback) {
        // The elapsed time covers the full round trip since the request started and is sent to
        // analytics before the cache is updated.
        long networkResolveMillis = System.currentTimeMillis() - startMillis;
        analyticsUtil.logNetPresenceResolve(networkResolveMillis);
        Timber.i("[%s] Presence resolved in %d ms", newSelf.name(), networkResolveMillis);
        // updateSelf may refuse newSelf if its expiry is earlier than the cached one, but the
        // callback still receives newSelf.
        updateSelf(newSelf);
        if (callback != null) {
            callback.onSuccess(newSelf);
        }
    }

    private void restartAdvertiser() {
        // Starts the advertiser service through ProxySDK with the application context. updateSelf
        // calls this only when the self id changed while signalling is enabled and the BLE client
        // is ready.
        Timber.i("Sending intent to restart advertiser");
        Context applicationContext = context.getApplicationContext();
        ProxySDK.startBleAdvertiserService(applicationContext, false, true, null);
    }

    /**
     * Adds a listener to this proxy manager.
     *
     * @param listener listener to add
     */
    public void addListener(PresenceListener listener) {
        // A duplicate registration is ignored, so each listener is notified at most once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Observable<BleOtaUpdateProgress> bleOtaUpdate(String fixtureId, String binFilePath) {

        // The File is used here only for its name in the log, then handed to the session; this
        // method does not check that it exists.
        File binFile = new File(binFilePath);
        Timber.d("Request to update fixture [%s] with file %s", fixtureId, binFile.getName());

        // Resolution runs fixture id, then presence (scan of presenceDeviceMap), then session by
        // presence id (scan of sessionStore). A miss at either step returns an Observable that
        // emits a single ERROR progress.
        Presence presence = findPresenceIdByFixtureId(fixtureId);
        if (presence == null) {
            return Observable.just(BleOtaUpdateProgress.ERROR("Can not start OTA for fixture " + fixtureId + ". Presence not found"));
        }

        Session session = findSessionByPresenceId(presence.id);
        if (session == null) {
            return Observable.just(BleOtaUpdateProgress.ERROR("Invalid session."));
        }

        // Reads presence.health, so the presence must already carry health data with a reader type
        // and a software version.
        return session.bleOtaUpdate(presence.id, presence.health.readerType, presence.health.sw, binFile);
    }

    /**
     * Cancel all pending connection attempts except the one that has the matching fixtureId.
     *
     * @param fixtureId the fixtureId to of the target fixture
     */
    public synchronized void cancelAllPendingConnections(String fixtureId) {
        // Cancel all other pending connection attempts
        if (fixtureId == null) {
            Timber.d("id of null is passed into cancelAllPendingConnections");
            return;
        }

        // First pass collects the sessions of every mapped target other than fixtureId. A
        // NullPointerException or index error on one entry is logged and that entry is skipped.
        List<Session> sessionArray = new ArrayList<>();
        // PresenceObject Targets
        for (Map.Entry<String, Presence> entry : presenceTargetMap.entrySet()) {
            try {
                Presence presence = entry.getValue();
                if (presence != null &&
                    (presence.target != null && presence.target.id != null
                        && !presence.target.id.equals(fixtureId))
                    && presenceSessionMap.get(presence.target.id) != null) {
                    sessionArray.addAll(presenceSessionMap.get(presence.target.id));
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Timber.e(new Exception(e));
            } catch (NullPointerException e) {
                Timber.e(new Exception(e));
            }
        }

        for (Session aSession: sessionArray) {
            if (aSession != null) {
                // Each collected session is checked again against its cached presence, looked up
                // by presenceId, before cancelling. A session with no cached presence is left
                // alone.
                Presence presence = getImmediate(aSession.presenceId);
                if (presence != null && (presence.target != null && presence.target.id != null &&
                    !presence.target.id.equals(fixtureId))) {
                    Timber.i("[%s] Cancel pending connection if any for session",
                        aSession.getName());
                    aSession.cancelConnect();
                }
            }
        }

        //BleDevice to Session
        for (Map.Entry<String, Session> entry : sessionStore.entrySet()) {
            // Second pass over every stored session, which also reaches sessions not listed in
            // presenceSessionMap. A session can be cancelled in both passes, so cancelConnect may
            // run twice for one session.
            if (entry == null) {
                continue;
            }
            try {
                Session session = entry.getValue();
                if (session != null) {
                    Presence presence = getImmediate(session.presenceId);
                    if (presence != null && (presence.target != null && presence.target.id != null &&
                        !presence.target.id.equals(fixtureId))) {
                        Timber.i("[%s] Cancel pending connection if any for session",
                            session.getName());
                        session.cancelConnect();
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Timber.e(new Exception(e));
            }
        }
    }

    /**
     * Cleans up expired tokens in presence by looking at auto and manual unlock command
     * @param presence presence object that will be cleaned for expired tokens
     * @param session session is needed to register presence if current session exists
     */
    public void cleanUpTokens(Presence presence, Session session) {
        if (presence != null) {
            // Only the auto command and the command with id "unlock" are purged; other commands
            // keep their expired tokens. The presence is then re-registered, which rewrites the
            // maps and the cache entry and records the session nonce when session is non-null.
            Command autoCommand = presence.getAutoCommand();
            if (autoCommand != null) {
                autoCommand.removeExpiredTokens();
            }

            Command unlockManual = presence.getCommand("unlock");
            if (unlockManual != null) {
                unlockManual.removeExpiredTokens();
            }

            registerPresence(presence, session);
        }
    }

    /**
     * Clears the cached presence and underlying BLE connection associated with the matching fixtureId.
     * @param fixtureId fixtureId to search for
     */
    public synchronized void clearCache(String fixtureId) {
        // Looks up by target id. When found, the target is refreshed by its target id and
        // listeners get result 0, code 1; when nothing is mapped, no status is sent.
        Presence presence = presenceTargetMap.get(fixtureId);
        if (presence != null) {
            refreshPresenceCache(presence.target.id);
            notifyClearCacheStatus(fixtureId, 0, 1);
        }
    }

    /**
     * Clears the cached presence and underlying BLE connection associated with the matching presence id.
     * @param fixturePresenceId  presence id of the fixture to search for
     */
    public synchronized void clearCacheByPresenceId(String fixturePresenceId) {
        // Translates a presence id to its target id through presenceDeviceMap and defers to
        // clearCache. The presenceDeviceMap entry stays, because clearPresenceCache does not
        // remove it.
        Presence cachedPresence = presenceDeviceMap.get(fixturePresenceId);
        if (cachedPresence != null && cachedPresence.target.id != null) {
            Timber.i("Presence is not null, and stickyId=%s", cachedPresence.target.id);
            clearCache(cachedPresence.target.id);
        } else {
            Timber.w("Presence not found in presenceDeviceMap");
        }
    }

    /**
     * Clears cached presence data for the presence associated with the target card
     *
     * @param presenceId id of the presence to clear from cache
     * @param stickyId   stickyId of the presence to clear from cache
     */
    public synchronized void clearPresenceCache(String presenceId, String stickyId) {
        // Removing the target keys drops the session grouping but does not close those sessions;
        // refreshPresenceCache closes them itself from the set it read beforehand.
        if (stickyId != null) {
            presenceSessionMap.remove(stickyId);
            presenceTargetMap.remove(stickyId);
        }

        if (presenceId != null) {
            try {
                // The cache delete uses presenceId, which must be the presence's own id, since
                // that is the key registerPresence writes under.
                presenceCache.delete(presenceId);
            } catch (Exception e) {
                Timber.e(new Exception(e));
            }
        }
    }

    /**
     * Closes all sessions that have been marked as ignored.
     */
    public synchronized void closeAllIgnoredSessions() {
        // Clear all ignored sessions
        List<Session> sessions = new ArrayList<>(sessionStore.values());
        // Iterates a copy because clearSession removes entries from sessionStore during the loop.
        for (Session session : sessions) {
            if (session != null && session.isIgnored()) {
                clearSession(session);
            }
        }
    }

    /**
     * Closes all sessions
     */
    public synchronized void closeAllSessions() {
        // Iterates a copy because removeSession changes sessionStore during the loop.
        List<Session> sessions = new ArrayList<>(sessionStore.values());
        for (Session session : sessions) {
            if (session != null) {
                try {
                    Timber.i("[%s] Closing session", session.getName());
                    session.close();
                    removeSession(session);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Timber.e(new Exception(e));
                }
            }
        }

        // PresenceObject Targets
        List<Session> sessionArray = new ArrayList<>();
        // Second pass closes the sessions still grouped under a mapped target, which can include
        // sessions already closed above. They are not removed from presenceSessionMap.
        for(Map.Entry<String, Presence> entry: presenceTargetMap.entrySet()) {
            if (entry != null) {
                try {
                    Presence presence = entry.getValue();
                    if (presence != null && presenceSessionMap.get(presence.target.id) != null) {
                        sessionArray.addAll(presenceSessionMap.get(presence.target.id));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Timber.e(new Exception(e));
                }
            }
        }

        for (Session aSession: sessionArray) {
            if (aSession != null) {
                Timber.i("[%s] Closing session", aSession.getName());
                aSession.close();
            }
        }

        // The store is replaced with a new map; its entries were already removed one by one above.
        sessionStore = new ArrayMap<>();
    }

    /**
     * Sends Wi-Fi credentials for a fixture to the server, signed with the freshest session's
     * nonce, then enqueues the returned configure-network command over BLE. Each early exit
     * reports result 1 with its own code, through notifyConfigureNetworkStatus or
     * notifyConfigureStatus, and sends nothing to the server.
     */
    public synchronized void configureFixtureNetwork(final String fixtureId, final String ssid, String password) {
        Timber.i("configureFixtureNetwork for fixtureId=%s to ssid=%s", fixtureId, ssid);
        if (fixtureId == null) {
            Timber.e(new Exception(), "configureFixtureNetwork fixtureId is null");
            notifyConfigureNetworkStatus(fixtureId, 1, 2);
            return;
        }

        // The session is chosen from those grouped under this fixture id. Its nonce and nonce
        // creation time go into the request, so both must be set.
        final Session session = getFreshestSession(fixtureId);
        if (session == null) {
            notifyConfigureNetworkStatus(fixtureId, 1, 4);
            Timber.e(new Exception(), "configureFixtureNetwork session is null");
            return;
        }

        if (session.getNonce() == null) {
            notifyConfigureStatus(1, 7);
            Timber.e(new Exception(), "configureFixtureNetwork nonce is null");
            return;
        }

        if (session.getNonceCreatedAt() == null) {
            notifyConfigureStatus(1, 8);
            Timber.e(new Exception(), "configureFixtureNetwork nonce timestamp is null");
            return;
        }

        // The presence is read from the persistent cache by the session's presenceId, not from
        // presenceTargetMap.
        final Presence presence = getImmediate(session.presenceId);
        if (presence == null) {
            notifyConfigureNetworkStatus(fixtureId, 1, 5);
            Timber.e(new Exception(), "configureFixtureNetwork presence is null");
            return;
        }

        final FixtureRequest request = new FixtureRequest(session.getNonce(),
            session.getNonceCreatedAt(), new Network(ssid, password));

        final ApiCallback<Fixture> callback = new ApiCallback<Fixture>() {
            @Override
            public void onSuccess(final Fixture newFixture) {
                Timber.i("Successfully sent wifi credentials: %s", newFixture);
                // Server acceptance is reported as result 0, code 1 before the body is inspected.
                // A null body or a missing command then also reports result 1, code 10.
                notifyConfigureNetworkStatus(fixtureId, 0, 1);

                if (newFixture == null) {
                    notifyConfigureNetworkStatus(fixtureId, 1, 10);
                    return;
                }

                Command newCommand = newFixture.getConfigureNetworkCommand();
                if (newCommand != null) {
                    Timber.i("Command '%s' available - enqueueing command for session: %s, saving to presence cache", "configure-network", session.presenceId);
                    // The command is appended and the presence re-registered before enqueuing,
                    // because enqueueUserCommand looks the presence up in presenceTargetMap by
                    // fixture id. If presence.commands is null, nothing is enqueued and no further
                    // status is sent.
                    if (presence.commands != null) {
                        presence.commands.add(newCommand);
                        registerPresence(presence, session);
                        boolean enqueued = enqueueUserCommand(fixtureId, "configure-network");
                        Timber.i("Enqueue command result: %s", enqueued);

                        if (!enqueued) {
                            notifyConfigureNetworkStatus(fixtureId, 1, 9);
                        } else {
                            // Store the configure-network-host command in the presence; it is not enqueued here
                            newCommand = newFixture.getConfigureNetworkHostCommand();
                            if (newCommand != null) {
                                Timber.i("Command '%s' available - storing command for session: %s, saving to presence cache", "configure-network-host", session.presenceId);
                                presence.commands.add(newCommand);
                            }
                        }
                    }
                } else {
                    notifyConfigureNetworkStatus(fixtureId, 1, 10);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                notifyConfigureNetworkStatus(fixtureId, 1, 10, t.getMessage());
            }
        };

        // A non-success response is converted through apiErrorConverter. The Error message, or the
        // IOException when the body cannot be converted, goes to the local callback's onFailure,
        // which reports code 10 with that message.
        api.updateFixture(fixtureId, request).enqueue(new Callback<Fixture>() {
            @Override
            public void onResponse(Call<Fixture> call, Response<Fixture> response) {
                if (!response.isSuccessful()) {
                    try {
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());

                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    Fixture newFixture = response.body();
                    callback.onSuccess(newFixture);
                }
            }

            @Override
            public void onFailure(Call<Fixture> call, Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /*** Sends a request to the server to delete the fixture
     * @param fixtureId Fixture id string that is used to find in presence cache
     *
     **/
    public void deleteFixture(final String fixtureId) {

        // A null id, a missing session and a missing cached presence report result 1 with codes 1,
        // 2 and 3; no request is sent in those cases.
        if (fixtureId == null) {
            Timber.e(new Exception(), "deleteFixture fixtureId is null");
            notifyDeleteFixtureStatus(fixtureId, 1, 1);
            return;
        }

        final Session session = getFreshestSession(fixtureId);
        if (session == null) {
            notifyDeleteFixtureStatus(fixtureId, 1, 2);
            Timber.e(new Exception(), "[%s] configureFixtureNetwork session is null", fixtureId);
            return;
        }

        final Presence presence = getImmediate(session.presenceId);
        if (presence == null) {
            notifyDeleteFixtureStatus(fixtureId, 1, 3);
            Timber.e(new Exception(), "[%s] configureFixtureNetwork presence is null", fixtureId);
            return;
        }

        // Uses the raw Callback type, so only the status is checked and the response body is
        // ignored.
        api.deleteFixture(fixtureId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Timber.w("[%s] deleteFixture Failed status=%d", fixtureId, response.code());
                    notifyDeleteFixtureStatus(fixtureId, 1, 4);
                } else {
                    Timber.d("[%s] deleteFixture success", fixtureId);
                    // The reset command is enqueued before the cache is cleared, because
                    // enqueueUserCommand needs the presence still mapped under fixtureId. After
                    // clearPresenceCache that lookup would fail and return false.
                    enqueueUserCommand(fixtureId, "reset");
                    clearPresenceCache(presence.id, presence.target.id);
                    notifyDeleteFixtureStatus(fixtureId, 0, 1);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(new Exception(t), "[%s] deleteFixture Failed: %s", fixtureId, t.getMessage());
                notifyDeleteFixtureStatus(fixtureId, 1, 4);
            }
        });
    }

    /**
     * Enqueue a user command / action (e.g. unlock, lock, etc) for the specified target.
     * @param fixtureId the fixtureId of the target
     * @param commandId command id
     * @return          true if enqueue was successful, false if not
     */
    public boolean enqueueUserCommand(String fixtureId, String commandId) {
        // Looks up by target id. A missing presence, or one flagged notFound (neither card nor org
        // id for a presence not marked unprovisioned), returns false without touching any session.
        Presence presence = presenceTargetMap.get(fixtureId);
        if (null == presence) {
            Timber.w("[(none) | (none)] Missing presence (%s)", fixtureId);
            return false;
        }

        if (presence.notFound) {
            Timber.w("presence in notFound state id=%s", fixtureId);
            return false;
        }

        Session session = getFreshestSession(fixtureId);
        if (session != null) {
            // A manual "unlock" goes through the grant capability whenever the presence has an
            // unlock-manual grant. This branch returns true whatever enqueueGrantCapability
            // returned, and re-registers only when it returned true. Other ids, or "unlock"
            // without a grant, use the command with that id.
            Grant manualGrant = presence.getUnlockManualGrant();
            if (manualGrant != null && commandId.equals("unlock")) {
                boolean enqueued = session.enqueueGrantCapability(manualGrant, manualGrant.getUnlockManualCapability());
                if (enqueued) {
                    registerPresence(presence, session);
                }
                return true;
            } else {
                Command command = presence.getCommand(commandId);
                if (command != null) {
                    // Re-registering after a successful enqueue records the session's nonce and
                    // address in the presence and rewrites the cache.
                    boolean enqueued = session.enqueueCommand(command);
                    if (enqueued) {
                        registerPresence(presence, session);
                    }
                    return enqueued;
                } else {
                    Timber.w("[%s] Missing command %s (%s)", session.getName(), commandId, fixtureId);
                }
            }
        } else {
            Timber.w("[(none) | %s] Missing session (%s)", presence.name(), fixtureId);
        }
        return false;
    }

    /**
     * Searches the presence cache based on the passed partial id string
     * @param partialId partial match of the id string
     * @return          the presence with the requested id
     */
    public Presence findPresenceByPartialId(String partialId) {
        // Only a 12-character id is accepted. It is compared with the last 12 characters of each
        // presence id in presenceDeviceMap: "a1b2c3d4e5f6" matches any key ending in those
        // characters, and the first such entry found is returned.
        if (partialId == null || partialId.length() != 12) {
            return null;
        }

        Presence output = null;
        for (Map.Entry<String, Presence> entry : presenceDeviceMap.entrySet()) {
            String key = entry.getKey();
            if (partialId.equals(key.substring(key.length()-12))) {
                output = entry.getValue();
                break;
            }
        }

        return output;
    }

    /**
     * Fetches the associated presence from the server (only if necessary).
     *
     * @param presenceId id of the presence to resolve
     * @param stickyId   stickyId of the presence to resolve
     * @param session    session that initiated the resolve action
     * @param request    presence request
     * @param callback   API callback
     */
    public synchronized void get(String presenceId, String stickyId, final Session session,
                                 final PresenceRequest request, final ApiCallback<Presence> callback) {
        // Resolution order is cache hit, then network check, then server call. A cached presence
        // not flagged notFound is re-registered with the session first, so the session is linked
        // even when the server is called afterwards.
        Presence presence = null;
        try {
            presence = presenceCache.get(presenceId);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        if (presence != null && !presence.notFound) {
            registerPresence(presence, session);
            // For a DISCOVER request the cached presence is enough when it has no auto command, or
            // when that command still has a current token.
            if (request.reason == PresenceRequest.Reason.DISCOVER) {
                Command command = presence.getAutoCommand();
                if (command == null || command.hasCurrentToken()) {
                    callback.onSuccess(presence);
                    return;
                }
            } else if (request.commands.size() > 0) {
                // For other reasons, each listed command that exists must have a current token; a
                // listed id absent from the presence does not force a refresh. For example,
                // ["unlock","x"] with no "x" and a current "unlock" token returns the cached
                // presence. An empty command list always falls through to the server.
                boolean hasCurrentCommand = true;
                for (String commandId : request.commands) {
                    Command command = presence.getCommand(commandId);
                    if (command != null && !command.hasCurrentToken()) {
                        hasCurrentCommand = false;
                    }
                }
                if (hasCurrentCommand) {
                    callback.onSuccess(presence);
                    return;
                }
            }
        }

        // Without a network the callback fails with a ConnectException; a cached presence that
        // failed the checks above is not returned instead.
        if (!NetworkUtil.isNetworkUp(cm)) {
            Exception exception = new ConnectException("Network not available");
            Timber.w("Failed: %s", exception.getMessage());
            callback.onFailure(exception);
            return;
        }

        // A keypair is created only when no public key is stored yet; the key is then read again
        // and attached to the request.
        String publicKey = SharedPreferencesUtil.getPublicKey(context);
        if (TextUtils.isEmpty(publicKey)) {
            CryptoUtil.generateKeypair(context);
            publicKey = SharedPreferencesUtil.getPublicKey(context);
        }
        request.publicKey = publicKey;
        if (RuntimeUtil.supportClientSignedTokens()) {
            request.legacyTokens = false;
        } else {
            request.legacyTokens = true;
        }

        final String lowerQualityMode = ProxySDK.getApdm1() ? "u-1f921" : null;
        // Timed from here, so analytics measures only the resolve request.
        final long startMillis = System.currentTimeMillis();
        api.resolvePresence(presenceId, lowerQualityMode, request).enqueue(new Callback<Presence>() {
            @Override
            public void onResponse(Call<Presence> call, Response<Presence> response) {
                // On success the response replaces the old presence. Unlock availability is
                // logged, the card update event fires, the old entries are cleared, notFound is
                // recomputed, refreshedAt is stamped, and the presence is registered before the
                // callback.
                if (response.isSuccessful()) {
                    long networkResolveMillis = System.currentTimeMillis() - startMillis;
                    analyticsUtil.logNetPresenceResolve(networkResolveMillis);
                    Presence presence = response.body();
                    Timber.i("[%s] Presence resolved in %d ms", presence.name(), networkResolveMillis);
                    if (presence.commands != null) {
                        Timber.i("[%s] resolvePresence with commands: %d", presence.name(), presence.commands.size());
                        // These checks only log errors; a presence with no unlock command or grant
                        // is still cached and returned.
                        boolean hasUnlock = false;
                        for (Command command : presence.commands) {
                            if (command != null && command.isUnlock()) {
                                hasUnlock = true;
                                break;
                            }
                        }
                        if (!hasUnlock) {
                            Timber.e(new Exception(), "[%s] Presence resolved but doesn't have any unlock (auto or manual) commands!", presence.name());
                        }
                    } else if (presence.hasGrants()) {
                        Timber.i("[%s] resolvePresence with grants: %d", presence.name(), presence.grants.size());
                        boolean hasUnlock = false;
                        for (Grant grant : presence.grants) {
                            if (grant != null && grant.hasUnlockCapability()) {
                                hasUnlock = true;
                                break;
                            }
                        }
                        if (!hasUnlock) {
                            Timber.e(new Exception(), "[%s] Presence resolved but doesn't have any unlock (auto or manual) grants!", presence.name());
                        }
                    } else {
                        Timber.e(new Exception(), "[%s] Presence resolved but doesn't have any commands!", presence.name());
                    }

                    // The card update event is raised before the cache is cleared.
                    if (presence.target != null && presence.target.cardId != null) {
                        ProxySDK.getComponent().proxyEventUtil().onCardUpdate(presence.target.cardId);
                    }

                    // Cleared with the requested presenceId and the new target id. As a result,
                    // registerPresence below finds no earlier mapping for this target and copies
                    // no live fields from it.
                    clearPresenceCache(presenceId, presence.target.id);

                    // A presence with neither cardId nor orgId is flagged notFound unless it is
                    // unprovisioned; having either id clears the flag. Prefetched presences follow
                    // the same rule.
                    if (presence.target.cardId == null && presence.target.orgId == null) {
                        if (!presence.unprovisioned) {
                            Timber.w("cardId and orgId are null, registered presence detected, setting notFound state to true presence=%s", presence.id);
                            presence.notFound = true;
                        }
                    } else {
                        presence.notFound = false;
                    }

                    presence.refreshedAt = System.currentTimeMillis();
                    registerPresence(presence, session);

                    callback.onSuccess(presence);
                } else if (response.code() == 403 || response.code() == 404) {
                    callback.onFailure(new NotFound());
                } else {
                    try {
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Throwable(error.toString()));
                    } catch (Exception e) {
                        Timber.e(new Exception(e));
                        callback.onFailure(new Throwable(String.format(Locale.US, "Status %d", response.code())));
                    }
                }
            }

            @Override
            public void onFailure(Call<Presence> call, Throwable t) {
                Timber.w("Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Signs the challenge data of the specified CHAP message with the best available
     * auto-unlock token of the presence.
     *
     * @param specification challenge request
     * @param address       ble address corresponding to fixture
     * @param presenceId    id of presence
     * @return              signed challenge
     */
    public byte[] getChallengeResponse(BaseChapMessage specification, String address, String presenceId) {
        // The signing token comes from the first of three sources that yields one: the last
        // successful auto command while not expired, then a current auto-unlock token, then the
        // token of a pending auto result that is not expiring. Null is returned when none applies
        // or when address is null.
        if (address == null) {
            Timber.i("[(none) | (none)] Missing address (%s), not signing", specification.getDeviceId());
            return null;
        }
        Presence presence = getImmediate(presenceId);
        String presenceName = getPresenceName(presenceId);
        CommandToken chapToken = null;

        if (presence != null && presence.lastSuccessfulAutoCommand != null) {
            if (presence.lastSuccessfulAutoCommand.isExpired()) {
                Timber.i("[%s | %s] Last successful auto command found in cache is expired (%s), not signing challenge with it",
                    address, presenceName, presence.lastSuccessfulAutoCommand.toString());
            } else {
                Timber.i("[%s | %s] Signing challenge with last successful auto command: %s",
                    address, presenceName, presence.lastSuccessfulAutoCommand.toString());
                chapToken = presence.lastSuccessfulAutoCommand;
            }
        } else {
            Timber.i("[%s | %s] No presence or last successful auto command in cache for %s, not signing challenge",
                address, presenceName, specification.getDeviceId());
        }

        if (chapToken == null) {
            chapToken = getCurrentAutoUnlockCommand(presenceId);
            if (chapToken != null) {
                Timber.i("[%s | %s] Signing challenge with current token: %s",
                    address, presenceName, chapToken.toString());
            }
        }

        if (chapToken == null && presence != null && presence.autoResult != null) {
            Timber.i("[%s | %s] Presence has result", address, presenceName);
            if (presence.autoResult.isPending() && !presence.autoResult.isExpiring()) {
                Timber.i("[%s | %s] Presence has pending unlock-auto command not expiring, signing challenge with it: %s",
                    address, presenceName, presence.autoResult.getToken().toString());
                chapToken = presence.autoResult.getToken();
            }
        }

        // Bookkeeping happens only when there is a token and a cached presence. The CHAP request
        // is stored, and a CHALLENGE change sent, only when a session is registered for the
        // address. In that case specification must be a ChapRequest for the cast to succeed.
        if (chapToken != null && presence != null) {
            presence.lastChallengeAutoCommand = chapToken;
            Session session = getSession(address);
            if (session != null) {
                presence.chapRequest = (ChapRequest) specification;
                registerPresence(presence, session);
                session.notify(EnumSet.of(Session.ObservableChange.CHALLENGE));
            }
        }
        // The challenge data is signed by the chosen token; the signing itself lives in
        // CommandToken.
        return chapToken != null ? chapToken.sign(specification.getChallengeData()) : null;
    }

    /**
     * Gets the freshest {@link Session} for the specified {@link Presence}
     * ({@link Session} "freshness" = age of last advertisement).
     *
     * @param fixtureId stickyId of the presence to match
     * @return          freshest session
     */
    public Session getFreshestSession(String fixtureId) {
        // Returns the session that ranks lowest under Session.FreshnessComparator among those
        // grouped under the fixture id, or null for an unknown id or an empty set.
        Session session = null;
        Set<Session> sessions = presenceSessionMap.get(fixtureId);
        if (sessions != null && !sessions.isEmpty()) {
            session = Collections.min(sessions, new Session.FreshnessComparator());
        }
        return session;
    }

    /**
     * Gets the freshest {@link Session} for the specified {@link Presence}
     * ({@link Session} "freshness" = age of last advertisement).
     *
     * @param presenceId id of the presence to match
     * @return          freshest session
     */
    public Session getFreshestSessionByPresenceId(String presenceId) {
        // Unlike getFreshestSession, this ignores target keys and scans every grouped session for
        // a matching presenceId, so it works when only the presence id is known.
        List<Session> allSessions = new ArrayList<Session>();
        for (Set<Session> sessionSet: presenceSessionMap.values()) {
            for (Session session: sessionSet) {
                if (session.presenceId.equals(presenceId)) {
                    allSessions.add(session);
                }
            }
        }

        Session session = null;
        if (!allSessions.isEmpty()) {
            session = Collections.min(allSessions, new Session.FreshnessComparator());
        }

        return session;
    }

    /**
     * Returns the current {@link Presence} associated with the specified presence / card id.
     *
     * @param presenceId id of the presence to retrieve
     * @return           presence
     */
    public Presence getImmediate(String presenceId) {
        // Lookup failures are logged and returned as null, so callers see a cache error the same
        // way as a miss.
        Presence presence = null;
        try {
            presence = presenceCache.get(presenceId);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }
        return presence;
    }

    /**
     * Returns the cached {@code self} {@link Presence}, or null if there is none.
     *
     * @return self presence
     */
    public Presence getImmediateSelf() {
        Presence presence = null;
        try {
            // "self" is the key updateSelf writes. The self presence is kept apart from the target
            // and device maps, which updateSelf does not touch.
            presence = presenceCache.get("self");
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }
        return presence;
    }

    /**
     * Returns debug info string about the cached self presence (if any).
     *
     * @return debug string
     */
    public String getImmediateSelfInfo() {
        // Returns an empty string when no self presence is cached.
        String output = "";
        Presence presence = getImmediateSelf();
        if (presence != null) {
            output = String.format(Locale.US, "Self-presence: roamingId=%s, expiresAt=%s",
                presence.id, presence.expiresAt);
        }
        return output;
    }

    /**
     * Returns debug info string of the {@link Presence} associated with the specified presence id.
     *
     * @param presenceId id of the presence to get debug info from
     * @return           debug string
     */
    public String getPresenceInfo(String presenceId) {
        // Delegates to the private overload, which returns an empty string for a missing presence.
        Presence presence = getImmediate(presenceId);
        return getPresenceInfo(presence);
    }

    public String getPresenceName(String presenceId) {
        Presence presence = getImmediate(presenceId);
        // "(none)" is the placeholder used in log prefixes when no presence is cached.
        String name = "(none)";
        if (presence != null) {
            name = presence.name();
        }
        return name;
    }

    /**
     * Gets the current {@code self} {@link Presence}. May result in a network call if
     * {@code self} presence is not present or is expired. New information (such as grants and
     * roaming identifiers could be returned).
     *
     * @param callback source
     */
    public synchronized void getSelf(ApiCallback<Presence> callback) {
        // An expired cached presence is first renewed from its next list. The first unexpired
        // entry gives its id and expiresAt, is removed from the list, and the updated presence is
        // stored and returned. The removal inside the for-each is followed at once by a return, so
        // iteration never continues over the changed list.
        Presence presence = getImmediateSelf();
        boolean networkUp = NetworkUtil.isNetworkUp(cm);
        if (presence != null) {
            Timber.d("Existing self presence currently in cache: %s", presence);
            if (presence.isExpired()) {
                Timber.d("Existing self presence currently in cache is expired");
                if (presence.next != null) {
                    Timber.d("Existing self presence currently in cache contains next field");
                    for (Presence next : presence.next) {
                        Timber.d("Next self presence available: %s", next);
                        if (!next.isExpired()) {
                            Timber.d("Next self presence available is not expired, removing from next and replacing as current presence");
                            presence.next.remove(next);

                            presence.id = next.id;
                            presence.expiresAt = next.expiresAt;
                            updateSelf(presence);

                            callback.onSuccess(presence);
                            return;
                        }
                    }
                }
            }
            // Otherwise the cached presence is returned when it is still valid, or when offline
            // even if expired. Only an expired presence with the network up, or no cached presence
            // at all, leads to a server request.
            if (!presence.isExpired() || !networkUp) {
                callback.onSuccess(presence);
                return;
            }
        }
        if (networkUp) {
            requestSelf(callback);
        } else {
            // With no cached presence and no network, the callback fails with a null Throwable, so
            // onFailure must accept null.
            callback.onFailure(null);
        }
    }

    /**
     * Gets the child {@link Session} for the specified ble address.
     *
     * @param address address
     * @return        session
     */
    public Session getSession(String address) {
        // Null when no session is registered for the address, including after removeSession or
        // closeAllSessions.
        return sessionStore.get(address);
    }

    /**
     * Requests tokens for the unlock commands of the specified {@link Presence} and
     * injects the response into the corresponding unlock {@link Command}.
     *
     * @param presence presence
     * @param callback source
     */

    public synchronized void getTokens(final Presence presence, final ApiCallback<TokensResponse> callback) {
        // One request is sent per unlock command that has a tokenCursor, so the callback can be
        // called once per such command. Success merges the tokens into the cached presence.
        // Failure paths call the callback directly, so it must not be null here.
        if (presence.commands != null) {
            for (final Command command : presence.commands) {
                if (command.isUnlock()){// Auto-unlock or manual unlock command
                    if (command.tokenCursor != null) {
                        final String commandId = command.id;
                        final TokensRequest body = new TokensRequest(command.tokenCursor);
                        Timber.i("[%s] Requesting '%s' tokens", presence.name(), commandId);
                        api.getTokens(presence.id, body).enqueue(new Callback<TokensResponse>() {
                            @Override
                            public void onResponse(Call<TokensResponse> call, Response<TokensResponse> response) {
                                if (response.isSuccessful()) {
                                    // Tokens are merged under the command's own id, which decides
                                    // whether unlock-auto tokens are replaced rather than
                                    // appended.
                                    getTokensSuccess(response, presence, commandId, callback);
                                } else {
                                    int responseCode = response.code();
                                    try{
                                        Error error = apiErrorConverter.convert(response.errorBody());
                                        Timber.w("Failed: %s, status=%d", error, responseCode);
                                        callback.onFailure(new Exception(error.toString()));
                                    } catch (Exception e) {
                                        Timber.e(new Exception(e));
                                        callback.onFailure(new Throwable(String.format(Locale.US, "Status %d", responseCode)));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<TokensResponse> call, Throwable t) {
                                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                                callback.onFailure(t);
                            }
                        });
                    } else {
                        Timber.w("[%s] tokenCursor null, not requesting tokens", presence.name());
                    }
                }
            }
        }
    }

    /**
     * @param presenceId presenceId of presence object
     * @param key command key can be unlock-auto, unlock-manual or other commands in grants
     * @return           flag specifying the presence cache using the specified command type is current or not
     */
    public boolean hasCurrentPresenceCache(String presenceId, String key) {
        // With grants, only "unlock-auto" and "unlock" map to a grant, judged by grant expiry; any
        // other key gives false. Without grants, the command with that id must have a current
        // token. A missing presence or a null key gives false.
        boolean isCurrentCache = false;
        Presence presence = getImmediate(presenceId);
        if (presence != null && key != null) {
            if (presence.hasGrants()) {//presence has grants.
                Grant grant = null;
                if (key.equals("unlock-auto")) {
                    grant = presence.getUnlockAutoGrant();
                } else if (key.equals("unlock")) {
                    grant = presence.getUnlockManualGrant();
                }
                isCurrentCache = (grant != null && !grant.isExpired());
            } else {//presence has commands
                Command command = presence.getCommand(key);
                isCurrentCache = (command != null && command.hasCurrentToken());
            }
        }
        return isCurrentCache;
    }

    /**
     * Logs all presence maps
     */
    public void logAllPresenceSession() {
        // Prints the target map first, then the session grouping.
        logPresenceMap();
        logPresenceSessionMap();
    }

    /**
     * Logs the session store to the console.
     */
    public void logSessionStore() {
        // Long.MAX_VALUE from the time-since and expires-in getters means never and keeps the
        // placeholder text. Other values are converted from milliseconds with truncation: 125,000
        // ms since the last advertisement prints "125 s ago", and the same gap since the last
        // connection prints "2 min ago".
        if (sessionStore != null) {
            Timber.i("******************** Session Store (size=%d): ********************", sessionStore.size());
            for (Map.Entry<String, Session> entry : sessionStore.entrySet()) {
                if (entry == null) {
                    continue;
                }
                try {
                    Session s = entry.getValue();
                    if (s != null) {
                        // Each session line is followed by its cached presence details; a session
                        // whose presence is not cached prints only placeholders.
                        Presence presence = getImmediate(s.presenceId);

                        String lifeStr = "Zero";
                        String refreshedStr = "Never";
                        String writtenStr = "Never";
                        String expStr = "Never";
                        String seenStr = "Never";
                        String preFetchedStr = "Never";
                        String connectStr = "Never";
                        String targetStr = "null";
                        String cardStr = "null";
                        String orgStr = "null";

                        if (s.timeSinceLastAdvertisement() != Long.MAX_VALUE) { //Not Forever
                            seenStr = String.format(Locale.US, "%d s ago", TimeUnit.MILLISECONDS.toSeconds(s.timeSinceLastAdvertisement()));
                        }

                        if (s.timeSinceLastConnection() != Long.MAX_VALUE) { //Not Forever
                            connectStr = String.format(Locale.US, "%d min ago", TimeUnit.MILLISECONDS.toMinutes(s.timeSinceLastConnection()));
                        }

                        if (presence != null) {
                            lifeStr = presence.expiresInBreakdown();
                            if (presence.timeSinceLastRefreshed() != Long.MAX_VALUE) { //Not Forever
                                refreshedStr = String.format(Locale.US, "%d min ago", TimeUnit.MILLISECONDS.toMinutes(presence.timeSinceLastRefreshed()));
                            }
                            if (presence.timeSinceLastPrefetched() != Long.MAX_VALUE) { //Not Forever
                                preFetchedStr = String.format(Locale.US, "%d min ago", TimeUnit.MILLISECONDS.toMinutes(presence.timeSinceLastPrefetched()));
                            }
                            if (presence.lastSuccessfulAutoCommand != null) {
                                if (presence.lastSuccessfulAutoCommand.timeSinceWritten() != Long.MAX_VALUE) { //Not Forever
                                    writtenStr = String.format(Locale.US, "%d min ago", TimeUnit.MILLISECONDS.toMinutes(presence.lastSuccessfulAutoCommand.timeSinceWritten()));
                                }
                                long expiresIn = presence.lastSuccessfulAutoCommand.expiresIn();
                                if (expiresIn != Long.MAX_VALUE) { //Not Forever
                                    expStr = String.format(Locale.US, "in %d s", TimeUnit.MILLISECONDS.toSeconds(expiresIn));
                                }
                            }

                            Fixture target = presence.target;
                            if (target != null) {
                                cardStr = target.cardId;
                                orgStr = target.orgId;
                                targetStr = target.id;
                            }
                        }

                        Timber.i(" - %s: [%s ddBm] [%s], connect: [%d/%d] [%s], seen: [%s]",
                            s.getName(), s.getRssi(), s.getState(),
                            s.getSuccessfulConnectionAttempts(), s.getTotalConnectionAttempts(),
                            connectStr, seenStr);

                        Timber.i(" -- life: [%s], refreshed: [%s], written: [%s], exp: [%s], preFetched: [%s]",
                            lifeStr, refreshedStr, writtenStr, expStr, preFetchedStr);

                        Timber.i(" -- target: [%s], card: [%s], org: [%s]",
                            targetStr, cardStr, orgStr);
                    } else {
                        Timber.i(" - session null");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Timber.e(new Exception(e));
                }
            }
            Timber.i("********************** End of Session Store **********************");
        }
    }

    /**
     * Checks if presence needs to get tokens
     * @param presence presence object that will be inspected
     * @return true if present is in need of new tokens, otherwise false
     */

    public boolean needTokens(Presence presence) {
        // Only the presence's own expiry is compared; token lists are not inspected.
        return (presence.expiresIn() < MIN_TOKEN_THRESHOLD);
    }


    /**
     * Notifies clearCache status to listeners.
     * @param result 0 for success and 1 for failure
     * @param code response code
     */
    public void notifyClearCacheStatus(String fixtureId, int result, int code) {
        // Every listener gets the same values; clearCache sends result 0, code 1.
        for (final PresenceListener listener : listeners) {
            listener.onFixtureClearCacheStatus(fixtureId, result, code);
        }
    }

    public void notifyCommandUpdate(String fixtureId, String saveCommandId, int result, int code) {
        for (final PresenceListener listener : listeners) {
            listener.onCommandUpdate(fixtureId, saveCommandId, result, code);
        }
    }

    /**
     * This form carries a message; the three-argument overload passes null.
     */
    public void notifyConfigureNetworkStatus(String fixtureId, int status, int code, String description) {
        for (final PresenceListener listener : listeners) {
            listener.onConfigureNetworkStatus(fixtureId, status, code, description);
        }
    }

    /**
     * Delegates with a null message.
     */
    public void notifyConfigureStatus(int result, int code) {
        notifyConfigureStatus(result, code, null);
    }

    /**
     * Notifies deleteFixture status to listeners.
     * @param result 0 for success and 1 for failure
     * @param code response code
     */
    public void notifyDeleteFixtureStatus(String fixtureId, int result, int code) {
        for (final PresenceListener listener : listeners) {
            listener.onFixtureDeleteStatus(fixtureId, result, code);
        }
    }

    /**
     * The health manager is rescheduled with false before the listeners hear about the reading.
     */
    public void notifyHealthRead(String fixtureId, HealthStatus healthStatus) {
        healthManager.schedule(false);
        for (final PresenceListener listener : listeners) {
            listener.onHealthRead(fixtureId, healthStatus);
        }
    }

    /**
     * Notifies updateName status to listeners.
     * @param result 0 for success and 1 for failure
     * @param code response code
     */
    public void notifyNameUpdateStatus(String fixtureId, int result, int code) {
        for (final PresenceListener listener : listeners) {
            listener.onNameUpdateStatus(fixtureId, result, code);
        }
    }

    public void notifySoftwareUpdate(int result, int code) {
        notifySoftwareUpdate(result, code, null);
    }

    public void postReceipt(String signedReceipt) {
        // Posted with a null target; postHistoryEntry sends it only when the network is up.
        postHistoryEntry((HistoryEntryTarget) null, HistoryEntry.Event.RECEIPT, HistoryEntryData.buildReceiptData(signedReceipt));
    }

    public void preFetchCardsFromOrgIds(Context context, List<String> cardOrgIds) {
        // Runs one independent prefetch chain per organisation id, and the chains can finish in
        // any order. A null or empty list does nothing, and an organisation whose chain fails is
        // skipped without notice.
        if (cardOrgIds != null && cardOrgIds.size() > 0) {
            Timber.i("Start preFetch for %d orgs", cardOrgIds.size());
            for (String cardOrgId : cardOrgIds) {
                preFetchCard(cardOrgId, null, new ArrayList<>(), context, new ApiCallback<List<PreFetchResponse>>() {
                    @Override
                    public void onSuccess(List<PreFetchResponse> preFetchResponses) {
                        boolean refreshPresenceSessions = false;
                        for (PreFetchResponse preFetchResponse : preFetchResponses) {
                            // Each item gets the same notFound rule as get and a prefetch
                            // timestamp. When a cached copy exists, the item is merged into that
                            // copy.
                            if (preFetchResponse != null && preFetchResponse.items != null && preFetchResponse.items.size() > 0) {
                                refreshPresenceSessions = true;
                                for (Presence preFetchPresence : preFetchResponse.items) {
                                    if (preFetchPresence.target.cardId == null && preFetchPresence.target.orgId == null) {
                                        Timber.w("preFetch cardId and orgId is null presence=%s", preFetchPresence.id);
                                        if (!preFetchPresence.unprovisioned) {
                                            Timber.w("preFetch cardId and orgId are null, registered presence detected, setting notFound state to true presence=%s", preFetchPresence.id);
                                            preFetchPresence.notFound = true;
                                        }
                                    } else {
                                        preFetchPresence.notFound = false;
                                    }

                                    preFetchPresence.lastPrefetchedAt = System.currentTimeMillis();

                                    Presence preFetchCachePresence = null;
                                    try {
                                        preFetchCachePresence = presenceCache.get(preFetchPresence.id);
                                    } catch (Exception e) {
                                        Timber.e(new Exception(e));
                                    }
                                    if (preFetchCachePresence != null) {
                                        Timber.i("preFetch existing presence, replacing");
                                        preFetchCachePresence = replaceCurrentPrefetchPresenceFromApi(preFetchCachePresence, preFetchPresence);
                                        //preserve a few things
                                        preFetchCachePresence.lastPrefetchedAt = preFetchPresence.lastPrefetchedAt;
                                        preFetchCachePresence.notFound = preFetchPresence.notFound;

                                        preFetchPresence = preFetchCachePresence;
                                    }

                                    // A presence with a live session goes through
                                    // registerPresence, which updates the maps and the cache.
                                    // Others are only written to the cache under their id, so they
                                    // stay out of the in-memory maps until a session registers
                                    // them.
                                    Session currentSession = findSessionByPresenceId(preFetchPresence.id);
                                    if (currentSession != null) {
                                        Timber.i("preFetch existing session, registering presence " + preFetchPresence.id + " with its session");
                                        registerPresence(preFetchPresence, currentSession);
                                    } else {
                                        Timber.i("preFetch no current session, inserting " + preFetchPresence.id + " into presenceCache");
                                        presenceCache.put(preFetchPresence.id, preFetchPresence);
                                    }
                                }
                            }
                        }
                        // Any organisation chain that returns at least one item makes the SDK
                        // close all sessions, not only those tied to that organisation.
                        if (refreshPresenceSessions) {
                            ProxySDK.closeAllSessions();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Sends a request to the server to provision the fixture with corresponding name and orgId
     * @param name        new fixture name
     * @param orgId       org id
     * @param presenceId presence id
     */
    public synchronized void provisionFixture(String name, final String orgId, final String presenceId) {
        // Checks run in order with codes 1 to 8: name, orgId, presenceId, session, cached
        // presence, health model, nonce, nonce time. Each failure reports result 1 through
        // notifyConfigureStatus and sends nothing.
        if (name == null) {
            Timber.e(new Exception(), "provisionFixture name is null");
            notifyConfigureStatus(1, 1);
            return;
        }
        if (orgId == null) {
            Timber.e(new Exception(), "provisionFixture orgId is null");
            notifyConfigureStatus(1, 2);
            return;
        }

        if (presenceId == null) {
            Timber.e(new Exception(), "provisionFixture presenceId is null");
            notifyConfigureStatus(1, 3);
            return;
        }

        Timber.i("provisionFixture with name=%s for orgId=%s and presenceId=%s", name, orgId, presenceId);

        // The session is found by presence id rather than target id, scanning every grouped
        // session.
        final Session session = getFreshestSessionByPresenceId(presenceId);
        if (session == null) {
            notifyConfigureStatus(1, 4);
            Timber.e(new Exception(), "provisionFixture session is null");
            return;
        }

        final Presence presence = getImmediate(presenceId);
        if (presence == null) {
            notifyConfigureStatus(1, 5);
            Timber.e(new Exception(), "provisionFixture presence is null");
            return;
        }

        if (presence.health == null || presence.health.model == null) {
            notifyConfigureStatus(1, 6);
            Timber.e(new Exception(), "provisionFixture model is null");
            return;
        }

        if (session.getNonce() == null) {
            notifyConfigureStatus(1, 7);
            Timber.e(new Exception(), "provisionFixture nonce is null");
            return;
        }

        if (session.getNonceCreatedAt() == null) {
            notifyConfigureStatus(1, 8);
            Timber.e(new Exception(), "provisionFixture nonce timestamp is null");
            return;
        }

        final Name fixtureName = new Name(name);
        final FixtureRequest request = new FixtureRequest(fixtureName, orgId,
            presence.id, presence.health.model, session.getNonce(), session.getNonceCreatedAt());

        final ApiCallback<Fixture> callback = new ApiCallback<Fixture>() {
            @Override
            public void onSuccess(final Fixture fixture) {
                Timber.i("Successfully created new fixture: %s", fixture);
                // Creation is reported as result 0, code 1. A returned configure-id command is
                // added, the presence re-registered, and the command enqueued by the presence's
                // target id; code 9 follows if enqueueing fails.
                notifyConfigureStatus(0, 1);
                if (fixture == null) {
                    return;
                }
                Command newCommand = fixture.getConfigureIdCommand();
                if (newCommand != null) {
                    Timber.i("Command '%s' available, saving to presence cache", "configure-id");
                    if (presence.commands != null) {
                        presence.commands.add(newCommand);
                        registerPresence(presence, session);
                        boolean enqueued = enqueueUserCommand(presence.target.id, "configure-id");
                        Timber.i("Enqueue command result: %s", enqueued);

                        if (!enqueued) {
                            notifyConfigureStatus(1, 9);
                            Timber.e(new Exception(), "Command '%s' could not be enqueued", "configure-id");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                notifyConfigureStatus(1, 10, t.getMessage());
            }
        };
        api.postFixture(orgId, request).enqueue(new Callback<Fixture>() {
            @Override
            public void onResponse(Call<Fixture> call, Response<Fixture> response) {
                if (!response.isSuccessful()) {
                    try {
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());

                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    Fixture fixture = response.body();
                    callback.onSuccess(fixture);
                }
            }

            @Override
            public void onFailure(Call<Fixture> call, Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Refresh presences with the specified cardId from cache
     * @param cardId  the cardId of the associated card
     */
    public synchronized void refreshCardPresencesCache(String cardId) {
        // Iterates a copy because refreshPresenceCache removes entries from presenceTargetMap.
        for(Presence presence: new ArrayList<>(presenceTargetMap.values())) {
            // Matches presences by card id. Each match is refreshed by its target id.
            if (presence != null && (presence.target.cardId != null && presence.target.cardId.equals(cardId))) {
                refreshPresenceCache(presence.target.id);
            }
        }
    }

    /**
     * Refreshes the grants for the specified {@link Presence}.
     *
     * @param presence presence
     */

    public synchronized void refreshGrants(final Presence presence) {
        // The request reuses the nonce and nonce time recorded by the last registerPresence call
        // that had a session. A presence flagged notFound is skipped after the request object is
        // built.
        PresenceRequest request = new PresenceRequest(presence.lastNonceRead, presence.lastNonceCreatedAt);
        String publicKey = SharedPreferencesUtil.getPublicKey(context);
        request.publicKey = publicKey;
        final String lowerQualityMode = ProxySDK.getApdm1() ? "u-1f921" : null;

        if (presence.notFound) {
            Timber.w("refreshGrants previous notFound");
            return;
        }

        final long startMillis = System.currentTimeMillis();
        api.resolvePresence(presence.id, lowerQualityMode, request).enqueue(new Callback<Presence>() {
            @Override
            public void onResponse(Call<Presence> call, Response<Presence> response) {
                if (response.isSuccessful()) {
                    long networkResolveMillis = System.currentTimeMillis() - startMillis;
                    analyticsUtil.logNetPresenceResolve(networkResolveMillis);
                    Presence newPresence = response.body();
                    Timber.i("[%s] Presence resolved in %d ms", newPresence.name(), networkResolveMillis);
                    // Only grants and refreshedAt are taken from the response, and only when it
                    // carries grants; the result is written under the presence's cacheKey.
                    // Failures are only logged, and there is no callback.
                    if (newPresence.hasGrants()) {
                        Timber.i("[%s] resolvePresence with grants: %d", newPresence.name(), newPresence.grants.size());
                        presence.refreshedAt = System.currentTimeMillis();
                        presence.grants = newPresence.grants;
                        try{
                            presenceCache.put(presence.cacheKey, presence);
                        } catch (Exception e) {
                            Timber.e(new Exception(e));
                        }
                    }
                } else {
                    try {
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                    } catch (Exception e) {
                        Timber.e(new Exception(e));
                    }
                }
            }

            @Override
            public void onFailure(Call<Presence> call, Throwable t) {
                Timber.w("Failed: %s", t.getMessage());
            }
        });
    }

    /**
     * Refresh presences in the specified presenceId list from cache
     * @param presenceIdList presence id list corresponding to cards to be updated
     */
    public synchronized void refreshPresenceListCache(final List<String> presenceIdList) {
        // Each id is passed to refreshPresenceCache, which uses it as a target id key.
        if (presenceIdList != null && presenceIdList.size() > 0) {
            for (String presenceId: presenceIdList) {
                refreshPresenceCache(presenceId);
            }
        } else {
            Timber.w("Presence list empty while trying to refresh");
        }
    }

    /**
     * Registers a successful {@link HealthRequest}, as well as, caches any provided commands
     * (such as update software).
     *
     * @param presence       presence
     * @param healthResponse response
     */
    public synchronized void registerHealthResponse(Presence presence, HealthResponse healthResponse) {
        // Same read-modify-write as registerTokens: the cached copy under cacheKey is preferred,
        // and the result is stored back even when healthResponse is null, in which case only
        // health.posted changes.
        Presence tempPresence = null;

        try {
            tempPresence = presenceCache.get(presence.cacheKey);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        if (tempPresence == null) {
            tempPresence = presence;
        }

        if (tempPresence.health != null) {
            tempPresence.health.posted = true;
        }

        if (healthResponse != null) {
            // Plain commands and update commands both go through registerCommands, so they are
            // merged only when the target presence already has a commands list.
            if (healthResponse.commands != null && healthResponse.commands.size() > 0) {
                registerCommands(tempPresence, healthResponse.commands);
            }

            if (healthResponse.updateAvailable != null &&
                healthResponse.updateAvailable.commands != null &&
                healthResponse.updateAvailable.commands.size() > 0) {
                registerCommands(tempPresence, healthResponse.updateAvailable.commands);
            }

            // A response with no update, or with update type NONE, clears any updateAvailable
            // stored earlier.
            if (tempPresence.health != null) {
                if (healthResponse.updateAvailable != null &&
                    healthResponse.updateAvailable.getUpdateType() != UpdateAvailable.UpdateType.NONE) {
                    Timber.i("[%s] [%s] registerHealthResponse updateAvailable: %s -> %s",
                        presence.id, presence.target.name, healthResponse.updateAvailable.getUpdateType().name(),
                        healthResponse.updateAvailable.url);
                    tempPresence.health.updateAvailable = healthResponse.updateAvailable;
                } else {
                    tempPresence.health.updateAvailable = null;
                }
            }
        }

        try {
            presenceCache.put(presence.cacheKey, tempPresence);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

    }

    /**
     * Registers a {@link Presence} with the specified session and stores it in the cache.
     *
     * @param presence the presence to insert into memory cache
     * @param session  the session
     */
    public synchronized void registerPresence(Presence presence, Session session) {
        // Links the session to the target's set, creating an ArraySet on first use; adding a
        // session already in the set leaves it unchanged.
        Set<Session> sessions = presenceSessionMap.get(presence.target.id);
        if (sessions != null) {
            sessions.add(session);
        } else {
            Set<Session> newSessions = new ArraySet<>();
            newSessions.add(session);
            presenceSessionMap.put(presence.target.id, newSessions);
        }

        // put returns the previous presence mapped for this target. Its live BLE-side fields are
        // copied onto the new object, so state, range, rssi, results and CHAP data survive a
        // re-registration as long as the mapping was not cleared first.
        Presence cachedPresence = presenceTargetMap.put(presence.target.id, presence);
        presenceDeviceMap.put(presence.id, presence);

        if (cachedPresence != null) {
            presence.createdAt = cachedPresence.createdAt;
            presence.state = cachedPresence.state;
            presence.range = cachedPresence.range;
            presence.rssi = cachedPresence.rssi;
            presence.result = cachedPresence.result;
            presence.sessionAddresses = cachedPresence.sessionAddresses;
            presence.sessionInfo = cachedPresence.sessionInfo;
            presence.sessionState = cachedPresence.sessionState;
            presence.chapRequest = cachedPresence.chapRequest;
            presence.chapResponseFeedback = cachedPresence.chapResponseFeedback;
            presence.chapIntentFeedback = cachedPresence.chapIntentFeedback;
            presence.chapDebugInfo = getChapDebugInfo(presence);
        }

        // Presences registered here are always keyed by their own id; updateSelf uses "self"
        // instead.
        presence.cacheKey = presence.id;

        // The session's nonce, nonce time and address are recorded so later server calls such as
        // refreshGrants can reuse them.
        if (session != null) {
            presence.lastNonceRead = session.getNonce();
            presence.lastNonceCreatedAt = session.getNonceCreatedAt();
            presence.lastKnownMacAddress = session.getAddress();
        }

        try {
            presenceCache.put(presence.cacheKey, presence);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        // Each registered presence gets a read-health command, with the commands list created when
        // missing.
        if (presence.getCommand("read-health") == null) {
            Command readHealthCommand = Command.getHealthCommand();
            if (presence.commands == null) {
                presence.commands = new ArrayList<>();
            }
            if (presence.commands != null) {
                Timber.i("Saving '%s' command to presence cache", "read-health");
                presence.commands.add(readHealthCommand);
            }
        }
    }

    /**
     * Registers a {@link Session} and observes its changes.
     *
     * @param session session
     */
    public void registerSession(Session session) {
        // Observing starts before the session is stored. A later session with the same address
        // replaces the earlier store entry.
        session.addObserver(this);
        sessionStore.put(session.getAddress(), session);
    }

    /**
     * Fetches the current {@code self} {@link Presence}. This will result in a network call, and new
     * information (such as grants and roaming identifiers) could be returned. The existing cache
     * presence may be replaced.
     */
    public void requestSelf(final ApiCallback<Presence> callback) {
        // Asynchronous; both outcomes call the callback, so it must be non-null. Success goes
        // through requestSelfSuccess, which times the call and updates the cached self presence.
        final long startMillis = System.currentTimeMillis();
        Callback<Presence> responseCallback = new Callback<Presence>() {
            @Override
            public void onResponse(Call<Presence> call, Response<Presence> response) {
                if (response.isSuccessful()) {
                    Presence presence = response.body();
                    requestSelfSuccess(presence, startMillis, callback);
                }  else {
                    try {
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Throwable(error.toString()));
                    } catch (Exception e) {
                        Timber.e(new Exception(e));
                        callback.onFailure(new Throwable(String.format(Locale.US, "Status %d", response.code())));
                    }
                }
            }

            @Override
            public void onFailure(Call<Presence> call, Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        };
        api.refreshSelfPresence().enqueue(responseCallback);
    }

    /**
     * Clears the presence maps and cache, and closes all sessions.
     */
    public synchronized void reset() {
        // The maps are cleared before closeAllSessions runs, so its second pass over
        // presenceTargetMap finds nothing and only sessions in sessionStore are closed.
        // presenceSessionMap is not cleared here.
        Timber.i("presenceManager reset");

        presenceTargetMap.clear();
        presenceDeviceMap.clear();
        presenceCache.invalidate();
        closeAllSessions();
    }

    public boolean sendOperationError(String presenceId, String experience,
                                      ProxyOperation.OperationErrorType operationErrorType,
                                      ProxyOperation.OperationErrorCode errorCode,
                                      int rssi) {
        Timber.d("[%s] sendOperationError for %s - type:%s  errorCode:%s code:%d",
            presenceId, experience, operationErrorType.toString(), errorCode.toString(), rssi);

        // The notification is shown before listeners are told, and the method returns true in
        // every case.
        NotificationUtil.showExperienceNotification(experience, operationErrorType, errorCode, rssi);

        for (final PresenceListener listener : listeners) {
            listener.onOperationError(presenceId, experience, operationErrorType, errorCode, rssi);
        }

        return true;
    }

    public boolean sendOperationEventType(Presence presence, ProxyOperation.OperationEvent operationEvent, String data) {
        // The target id and name are used only for the log line. Listeners get the presence
        // itself, which may be null, and the method returns true in every case.
        String id = null;
        String experience = null;
        if (presence != null) {
            experience = presence.name();
            if (presence.target != null) {
                id = presence.target.id;
            }
        }
        Timber.d("[%s] sendOperationEventType for %s - eventType:%s data:%s",
            id, experience, operationEvent.toString(), data);

        for (final PresenceListener listener : listeners) {
            listener.onProxyEvent(presence, operationEvent, data);
        }

        return true;
    }


    /**
     * Getting the size of presence cache
     * @return  the size of presenceTargetMap
     */
    public int size() {
        // Counts mapped targets, not sessions or presence ids.
        return presenceTargetMap.size();
    }

    /**
     * Sends a request to the server with an updated presence health blob to trigger software update
     * @param presenceId   presence id
     * @param fixtureId    fixture id
     * @param updateTypeId id of the update command to enqueue
     */
    public synchronized void triggerSoftwareUpdate(final String presenceId, String fixtureId, final String updateTypeId) {
        // Checks run in this order with these codes: presenceId 3, fixtureId 2, updateTypeId 11,
        // session 4, cached presence 5, health 1, nonce 7, nonce time 8. Each failure reports
        // result 1 and stops before any request.
        if (presenceId == null) {
            Timber.e(new Exception(), "triggerSoftwareUpdate presenceId is null");
            notifySoftwareUpdate(1, 3);
            return;
        }

        if (fixtureId == null) {
            Timber.e(new Exception(), "triggerSoftwareUpdate fixtureId is null");
            notifySoftwareUpdate(1, 2);
            return;
        }

        if (updateTypeId == null) {
            Timber.e(new Exception(), "triggerSoftwareUpdate updateTypeId is null");
            notifySoftwareUpdate(1, 11);
            return;
        }

        Timber.i("triggerSoftwareUpdate for presenceId=%s, fixtureId=%s, updateTypeId=%s", presenceId, fixtureId, updateTypeId);

        final Session session = getFreshestSession(fixtureId);
        if (session == null) {
            notifySoftwareUpdate(1, 4);
            Timber.e(new Exception(), "triggerSoftwareUpdate session is null");
            return;
        }

        final Presence presence = getImmediate(presenceId);
        if (presence == null) {
            notifySoftwareUpdate(1, 5);
            Timber.e(new Exception(), "triggerSoftwareUpdate presence is null");
            return;
        }

        if (presence.health == null) {
            notifySoftwareUpdate(1, 1);
            Timber.e(new Exception(), "triggerSoftwareUpdate health is null");
            return;
        }

        if (session.getNonce() == null) {
            notifySoftwareUpdate(1, 7);
            Timber.e(new Exception(), "triggerSoftwareUpdate nonce is null");
            return;
        }

        if (session.getNonceCreatedAt() == null) {
            notifySoftwareUpdate(1, 8);
            Timber.e(new Exception(), "triggerSoftwareUpdate nonce timestamp is null");
            return;
        }

        // The health fields come from the cached presence and are paired with the current session
        // nonce and its creation time.
        HealthRequest healthRequest = new HealthRequest(presence.health.bleName,
            presence.health.model, presence.health.health, presence.health.fw,
            presence.health.hw, presence.health.sw, session.getNonce(),
            session.getNonceCreatedAt());

        api.postHealth(presenceId, healthRequest).enqueue(new Callback<HealthResponse>() {
            @Override
            public void onResponse(Call<HealthResponse> call, Response<HealthResponse> healthResponse) {
                if (!healthResponse.isSuccessful()) {
                    try {
                        Error error = apiErrorConverter.convert(healthResponse.errorBody());
                        Timber.w("Failed to post health: %s, code=%d", error, healthResponse.code());
                        notifySoftwareUpdate(1, 10, error.error);
                    } catch (Exception e) {
                        Timber.e(new Exception(e), "Failed to post health: message=%s, code=%d", healthResponse.message(), healthResponse.code());
                    }
                } else {
                    Timber.i("Health posted successfully for presence id=%s", presenceId);
                    // A successful post is reported as result 0, code 1. Returned commands, plus
                    // any update-software and update-firmware commands, are merged into the
                    // presence, which is re-registered, and the command named updateTypeId is
                    // enqueued. Code 9 follows when no command came back or enqueueing failed.
                    notifySoftwareUpdate(0, 1);

                    List<Command> healthResponseCommands = new ArrayList<>();

                    if (healthResponse.body() == null
                        || healthResponse.body().commands == null) {
                        Timber.i("postHealth no commands available");
                    } else {
                        for (Command cmd: healthResponse.body().commands) {
                            Timber.i("Command '%s' available, saving to presence cache", cmd.id);
                            healthResponseCommands.add(cmd);
                        }
                    }

                    if (healthResponse.body() == null
                        || healthResponse.body().updateAvailable == null
                        || healthResponse.body().updateAvailable.commands == null
                        || healthResponse.body().updateAvailable.commands.size() <= 0) {
                        Timber.i("postHealth no update commands available");
                    } else {
                        Command updateSwCommand = healthResponse.body().updateAvailable.getUpdateSwCommand();
                        Command updateFwCommand = healthResponse.body().updateAvailable.getUpdateFwCommand();

                        if (updateSwCommand != null) {
                            healthResponseCommands.add(updateSwCommand);
                        }

                        if (updateFwCommand != null) {
                            healthResponseCommands.add(updateFwCommand);
                        }
                    }

                    if (healthResponseCommands.size() > 0) {
                        registerCommands(presence, healthResponseCommands);
                        registerPresence(presence, session);
                        boolean enqueued = enqueueUserCommand(fixtureId, updateTypeId);
                        if(!enqueued) {
                            notifySoftwareUpdate(1, 9);
                            Timber.e(new Exception(), "Command '%s' could not be enqueued", updateTypeId);
                        }
                    } else {
                        Timber.e(new Exception(), "Command '%s' command not available", updateTypeId);
                        notifySoftwareUpdate(1, 9);
                    }
                }
            }

            @Override
            public void onFailure(Call<HealthResponse> call, Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                notifySoftwareUpdate(1, 10, t.getMessage());
            }
        });
    }

    @Override
    public synchronized void update(java.util.Observable o, Object arg) {
        // The argument must be the EnumSet of changes a Session passes to notify, as
        // getChallengeResponse does with CHALLENGE. A session linked to no presence is dropped on
        // LOST, and its other changes are ignored.
        EnumSet<Session.ObservableChange> changes = (EnumSet<Session.ObservableChange>) arg;
        Session session = (Session) o;
        Presence presence = findPresenceBySession(session);
        if (presence == null) {
            if (changes.contains(Session.ObservableChange.LOST)) {
                Timber.w("[%s] LOST session and no presence, removing", session.getName());
                removeSession(session);
            }
            return;
        }

        if (changes.contains(Session.ObservableChange.LOST)) {
            Timber.i("[%s] LOST session, removing", session.getName());
            // The lost session leaves both the target's set and the store. If it was the last
            // session, the presence leaves all three maps and an EXITED transition follows.
            Set<Session> sessions = presenceSessionMap.get(presence.target.id);
            sessions.remove(session);
            removeSession(session);

            if (sessions.isEmpty()) {
                Timber.w("[%s] No more active sessions for this presence", session.getName());
                presenceSessionMap.remove(presence.target.id);
                presenceTargetMap.remove(presence.target.id);
                presenceDeviceMap.remove(presence.id);

                // Set.add returns true only on a real transition, so the exit trace and the
                // listener call fire once per exit; ENTERED is removed at the same time.
                if (presence.state.add(Presence.State.EXITED)) {
                    presence.state.remove(Presence.State.ENTERED);
                    Timber.i("[%s] Exited", session.getName());

                    // The trace carries the presence id and rssi, plus the self presence id as
                    // roaming id when a self presence is cached.
                    Presence self = getImmediateSelf();
                    Trace trace = new Trace(Trace.TraceType.AutoUnlockTrace);
                    trace.setEvent("exited_range");
                    trace.setRssi(presence.rssi);
                    trace.setFixedId(presence.id);
                    if (self != null) {
                        trace.setRoamingId(self.id);
                    }
                    trace.post();
                    notifyExited(presence);
                }
            }

            return;
        }

        // The range comes from the session's current RSSI. rangeChanged is taken before the
        // READY/RESULT block can overwrite presence.range, so an RSSI change arriving together
        // with READY still raises the range event.
        int rssi = session.getRssi();
        Presence.Range range = Presence.Range.fromRssi(rssi);
        boolean rangeChanged = !presence.range.contains(range);

        if (changes.contains(Session.ObservableChange.STATE)) {
            // On STATE, the address list is rebuilt in comparator order, and a text summary of
            // each command's cached tokens with its pending and final results is stored for
            // debugging. Listeners hear about it only while the presence is ENTERED.
            List<Session> sessions = getSortedSessions(presence.target.id);
            presence.sessionAddresses = new ArrayList<>(sessions.size());

            for (final Session s : sessions) {
                presence.sessionAddresses.add(s.getAddress());
            }

            StringBuilder stringBuilder = new StringBuilder();
            if (presence.commands != null) {
                for (final Command command : presence.commands) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(buildCachedTokensInfo(command));
                    SessionResult pendingResult = session.getPending(command.id);
                    SessionResult result = session.getResult(command.id);
                    if (pendingResult != null) {
                        buildResultInfo(pendingResult, stringBuilder);
                    }
                    if (result != null) {
                        buildResultInfo(result, stringBuilder);
                    }
                }
            }
            presence.sessionInfo = stringBuilder.toString();
            presence.chapDebugInfo = getChapDebugInfo(presence);
            presence.sessionState = session.getState();

            if (presence.state.contains(Presence.State.ENTERED)) {
                notifyChanged(presence);
            }
        }

        // Copied on every non-LOST change, so getChallengeResponse can fall back to a pending auto
        // result.
        presence.autoResult = session.getLastAutoResult();

        // READY or RESULT writes the reading into the presence. The first such change after an
        // exit marks ENTERED, posts an entered trace and calls notifyEntered, which also schedules
        // a geofence watch.
        if (changes.contains(Session.ObservableChange.READY) ||
            changes.contains(Session.ObservableChange.RESULT)) {
            presence.rssi = rssi;
            presence.range = EnumSet.of(range);

            if (presence.state.add(Presence.State.ENTERED)) {
                Presence self = getImmediateSelf();
                Trace trace = new Trace(Trace.TraceType.AutoUnlockTrace);
                trace.setEvent("entered_range");
                trace.setRssi(rssi);
                trace.setFixedId(presence.id);
                if (self != null) {
                    trace.setRoamingId(self.id);
                }
                trace.post();

                presence.state.remove(Presence.State.EXITED);
                Timber.i("[%s] Entered %s", session.getName(), presence.range);
                notifyEntered(presence);
            } else {
                // Later READY or RESULT changes pick up the last user result; a finished result,
                // one no longer pending, is posted to history with its type, status and rssi.
                presence.result = session.getLastUserResult();
                if (presence.result != null && !presence.result.isPending()) {
                    postHistoryEntry(presence, HistoryEntry.Event.EXECUTE,
                        HistoryEntryData.buildExecuteData(presence.result.getType(),
                            presence.result.getStatus(), presence.rssi));
                }
                if (presence.state.contains(Presence.State.ENTERED)) {
                    notifyChanged(presence);
                }
            }
        }

        // On RSSI, a new range replaces the stored range and rssi; within the same range, only a
        // differing rssi is stored. Either update notifies listeners while the presence is
        // ENTERED.
        if (changes.contains(Session.ObservableChange.RSSI)) {
            if (!presence.range.contains(range)) {
                presence.rssi = rssi;
                presence.range = EnumSet.of(range);

                if (presence.state.contains(Presence.State.ENTERED)) {
                    notifyChanged(presence);
                }
            } else if (presence.rssi != rssi) {
                presence.rssi = rssi;
                if (presence.state.contains(Presence.State.ENTERED)) {
                    notifyChanged(presence);
                }
            }

            if (rangeChanged) {
                Timber.d("[%s] New Range reported for %s - %s", presence.target.id, presence.name(), range);
                // Moving into IMMEDIATE also writes a SysLog entry with a fixed tag. Every range
                // change sends a CHANGE_RANGE operation event with range and rssi text.
                if (range.equals(Presence.Range.IMMEDIATE)) {
                    SysLog.d("4", presence.target.id);
                }
                sendOperationEventType(presence, ProxyOperation.OperationEvent.CHANGE_RANGE, "Range = " + range + " RSSI = " + rssi);
            }
        }

        // The auto-unlock decision runs on every non-LOST change, based on the cached presence.
        // Commands take priority: a grant is used only when there is no auto command.
        Presence cachePresence = getImmediate(presence.id);
        if (cachePresence != null) {
            Command autoCommand = cachePresence.getAutoCommand();
            Grant autoGrant = cachePresence.getUnlockAutoGrant();
            boolean unlockAutoEnabled = !ProxySDK.getUnlockAutoDisabled();

            if (autoCommand != null) {
                SessionResult result = session.getResult(autoCommand.id);
                // An unlock is needed when the session has no result and there is no last
                // successful auto command or it is expiring, or when the session's result is
                // expiring or failed. A fresh session with a non-expiring last success enqueues
                // nothing.
                boolean needUnlock = false;
                if (result == null) {
                    if (cachePresence.lastSuccessfulAutoCommand == null) {
                        Timber.w("[%s] Last successful auto-command is null", session.getName());
                        needUnlock = true;
                    } else {
                        if (cachePresence.lastSuccessfulAutoCommand.isExpiring()) {
                            needUnlock = true;
                        }
                    }
                } else {
                    if (result.isExpiring()) {
                        needUnlock = true;
                    } else {
                        if (result.isError()) {
                            Timber.w("[%s] Session result of type %s has previously failed", session.getName(), autoCommand.id);
                            needUnlock = true;
                        }
                    }
                }

                if (needUnlock) {
                    // Enqueued only when there are no restrictions and unlock-auto is not disabled
                    // SDK-wide. A successful enqueue re-registers the cached presence with this
                    // session.
                    if (autoCommand.restrictions == null) {
                        if (unlockAutoEnabled) {
                            boolean enqueued = session.enqueueCommand(autoCommand);
                            if (enqueued) {
                                registerPresence(cachePresence, session);
                            }
                        }
                    } else {
                        Timber.d("[%s] Restricted: %s", session.getName(), autoCommand.restrictions);
                    }
                }
            } else if (autoGrant != null) {
                // The grant path mirrors the command path, using the capability type as the key
                // for the session result.
                Capability capability = autoGrant.getUnlockAutoCapability();
                SessionResult result = session.getResult(capability.type);
                boolean needEnqueueUnlock = false;
                if (result == null) {
                    if (cachePresence.lastSuccessfulAutoCommand == null) {
                        Timber.w("[%s] Last successful unlock-auto grant is null", session.getName());
                        needEnqueueUnlock = true;
                    } else {
                        if (cachePresence.lastSuccessfulAutoCommand.isExpiring()) {
                            Timber.w("[%s] Last successful unlock-auto grant is expiring", session.getName());
                            needEnqueueUnlock = true;
                        }
                    }
                } else {
                    if (result.isExpiring()) {
                        Timber.w("[%s] Session result of type %s is expiring", session.getName(), capability.type);
                        needEnqueueUnlock = true;
                    } else {
                        if (result.isError()) {
                            Timber.w("[%s] Session result of type %s has previously failed",
                                session.getName(), capability.type);
                            needEnqueueUnlock = true;
                        }
                    }
                }

                if (needEnqueueUnlock) {
                    // Same gating as the command path: restrictions block the enqueue, and the SDK
                    // switch must allow unlock-auto.
                    if (capability.restrictions == null) {
                        if (unlockAutoEnabled) {
                            boolean enqueued = session.enqueueGrantCapability(autoGrant, capability);
                            if (enqueued) {
                                registerPresence(cachePresence, session);
                            }
                        }
                    } else {
                        Timber.d("[%s] Restricted: %s", session.getName(), capability.restrictions);
                    }
                }
            }
        }
    }

    /**
     * Sends request to update fixture's name with the given name
     * @param fixtureId The id of the fixture for which the name will be updated
     * @param name the new fixture name
     */
    public void updateName(final String fixtureId, String name) {
        // Status codes: 2 for an unknown fixture, reported with a null id; 1 for no session; 3 for
        // a missing nonce or nonce time; 4 for a server or transport failure; and 0 with 0 for
        // success. Apart from the first, statuses are keyed by presence id, not fixture id.
        Presence presence = findPresenceIdByFixtureId(fixtureId);
        if (presence == null) {
            notifyNameUpdateStatus(null, 1, 2);
            Timber.e(new Exception(), "[unknown] updateName presence is null");
            return;
        }
        final String presenceId = presence.id;

        Session session = getFreshestSessionByPresenceId(presenceId);
        if (session == null) {
            notifyNameUpdateStatus(presenceId, 1, 1);
            Timber.e(new Exception(), "[%s] updateName session is null", presenceId);
            return;
        }

        if (session.getNonce() == null || session.getNonceCreatedAt() == null) {
            notifyNameUpdateStatus(presenceId, 1, 3);
            Timber.e(new Exception(), "[%s] updateName nonce or timestamp is null", presenceId);
            return;
        }

        final Name newName = new Name(name);
        FixtureRequest fixtureRequest = new FixtureRequest(newName, session.getNonce(), session.getNonceCreatedAt());
        // The request targets the found presence's target id. On success the new name is set
        // locally and the presence re-registered, so the cache holds the new name.
        api.updateFixture(presence.target.id, fixtureRequest).enqueue(new Callback<Fixture>() {
            @Override
            public void onResponse(Call<Fixture> call, retrofit2.Response<Fixture> response) {
                if (!response.isSuccessful()) {
                    try {
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("[%s] updateName Failed: %s, status=%d", presenceId, error, response.code());
                        notifyNameUpdateStatus(presenceId, 1, 4);
                    } catch (IOException e) {
                        Timber.w("[%s] updateName Failed: status=%d message=%s", presenceId, response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        notifyNameUpdateStatus(presenceId, 1, 4);
                    }
                } else {
                    Fixture fixture = response.body();
                    notifyNameUpdateStatus(presenceId, 0, 0);
                    Timber.w("[%s] updateName Success: %s", presenceId, fixture.toString());
                    presence.target.name = newName;
                    registerPresence(presence, session);
                }
            }

            @Override
            public void onFailure(Call<Fixture> call, Throwable t) {
                Timber.e(new Exception(t), "[%s] updateName Failed: %s", presenceId, t.getMessage());
                notifyNameUpdateStatus(presenceId, 1, 4);
            }
        });
    }

    /**
     * Updates the cached self presence.
     *
     * @param proposedPresence the presence to be cached
     */
    public synchronized void updateSelf(Presence proposedPresence) {
        // A proposal expiring before the cached self presence is ignored. If the cached expiry is
        // T and the proposal's is an hour earlier, compareTo is negative and the cache is kept. A
        // proposal with a null expiresAt is always accepted.
        Presence presence = getImmediateSelf();
        if (presence != null && proposedPresence != null &&
            proposedPresence.expiresAt != null &&
            proposedPresence.expiresAt.compareTo(presence.expiresAt) < 0) {
            Timber.w("This presence (%s) has a lower expiry date than current %s, not updating", proposedPresence.expiresAt, presence.expiresAt);
            return;
        }

        // The id change is measured against the previously cached self presence. A first self
        // presence never counts as a change, so it cannot restart the advertiser.
        boolean idChanged = (presence != null && presence.id != null) && !presence.id.equals(proposedPresence.id);

        proposedPresence.cacheKey = "self";
        try {
            presenceCache.put("self", proposedPresence);
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }
        // The presence is also handed to the ExpirableManager under "self", and its schedule is
        // recomputed from the returned timestamp.
        final long addedAt = em.add(proposedPresence, "self");
        em.reschedule(addedAt, false);

        boolean signalOn = signalEnabled.get();

        // The advertiser restarts only when signalling is enabled, the id changed and the BLE
        // client reports READY.
        if (signalOn &&
            idChanged &&
            rxBleClient.getState().equals(RxBleClient.State.READY)) {
            restartAdvertiser();
        }

    }

    public Collection<Presence> values() {
        // Returns the map's live values view, so it reflects later registrations and removals.
        return presenceTargetMap.values();
    }

    /**
     * Constructs the human readable presence information {@link String}.
     *
     * @param presence presence
     * @return         info string
     */
    private String getPresenceInfo(Presence presence) {
        // Combines the validity window of the last successful auto command with token summaries
        // for the auto and "unlock" commands. Each part ends with ", ", and the string is empty
        // when nothing applies.
        StringBuilder stringBuilder = new StringBuilder();

        if (presence != null) {
            if (presence.lastSuccessfulAutoCommand != null) {
                stringBuilder.append(String.format(Locale.US, "last-auto-command: %s - %s, ",
                    simpleDateFormat.format(presence.lastSuccessfulAutoCommand.validAt),
                    simpleDateFormat.format(presence.lastSuccessfulAutoCommand.expiresAt)));
            }

            Command autoCommand = presence.getAutoCommand();
            if (autoCommand != null) {
                stringBuilder.append(buildCachedTokensInfo(autoCommand));
                stringBuilder.append(", ");
            }

            Command manualCommand = presence.getCommand("unlock");
            if (manualCommand != null) {
                stringBuilder.append(buildCachedTokensInfo(manualCommand));
                stringBuilder.append(", ");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Listeners receive the result, code and message unchanged; the two-argument overload passes a
     * null message.
     */
    public void notifyConfigureStatus(int result, int code, String message) {
        for (final PresenceListener listener : listeners) {
            listener.onConfigureStatus(result, code, message);
        }
    }

    /**
     * Listeners receive the result, code and message unchanged; the two-argument overload passes a
     * null message.
     */
    public void notifySoftwareUpdate(int result, int code, String message) {
        for (final PresenceListener listener : listeners) {
            listener.onPresenceSoftwareUpdate(result, code, message);
        }
    }


    /**
     * Get builds a cached tokens info string in simple date format.
     *
     * @param command command
     * @return        cached tokens listed as a string prefixed with the command id
     */
    private String buildCachedTokensInfo(Command command) {
        // Relies on tokens being sorted by expiry, as registerTokens and registerCommands leave
        // them: the first token's validAt and the last token's expiresAt form the window. Three
        // tokens print as "unlock-auto: 3 token(s) 9:00:00 AM - 11:00:00 AM".
        if (command.tokens != null && command.tokens.size() > 0) {
            return String.format(Locale.US, "%s: %d token(s) %s - %s", command.id, command.tokens.size(),
                simpleDateFormat.format(command.tokens.get(0).validAt),
                simpleDateFormat.format(command.tokens.get(command.tokens.size()-1).expiresAt));
        } else {
            return String.format(Locale.US, "%s: no tokens", command.id);
        }
    }

    /**
     * Builds a {@link CommandResult} info string in a human readable format into the passed
     * {@link StringBuilder}.
     *
     * @param result        result
     * @param stringBuilder string builder
     */
    private void buildResultInfo(CommandResult result, StringBuilder stringBuilder) {
        // Writes a status line (errors with their status), then the start time via
        // DateUtils.formatSameDayTime, which shows only the time for today and a date otherwise.
        stringBuilder.append("\n");

        if (result.isError()) {
            stringBuilder.append(String.format(Locale.US, "   last error <%d> at ", result.getStatus()));
        } else if (result.isSuccess()) {
            stringBuilder.append("   last success at ");
        } else {
            stringBuilder.append("   pending since ");
        }

        stringBuilder.append(DateUtils.formatSameDayTime(result.startMillis(),
            System.currentTimeMillis(), DateFormat.SHORT, DateFormat.MEDIUM));

        // Validity is shown only for successful results whose token has both times.
        if (result.isSuccess() && result.getToken() != null) {
            CommandToken token = result.getToken();
            if (token.validAt != null && token.expiresAt != null) {
                stringBuilder.append("\n   valid from ");
                stringBuilder.append(DateUtils.formatSameDayTime(token.validAt.getTime(),
                    System.currentTimeMillis(), DateFormat.SHORT, DateFormat.MEDIUM));
                stringBuilder.append(" to ");
                stringBuilder.append(DateUtils.formatSameDayTime(token.expiresAt.getTime(),
                    System.currentTimeMillis(), DateFormat.SHORT, DateFormat.MEDIUM));
            }
        }

        // Each mark goes on its own line as "+N ms", with thousands separators, so 1234 prints
        // "+1,234 ms". A negative mark ends the list with a trailing line. For {120, 450, -1},
        // both real marks get the inner connector, because neither is last, and the third appends
        // the ending line and stops.
        long[] marks = result.markMillis();

        for (int i = 0; i < marks.length; i++) {
            if (marks[i] < 0) {
                stringBuilder.append("\n      \u2514  \u00b7\u00b7\u00b7");
                break;
            }

            if (i < marks.length -1) {
                stringBuilder.append("\n      \u251c  ");
            } else {
                stringBuilder.append("\n      \u2514  ");
            }

            stringBuilder.append(String.format(Locale.US, "+%,d ms", marks[i]));
        }
    }
    
    private void postHistoryEntry(final HistoryEntryTarget target,
                                  final HistoryEntry.Event event,
                                  final HistoryEntryData data) {
        // Sent only when NetworkUtil reports a network; otherwise the entry is dropped with a
        // warning. Failures are only logged, and 403 or 404 responses are not logged at all.
        if (NetworkUtil.isNetworkUp(cm)) {
            final HistoryEntry entry = new HistoryEntry(event.toString());
            entry.target = target;
            entry.data = data;

            api.postHistoryEntry(entry).enqueue(new Callback<HistoryEntry>() {
                @Override
                public void onResponse(Call<HistoryEntry> call, Response<HistoryEntry> response) {
                    if (!response.isSuccessful() &&
                            response.code() != 403 && response.code() != 404) {
                        try {
                            int responseCode = response.code();
                            Timber.w("postHistoryEntry Failed: %s, status=%d", apiErrorConverter.convert(response.errorBody()), responseCode);
                        } catch (Exception e) {
                            Timber.e(new Exception(e));
                        }
                    }
                }

                @Override
                public void onFailure(Call<HistoryEntry> call, Throwable t) {
                    Timber.w(t,"postHistoryEntry Failed: %s", t.getMessage());
                }
            });

        } else {
            Timber.w("postHistoryEntry Network not strong enough, not sending receipt");
        }
    }

    public void notifyConfigureNetworkStatus(String fixtureId, int status, int code) {
        // Delegates with a null description.
        notifyConfigureNetworkStatus(fixtureId, status, code, null);
    }

    /**
     * Requests self synchronously.
     */
    public void requestSelf() {
        // Uses a blocking Retrofit execute, so it must run off the main thread. Non-success
        // statuses are ignored and IO errors logged; there is no callback.
        final long startMillis = System.currentTimeMillis();

        try {
            Response<Presence> response = api.refreshSelfPresence().execute();
            if (response != null && response.isSuccessful()) {
                Presence presence = response.body();
                requestSelfSuccess(presence, startMillis, null);
            }
        } catch (IOException e) {
            Timber.e(new Exception(e), "Failed: %s", e.getMessage());
        }
    }

    /**
     * Requests tokens for the unlock commands of the specified {@link Presence} and
     * injects the response into the corresponding unlock {@link Command} (synchronously).
     *
     * @param presence presence
     */

    public synchronized void getTokens(final Presence presence) {
        // Same per-command loop as the asynchronous version, but blocking, with one request after
        // another. Non-success statuses are ignored and IO errors logged, and the manager's lock
        // is held for the whole sequence because the method is synchronized.
        if (presence.commands != null) {
            for (final Command command : presence.commands) {
                if (command.isUnlock()){// Auto-unlock or manual unlock command
                    if (command.tokenCursor != null) {
                        final String commandId = command.id;
                        final TokensRequest body = new TokensRequest(command.tokenCursor);
                        Timber.i("[%s] Requesting '%s' tokens", presence.name(), commandId);
                        try {
                            Response<TokensResponse> response = api.getTokens(presence.id, body).execute();
                            if (response.isSuccessful()) {
                                getTokensSuccess(response, presence, commandId, null);
                            }
                        } catch (IOException e) {
                            Timber.e(new Exception(e), "Failed: %s", e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
