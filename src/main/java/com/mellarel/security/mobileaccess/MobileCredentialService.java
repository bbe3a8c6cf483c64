package com.mellarel.security.mobileaccess;

import android.util.Base64;

import rx.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Manages {@link MobileCredential} instances.
 */
class MobileCredentialService {
    private static final Logger LOG = LoggerFactory.getLogger(MobileCredentialService.class);

    private final FidoService mFidoService;
    private final DatabaseOpener mDatabaseOpener;

    /**
     * null means not loaded yet. Cleared on every register and delete, and guarded by this.
     */
    private int[] mRegisteredFacilityIdCache = null;

    /**
     * Emits the registered facility ids after a successful register or delete, always as an array
     * and never null.
     */
    private PublishSubject mRegisteredFacilityIdsSubject;

    MobileCredentialService(final FidoService fidoService, final DatabaseOpener databaseOpener) {
        mFidoService = fidoService;
        mDatabaseOpener = databaseOpener;
        mRegisteredFacilityIdsSubject = PublishSubject.create();
    }

    private void invalidateFacilityIdCache() {
        synchronized (this) {
            mRegisteredFacilityIdCache = null;
        }
    }

    /** Registers a credential from the given invitation response, replacing any existing credential for the same facility.
     * @param inviteResponse The invitation response containing registration request information
     * @param authType the second factor authentication type
     * @return an Observable emitting the JSON registration payload
     */
    public Observable registerCredential(final InvitationResponse inviteResponse, final SecondFactorAuthenticationType authType) {
        final List<FidoRegistrationRequest> registrationRequests = inviteResponse.getRegistrationRequests();
        final byte[] credentialId = Util.decodeBase64(inviteResponse.getId());
        final String facilityName = inviteResponse.getFacilityName();
        final int facilityId = inviteResponse.getFacilityId();

        // Removing any FIDO registration for this facility first keeps at most one credential per
        // facility.
        return mFidoService.deregister(facilityId)
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    // The local row is replaced before FIDO registration. If a later step fails,
                    // doOnError deletes it again.
                    try (Database db = mDatabaseOpener.openDatabase()) {
                        // Clean up previous registration
                        db.deleteMobileCredential(facilityId);
                        db.addMobileCredential(new com.mellarel.security.mobileaccess.Database.MobileCredential(
                            credentialId,
                            facilityId,
                            facilityName,
                            new Date(), null));
                    }

                    // Runs after the write, so the next getRegisteredFacilityIds call reloads from
                    // the database.
                    invalidateFacilityIdCache();
                }
            })
            .andThen(mFidoService.register(credentialId, facilityName, registrationRequests, authType))
            .toList()
            .map(new Func1<List<FidoRegistrationResponse>, JSONObject>() {
                @Override
                public JSONObject call(List<FidoRegistrationResponse> registrationResponses) {
                    try {
                        final JSONArray responsesJsonArray = new JSONArray();

                        for (final FidoRegistrationResponse registrationResponse : registrationResponses) {
                            responsesJsonArray.put(registrationResponse.toJson());
                        }

                        // Payload shape is {"credentials": [...]}, one entry per registration
                        // response, in list order.
                        return new JSONObject().put("credentials", responsesJsonArray);

                    } catch (final JSONException e) {
                        // Rethrown unchecked so the error reaches doOnError and triggers the
                        // rollback.
                        throw Exceptions.propagate(e);
                    }
                }
            })
            .doOnError(new Action1<Throwable>() {
                // On failure, roll back the FIDO registration and the stored credential.
                @Override
                public void call(Throwable e) {
                    // Fire-and-forget: the rollback does not wait for this deregistration, and its
                    // outcome is only logged.
                    mFidoService.deregister(credentialId).subscribe(new Action0() {
                        @Override
                        public void call() {
                            LOG.debug("Fido deregistration succeeded");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LOG.warn("Error deregistering Fido Credential (facilityId = " + facilityId + ", err = " + throwable.getLocalizedMessage() + ")");
                        }
                    });

                    try (Database db = mDatabaseOpener.openDatabase()) {
                        invalidateFacilityIdCache();
                        db.deleteMobileCredential(facilityId);
                    }
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    // Publishes only after a successful registration. A null from the database
                    // becomes an empty array.
                    final int [] registeredFacilityIds = getRegisteredFacilityIds();
                    mRegisteredFacilityIdsSubject.onNext(registeredFacilityIds != null ? registeredFacilityIds : new int[0]);
                }
            });
    }

    /**
     * Returns the Collection of {@link MobileCredential} instances.
     * @return the Collection of MobileCredential instances
     */
    public Collection<MobileCredential> getMobileCredentials() {
        // Opens and closes a database connection on every call.
        try(final Database db = mDatabaseOpener.openDatabase()) {
            return mapMobileCredentials(db.getMobileCredentials());
        }
    }

    /**
     * Deletes the FIDO registration and the local data for the given credential ID.
     * @param credentialId the credential ID
     * @return the Completable
     */
    public Completable deleteMobileCredential(final byte[] credentialId) {
        return mFidoService.deregister(credentialId)
            .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    invalidateFacilityIdCache();
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    try (final Database db = mDatabaseOpener.openDatabase()) {
                        db.deleteMobileCredential(credentialId);
                    }
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    // A null result becomes an empty array so subscribers never receive null.
                    final int [] registeredFacilityIds = getRegisteredFacilityIds();
                    mRegisteredFacilityIdsSubject.onNext(registeredFacilityIds != null ? registeredFacilityIds : new int[0]);
                }
            });
    }


    /**
     * Deletes the given credential.
     * @param credential The credential to delete
     * @return the Completable
     */
    public Completable deleteMobileCredential(final MobileCredential credential) {
        // The id string is unwrapped base64 and decodes to the raw bytes stored in the database.
        // Invalid base64 makes Base64.decode throw IllegalArgumentException.
        return deleteMobileCredential(Base64.decode(credential.getId(), Base64.NO_WRAP));
    }

    /**
     * Gets the array of registered facility IDs.
     * The returned array is cached and invalidated whenever a credential is registered or deleted.
     * This ensures getRegisteredFacilityIds() can be safely and cheaply called by clients.
     * @return an array of registered facility IDs
     */
    public int[] getRegisteredFacilityIds() {
        // Shares this lock with invalidateFacilityIdCache, so a reload and a clear cannot
        // interleave. The cached array itself is returned, so callers must not modify it.
        synchronized (this) {
            // Check if there's a cached value, if so, return it
            if (mRegisteredFacilityIdCache != null) {
                return mRegisteredFacilityIdCache;
            }

            // Otherwise load all credentials & update cached value
            int [] registeredFacilityIds = null;

            try (Database db = mDatabaseOpener.openDatabase()) {
                registeredFacilityIds = db.getRegisteredFacilityIds();
            }

            // A null from the database is cached as null, so the next call queries again.
            mRegisteredFacilityIdCache = registeredFacilityIds;
            return registeredFacilityIds;
        }
    }

    public boolean isCredentialRegisteredForFacilityId(final int facilityId) {
        final int[] registeredFacilityIds = getRegisteredFacilityIds();
        if (registeredFacilityIds == null) {
            return false;
        }
        for (int registeredFacilityId: registeredFacilityIds) {
            if (registeredFacilityId == facilityId) {
                return true;
            }
        }
        return false;
    }

    /// <summary>
    /// If the set of registered facilityIds changes (ie registerCredential / deleteMobileCredential), this event (along with the current set of registered facilityIds) is raised.
    /// One must subscribe to this event before capturing the current set of registered facilityIds to guarantee that there are no updates
    /// between accessing the current set of registered facilityIds and this event being subscribed to.
    /// To optimise performance, clients can cache the result from getRegisteredFacilityIds() until the next time this event is raised.
    /// </summary>
    public Observable registeredFacilityIdsChanged() {
        return mRegisteredFacilityIdsSubject;
    }

    private ArrayList<MobileCredential> mapMobileCredentials(final List<Database.MobileCredential> colection) {
        final ArrayList<MobileCredential> mobileCredentials = new ArrayList<>(colection.size());

        for (int i = 0; i < colection.size(); i++) {
            final Database.MobileCredential mobCred = colection.get(i);

            // Add FIDO credential info to mobile credential object that is returned
            mobileCredentials.add(new DefaultMobileCredential(mobCred, mFidoService.getCredentials(mobCred.facilityId)));
        }

        return mobileCredentials;
    }

    public MobileCredential getMobileCredential(final byte[] id) {
        try (final Database db = mDatabaseOpener.openDatabase()) {
            final Database.MobileCredential mobCred = db.getMobileCredential(id);

            // No row for the id returns null, and no FIDO lookup is made.
            if (mobCred != null) {
                // Return mobile credential with FIDO credential info
                final List<FidoCredential> fidoCredentials = mFidoService.getCredentials(mobCred.facilityId);
                return new DefaultMobileCredential(mobCred, fidoCredentials);
            }

            return null;
        }
    }

    public Completable setSessionUriById(byte[] id, URI sessionUri) {
        try(final Database db = mDatabaseOpener.openDatabase()) {
            db.setMobileCredentialSessionUri(id, sessionUri);
            // The write happens synchronously before returning. Database errors come back as a
            // failed Completable instead of being thrown.
            return Completable.complete();

        } catch (Exception e) {
            return Completable.error(e);
        }
    }
}
