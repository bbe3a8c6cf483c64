/*
 * Converts between a reader's binary TLV FIDO UAF messages and JSON, and runs registration,
 * authentication and deregistration either on standalone silent, fingerprint or PIN authenticators
 * or through NokNokFidoWrapper, keeping credential records in a database.
 * generateAuthenticationRequest turns a TLV request plus stored credentials into a one-element
 * JSON array whose policy names one AAID. authenticate dispatches on that AAID, and
 * authenticateForReader wraps it with the application's authenticating flag and an optional
 * fcParams trimming of the response. authenticationResponseJsonToByteArray turns a JSON response
 * back into TLV bytes. register and deregister change the stored credentials and then publish
 * availability on a subject shared by every instance.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.subjects.BehaviorSubject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

class DefaultFidoService implements FidoService {
    private static final String SILENT_NOKNOK = "0041#A002";
    /**
     * Static, so every instance publishes to and reads from the same subject; as a BehaviorSubject
     * it replays the last published value to new subscribers, and it holds nothing until register
     * or deregister first publishes.
     */
    private static final BehaviorSubject<CredentialAvailability> mCredentialAvailabilitySubject = BehaviorSubject.create();
    private final Context mContext;
    private static final Logger LOG = LoggerFactory.getLogger(DefaultFidoService.class);
    private final ApplicationState mApplicationState;
    /**
     * Opened per operation and closed by try-with-resources each time, so no connection is held
     * between calls.
     */
    private final DatabaseOpener mDatabase;
    /**
     * Builds the TitleAndDescription handed to standalone authenticators in register, from the
     * name passed to register.
     */
    private final TitleAndDescription.Provider mRegistrationDetailsProvider;
    /**
     * Builds the TitleAndDescription handed to standalone authenticators in authenticate, from the
     * authentication source name.
     */
    private final TitleAndDescription.Provider mAuthenticationDetailsProvider;

    DefaultFidoService(Context context, ApplicationState applicationState, DatabaseOpener databaseOpener,
                       TitleAndDescription.Provider registrationDetailsProvider,
                       TitleAndDescription.Provider authenticationDetailsProvider) {
        mContext = context;
        mApplicationState = applicationState;
        mDatabase = databaseOpener;
        mRegistrationDetailsProvider = registrationDetailsProvider;
        mAuthenticationDetailsProvider = authenticationDetailsProvider;
    }

    /**
     * Rebuilds TLV bytes from the first response in a JSON array of UAF authentication responses:
     * a version TLV, then the decoded assertion bytes appended as they are, then an optional
     * final-challenge TLV from fcParams. A null major or minor, or a missing first assertion,
     * raises the checked invalid-JSON exception.
     */
    static byte[] authenticationResponseJsonToByteArray(String jsonString) throws AuthenticationResponseInvalidJSONException {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            final JSONWrapper jsonWrapper = new JSONWrapper(jsonString).get(0);
            final JSONWrapper upv = jsonWrapper.get("header").get("upv");
            final Integer major = upv.get("major").asInteger();
            final Integer minor = upv.get("minor").asInteger();

            // This check runs before anything is written, so a rejected response leaves no partial
            // output.
            if (major == null || minor == null) {
                throw new AuthenticationResponseInvalidJSONException();
            }

            // The value is four bytes, little-endian, major then minor, so version 1.0 becomes 01
            // 00 00 00; the TLV itself is also serialized little-endian.
            result.write(new TLVWrapper(Constants.VERSION_TAG, ByteBuffer
                            .allocate(4)
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .putShort(major.shortValue())
                            .putShort(minor.shortValue())
                            .array(),
                    ByteOrder.LITTLE_ENDIAN).serialize());

            // Only the first assertion is used; an empty list is rejected instead of reading past
            // its end.
            if (jsonWrapper.get("assertions").isEmpty()) {
                throw new AuthenticationResponseInvalidJSONException();
            }

            final String assertionThing = jsonWrapper.get("assertions").get(0).get("assertion").asString();
            if (assertionThing == null) {
                throw new AuthenticationResponseInvalidJSONException();
            }
            // The decoded assertion is appended without a new tag around it.
            result.write(Util.decodeBase64UrlSafe(assertionThing));

            // fcParams is optional, so a response trimmed by
            // parseAuthenticationResponseForFcParamsOptimisation, which drops fcParams, still
            // converts and simply ends after the assertion.
            final String fcParams = jsonWrapper.get("fcParams").asString();
            if (fcParams != null) {
                result.write(new TLVWrapper(Constants.CHALLENGE_FINAL_TAG, Util.decodeBase64UrlSafe(fcParams), ByteOrder.LITTLE_ENDIAN).serialize());
            }
        } catch (IOException e) {
            // Write failures surface as FatalError, not as the checked invalid-JSON exception
            // callers handle.
            throw new FatalError("Failed to convert Authentication Response JSON to byte array", e);
        }
        return result.toByteArray();
    }

    /**
     * Builds the UAF accepted-policy shape, a list of alternative sets of match criteria, here one
     * set holding one criterion that matches a single AAID, e.g. [[{"aaid":["X"]}]]; authenticate
     * reads the AAID back from exactly this path, accepted[0][0].aaid[0].
     */
    private static JSONArray createPolicyUsingAaid(String aaid) {
        try {
            return new JSONArray()
                    .put(new JSONArray()
                            .put(new JSONObject()
                                    .put("aaid", new JSONArray()
                                            .put(aaid))));
        } catch (JSONException e) {
            throw new FatalError("can't createPolicyUsingAaid: " + aaid, e);
        }
    }

    /**
     * Converts a reader's TLV authentication request into a one-element JSON array holding a UAF
     * Auth request whose policy names one AAID chosen from the stored credentials. Each part
     * (header, challenge, policy) is added only when its tag yields a non-null value, so a request
     * lacking tags gives a sparser object. The flag in the FidoJsonResult reports that no
     * credential fitted the policy flags and the silent AAID was substituted.
     */
    @SuppressWarnings("WeakerAccess")
    static FidoJsonResult generateAuthenticationRequest(byte[] byteArray, byte[] challengeBase64UrlSafe, List<FidoCredential> fidoCredentials) throws FidoParsingError {
        // Set only in the simple-policy branch when no credential qualifies.
        boolean shouldUseFallback = false;
        if (byteArray.length == 0) {
            throw new FidoParsingError(FidoParsingError.Code.INVALID_DATA);
        }
        // The first credential supplies the appID for the header, so at least one is required even
        // when no policy tag is present.
        if (fidoCredentials.isEmpty()) {
            throw new FidoParsingError(FidoParsingError.Code.INVALID_REGISTRATION);
        }
        final FidoCredential fidoCredential = fidoCredentials.get(0);
        final TLVWrapper authenticationRequest = new TLVWrapper(byteArray);
        final JSONObject jsonAuthenticationRequest = new JSONObject();
        try {
            byte[] upv;
            // A null value skips the whole header, including op Auth and the appID.
            if ((upv = authenticationRequest.get(Constants.VERSION_TAG).getValue()) != null) {
                if (upv.length != 4) {
                    throw new FidoParsingError(FidoParsingError.Code.INVALID_VERSION);
                }
                final ByteBuffer upvBuffer = ByteBuffer
                        .wrap(upv)
                        .order(ByteOrder.LITTLE_ENDIAN);

                // Reads two little-endian shorts, so bytes 01 00 00 00 give major 1 and minor 0.
                final short major = upvBuffer.getShort();
                final short minor = upvBuffer.getShort();
                final JSONObject upvJson = new JSONObject();
                upvJson.put("major", major);
                upvJson.put("minor", minor);

                final JSONObject headerJson = new JSONObject();
                headerJson.put("upv", upvJson);
                headerJson.put("op", "Auth");
                headerJson.put("appID", fidoCredential.getAppId());

                jsonAuthenticationRequest.put("header", headerJson);
            }

            final byte[] challenge;
            if ((challenge = authenticationRequest.get(Constants.CHALLENGE_TAG).getValue()) != null) {
                // The challenge must be 8 to 64 bytes inclusive. The bytes of
                // challengeBase64UrlSafe are appended after it and the whole is base64url encoded,
                // so a 32-byte challenge plus 16 appended bytes makes 48 bytes, which encode to 64
                // characters.
                if (challenge.length < 8 || challenge.length > 64) {
                    throw new FidoParsingError(FidoParsingError.Code.INVALID_CHALLENGE);
                }
                jsonAuthenticationRequest.put("challenge", Util.encodeBase64UrlSafe(ArrayUtils.concat(challenge, challengeBase64UrlSafe)));
            }

            final byte[] policy;
            if ((policy = authenticationRequest.get(Constants.SIMPLE_POLICY_TAG).getValue()) != null) {
                // Exactly six bytes are required, but only the first four are read, as a
                // little-endian int of flags; the last two are ignored. Bytes 00 02 00 00 xx xx
                // give 0x200, so the flag below is set.
                if (policy.length != 6) {
                    throw new FidoParsingError(FidoParsingError.Code.INVALID_POLICY);
                }

                final int flags = ByteBuffer.wrap(policy).order(ByteOrder.LITTLE_ENDIAN).getInt();
                final boolean lockedOutOfAuthentication = (flags & 0x200) != 0; //flag 10 -> 1 <<9

                // Qualifying AAIDs keep the order of fidoCredentials, and only the first one is
                // put into the policy.
                final List<String> possibleAaids = new ArrayList<>();
                //verify there is at LEAST one credential that passes the supplied policy in the sdks db
                for (FidoCredential cred : fidoCredentials) {
                    String aaid = new String(cred.getAaid());
                    // With the flag set only the two AAIDs listed here qualify; without it every
                    // other AAID qualifies, so the two groups never overlap.
                    boolean isSilentOrFingerprintCredential =
                            "0041#A003".equals(aaid) //silent
                                    || "0041#A002".equals(aaid) //silent (NokNok)
                            ;
                    //keep only the silent credentials if the flag is set, otherwise only the others
                    if ((lockedOutOfAuthentication && isSilentOrFingerprintCredential) ||
                            (!lockedOutOfAuthentication && !isSilentOrFingerprintCredential)) {
                        possibleAaids.add(aaid);
                    }
                }

                // With at least one match, the policy names the first qualifying credential's
                // AAID.
                if (possibleAaids.size() > 0) {
                    jsonAuthenticationRequest.put("policy", new JSONObject().put("accepted", createPolicyUsingAaid(possibleAaids.get(0))));
                } else {
                    // When nothing qualifies, the policy still names 0041#A003, which authenticate
                    // routes to the standalone silent authenticator.
                    jsonAuthenticationRequest.put("policy", new JSONObject().put("accepted", createPolicyUsingAaid("0041#A003"))); //default fallback to silent
                    shouldUseFallback = true;
                }

            } else {

                // Consulted only when no simple-policy tag is present. If the bytes cannot be
                // formatted as an AAID, no policy is written and authenticate finds no AAID in the
                // request.
                final byte[] strippedAaidHexBytes;
                if ((strippedAaidHexBytes = authenticationRequest.get(Constants.SIMPLE_POLICY_WITH_AAID_TAG).getValue()) != null) {
                    final String aaid = strippedAaidHexBytesToAaidString(strippedAaidHexBytes);
                    if (aaid != null)
                        jsonAuthenticationRequest.put("policy", new JSONObject().put("accepted", createPolicyUsingAaid(aaid)));
                    else
                        LOG.error("Unable to parse AAID");
                }
            }
        } catch (JSONException e) {
            throw new FatalError("Failed to convert Authentication Request byte array to JSON", e);
        }
        // Brackets make a one-element array, the shape that authenticate and authenticateForReader
        // read from index 0.
        return new FidoJsonResult("[" + jsonAuthenticationRequest.toString() + "]", shouldUseFallback);
    }

    /**
     * Wraps each database record in the service-level FidoCredential, keeping list order.
     */
    private static ArrayList<FidoCredential> mapFidoCredentials(List<Database.FidoCredential> fidoCredentials) {
        final ArrayList<FidoCredential> result = new ArrayList<>(fidoCredentials.size());
        for (int i = 0; i < fidoCredentials.size(); i++) {
            result.add(new FidoCredential(fidoCredentials.get(i)));
        }
        return result;
    }

    /**
     * Tries to shrink an authentication response before it goes back to the reader. It rebuilds
     * the base64url fcParams from appID, challenge and this app's facet ID, and if the response
     * carries exactly that string it returns the response with only assertions and header. It
     * returns an empty string when fcParams is absent or differs, and the caller then sends the
     * full response.
     */
    private static String parseAuthenticationResponseForFcParamsOptimisation(Context context, String aut, String challenge, String appId) {
        try {
            // 0. obtain the fcParams
            String fcParamsJSON = "{\"appID\":\"" + appId + "\",\"challenge\":\"" + challenge + "\",\"channelBinding\":{},\"facetID\":\"" + Util.getApplicationFacetId(context) + "\"}";
            String fcParams = Util.encodeBase64UrlSafe(fcParamsJSON.getBytes());

            // 1. try to find the fcParams string inside the roundtrip
            JSONWrapper authresp = new JSONWrapper(aut);
            String authrespfcParams = authresp.get(0).get("fcParams").asString();
            if (authrespfcParams == null) {
                return ""; // no fcParams, so set empty...
            }
            if (authrespfcParams.contentEquals(fcParams)) {
                //1.1 omit the context from the authresp
                Object assertions = authresp.get(0).get("assertions").get();
                Object header = authresp.get(0).get("header").get();

                // The reduced array keeps only assertions and header, and
                // authenticationResponseJsonToByteArray accepts it because fcParams is optional
                // there.
                String reducedRoundTrip = new JSONArray()
                        .put(new JSONObject()
                                .put("assertions", assertions)
                                .put("header", header))
                        .toString();

                return reducedRoundTrip;
            } else {
                LOG.info("Full fcParams send due to no match.\nExpected: " + fcParams + "\nActual: " + authrespfcParams);
            }
        } catch (Exception ex) {
            throw new FatalError("parseAuthenticationResponseForFcParamsOptimisation()");
        }
        return ""; // unable to reduce.. size
    }

    /**
     * Formats packed AAID bytes as four hex digits, a hash sign, then four more; input that is not
     * four bytes (eight hex characters) returns null. Bytes 12 34 56 78 give 1234#5678.
     */
    static String strippedAaidHexBytesToAaidString(byte[] strippedAaidHexBytes) {
        String aaidHexString = Util.byteArrayToHexString(strippedAaidHexBytes);
        if (aaidHexString.length() != 8) {
            return null;
        }

        return aaidHexString.substring(0, 4) + "#" + aaidHexString.substring(4);
    }

    /**
     * Defers all work until subscription. It then reads the AAID from the first request's policy
     * and hands that request object to the matching standalone authenticator. For any other AAID,
     * the whole request array goes as a string to NokNokFidoWrapper.processFidoRequest.
     */
    @Override
    public Observable authenticate(final JSONArray authenticationRequests,
                                                                    final int policyFlags,
                                                                    final String authenticationSourceName) {

        // Started only when the deferred body runs, so the logged time covers the authenticator
        // interaction, not building the Observable.
        final StopWatch stopWatch = new StopWatch(false);
        @SuppressWarnings("UnnecessaryLocalVariable")
        final JSONWrapper jsonWrapper = new JSONWrapper(authenticationRequests).get(0);
        return Observable.defer(new Func0() {
            @Override
            public Observable call() {
                // The deferred body is expected on the main thread, like the doOnSubscribe and
                // doOnUnsubscribe actions in authenticateForReader that make the same check.
                Util.verifyMainThread();
                stopWatch.start();

                final JSONObject authenticationRequest = (JSONObject) jsonWrapper.get();
                String aaid = jsonWrapper.get("policy").get("accepted").get(0).get(0).get("aaid").get(0).asString();

                // A missing AAID is emitted as an error through the stream, so subscribers see it
                // in onError rather than as a thrown exception.
                if (aaid == null) {
                    return Observable.error(new FidoAuthenticationException("Unable to extract aaid from request"));
                }

                final TitleAndDescription titleAndDescription = mAuthenticationDetailsProvider.create(authenticationSourceName);

                try {
                    switch (aaid) {
                        case "0041#A003":
                            return new FidoAuthenticatorStandaloneSilentAuthenticator(authenticationRequest, mContext)
                                    .authenticate(titleAndDescription);
                        case "0041#A004":
                            return new FidoAuthenticatorStandaloneFingerprintAuthenticator(authenticationRequest, mContext)
                                    .authenticate(titleAndDescription);
                        case "0041#A006":
                            return new FidoAuthenticatorStandalonePinAuthenticator(authenticationRequest, mContext)
                                    .authenticate(titleAndDescription);
                        default:
                            return NokNokFidoWrapper.processFidoRequest(mContext,
                                    authenticationRequests.toString(),
                                    new Func2<String, FidoResult, Exception>() {
                                        @Override
                                        public Exception call(String message, FidoResult fidoResult) {
                                            return new FidoAuthenticationException(message, fidoResult);
                                        }
                                    },
                                    new Action0() {
                                        @Override
                                        public void call() {
                                            // Clear the authenticating flag on a later iteration of the main looper.
                                            (new Handler(Looper.getMainLooper())).post(new Runnable() { @Override public void run() {
                                                mApplicationState.setIsAuthenticating(false);
                                            } });
                                        }
                                    });
                    }
                } catch (AuthenticatorException e) {
                    // Failures of the standalone authenticators become an error Observable that
                    // carries only the original message.
                    return Observable.error(new FidoAuthenticationException("Authentication failed due to: " + e.getMessage()));
                }
            }
        }).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object result) {
                Util.verifyMainThread();
                LOG.debug("Completed authentication in {} ms", stopWatch.finish());
            }
        });
    }

    /**
     * Parses the request string, runs authenticate with the reader's name as the source, and maps
     * each result object into a one-element JSON array string, trimmed when possible. The
     * application's authenticating flag is set on subscribe and cleared on unsubscribe.
     */
    @Override
    public Observable authenticateForReader(String authenticationRequestString,
                                                                    final int policyFlags,
                                                                    Reader actingReader) {
        final JSONArray authenticationRequests;
        try {
            authenticationRequests = new JSONArray(authenticationRequestString);
            // Keeps the first request so its appID and challenge can be read when each result
            // arrives.
            final JSONWrapper authenticationRequestDictionary = new JSONWrapper(authenticationRequests.get(0));

            return authenticate(authenticationRequests, policyFlags, actingReader.getName())
                    .map(new Func1<JSONObject, String>() {
                        @Override
                        public String call(JSONObject resultJsonObject) {
                            final String aut = new JSONArray().put(resultJsonObject).toString();

                            // only try to optimise the roundtrip, if we have all the relevant context available (appID, challenge)
                            final String appID = authenticationRequestDictionary.get("header").get("appID").asString();
                            final String challenge = authenticationRequestDictionary.get("challenge").asString();
                            // Trimming is tried only when the request had both header.appID and
                            // challenge, the inputs needed to rebuild fcParams; an empty trimmer
                            // result means the full response is sent.
                            if ((appID != null) && (challenge != null)) {
                                final String reducedAut = parseAuthenticationResponseForFcParamsOptimisation(mContext, aut, challenge, appID);
                                if (!reducedAut.isEmpty()) {
                                    return reducedAut;
                                }
                            }

                            return aut;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            Util.verifyMainThread();
                            mApplicationState.setIsAuthenticating(true);
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            Util.verifyMainThread();
                            mApplicationState.setIsAuthenticating(false);
                        }
                    });
        } catch (JSONException e) {
            // A malformed request string becomes an error Observable instead of a thrown
            // exception.
            return Observable.error(e);
        }
    }

    @Override
    public Observable credentialAvailabilityChanged() {
        // distinctUntilChanged passes repeated identical values, such as AVAILABLE after each
        // registration, to subscribers only once.
        return mCredentialAvailabilitySubject
                .asObservable()
                .distinctUntilChanged();
    }

    @Override
    public Completable deregister(int userId) {
        // The database is opened only to read this user's credentials and is closed once the lazy
        // Completable is built, before subscription; the Completable reopens it for each deletion.
        // Failures while reading, including opening the database, become an error Completable.
        try (final Database db = mDatabase.openDatabase()) {
            return deregister(mapFidoCredentials(db.getFidoCredentials(userId)));
        } catch (Throwable throwable) {
            return Completable.error(throwable);
        }
    }

    @Override
    public List<FidoCredential> getCredentials(int userId) {
        // Unlike deregister, failures here reach the caller as exceptions.
        try (final Database db = mDatabase.openDatabase()) {
            return mapFidoCredentials(db.getFidoCredentials(userId));
        }
    }

    @Override
    public boolean hasCredentials() {
        try (final Database db = mDatabase.openDatabase()) {
            // Opens a connection on every call; register and deregister call this after each
            // change to decide which availability to publish.
            return db.containsFidoCredentials();
        }
    }

    /**
     * For each registration request, a policy that allows the silent authenticator sends it to the
     * standalone silent authenticator. Otherwise one specific application package always uses
     * NokNokFidoWrapper, and other apps use the PIN or fingerprint authenticator chosen by
     * secondFactorAuthenticationType. Each JSON response is parsed, and its appID, AAID and key ID
     * are stored under credentialId before the response is emitted.
     */
    @Override
    public Observable register(final byte[] credentialId,
                                                                   final String name,
                                                                   final List<FidoRegistrationRequest> fidoRegistrationRequests,
                                                                   final SecondFactorAuthenticationType secondFactorAuthenticationType) {
        return Observable.from(fidoRegistrationRequests)
                .flatMap(new Func1() {
                    @Override
                    public Observable call(Object request) {
                        final FidoRegistrationRequest fidoRegistrationRequest = (FidoRegistrationRequest) request;
                        final JSONObject registrationRequest = fidoRegistrationRequest.toJson();
                        final FidoAuthenticatorPolicy policy = fidoRegistrationRequest.getPolicy();

                        // Silent is checked first, so a policy that allows both silent and
                        // two-factor registers silently.
                        if (policy.canUseSilentAuthenticator()) {
                            final TitleAndDescription silentTitleAndDescription = mRegistrationDetailsProvider.create(name);
                            try {
                                return new FidoAuthenticatorStandaloneSilentAuthenticator(registrationRequest, mContext).register(silentTitleAndDescription);
                            } catch (AuthenticatorException e) {
                                return Observable.error(new FidoRegistrationException("Silent registration failed: " + e.getMessage()));
                            }
                        } else {
                            // The package check comes before the two-factor check, so in that
                            // package secondFactorAuthenticationType is ignored for every
                            // non-silent request.
                            if ("com.mellarel.security.commandcentrecardholderapp".equals(mContext.getPackageName())) {
                                // Unescape forward slashes before handing the request to the NokNok SDK.
                                final String regrequests = new JSONArray().put(registrationRequest).toString().replace("\\/", "/");

                                // Passes no completion action, unlike authenticate, since no
                                // authenticating flag is involved here.
                                return NokNokFidoWrapper.processFidoRequest(mContext,
                                        regrequests,
                                        new Func2<String, FidoResult, Exception>() {
                                            @Override
                                            public Exception call(String message, FidoResult fidoResult) {
                                                return new FidoRegistrationException(message, fidoResult);
                                            }
                                        },
                                        null);

                            } else if (policy.canUseTwoFactorAuthenticator()) {
                                final TitleAndDescription fingerprintTitleAndDescription = mRegistrationDetailsProvider.create(name);
                                // A missing second-factor type is reported as an error Observable
                                // instead of reaching the switch.
                                if (secondFactorAuthenticationType == null) {
                                    return Observable.error(new FidoRegistrationException("Second factor authentication type required"));
                                }

                                try {
                                    switch (secondFactorAuthenticationType) {
                                        case PIN:
                                            return new FidoAuthenticatorStandalonePinAuthenticator(registrationRequest, mContext).register(fingerprintTitleAndDescription);
                                        case FINGERPRINT:
                                            return new FidoAuthenticatorStandaloneFingerprintAuthenticator(registrationRequest, mContext).register(fingerprintTitleAndDescription);
                                    }
                                } catch (AuthenticatorException e) {
                                    return Observable.error(new FidoRegistrationException("Registration failed due to: " + e.getMessage()));
                                }
                                // Reached only when the switch matches no case, i.e. an enum
                                // constant other than PIN or FINGERPRINT.
                                throw new FatalError("Unknown secondFactorAuthenticationType: " + secondFactorAuthenticationType);
                            } else {
                                throw new FatalError("Unhandled registration request");
                            }
                        }
                    }
                })
                .map(new Func1<JSONObject, FidoRegistrationResponse>() {
                    @Override
                    public FidoRegistrationResponse call(JSONObject jsonObject) {
                        try {
                            return new FidoRegistrationResponse(jsonObject);
                        } catch (JSONException e) {
                            // JSONException is checked, so Exceptions.propagate wraps it to leave
                            // the function and reach subscribers as an error.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .flatMap(new Func1<FidoRegistrationResponse, Observable>() {
                    @Override
                    public Observable call(final FidoRegistrationResponse fidoAuthenticatorResponse) {
                        // Only the first assertion is read; its base64url value decodes to the
                        // registration TLV, whose key registration data tag yields the AAID and
                        // key ID.
                        final String fidoAuthenticatorResponseJson = fidoAuthenticatorResponse
                                .getAssertion(0)
                                .getValue();
                        final String appID = fidoAuthenticatorResponse.getHeader().getAppId();

                        if (appID == null) {
                            return Observable.error(new FidoRegistrationException("Could not find app ID in credential JSON"));
                        }

                        final byte[] registrationResult = Util.decodeBase64UrlSafe(fidoAuthenticatorResponseJson);
                        final TLVWrapper tlvWrapper = new TLVWrapper(registrationResult).get(Constants.UAFV1_KRD_TAG);
                        final byte[] aaid = tlvWrapper.getValueForKey(Constants.AAID_TAG);
                        final byte[] keyId = tlvWrapper.getValueForKey(Constants.KEYID_TAG);

                        if (aaid == null || keyId == null) {
                            return Observable.error(new FidoRegistrationException("Could not find aaid/keyId in credential JSON"));
                        }

                        // The row is written before availability is published, so hasCredentials
                        // sees the new credential and AVAILABLE is sent.
                        try (Database db = mDatabase.openDatabase()) {
                            db.addFidoCredential(new Database.FidoCredential(credentialId, appID, aaid, keyId));
                        }
                        mCredentialAvailabilitySubject.onNext(hasCredentials() ? CredentialAvailability.AVAILABLE : CredentialAvailability.UNAVAILABLE);
                        return Observable.just(fidoAuthenticatorResponse);
                    }
                });
    }

    /**
     * Same as deregister(int), but selects the records stored under one credential ID.
     */
    @Override
    public Completable deregister(byte[] credentialId) {
        try (final Database db = mDatabase.openDatabase()) {
            return deregister(mapFidoCredentials(db.getFidoCredentials(credentialId)));
        } catch (Throwable throwable) {
            return Completable.error(throwable);
        }
    }

    /**
     * For each credential, removes it from its authenticator, then deletes its database row, and
     * after all complete publishes availability. Standalone AAIDs are removed synchronously inside
     * flatMap and the credential is emitted at once; other AAIDs send a UAF Dereg request through
     * NokNokFidoWrapper and emit the credential when it responds.
     */
    private Completable deregister(final List<FidoCredential> fidoCredentials) {
        return Observable.from(fidoCredentials)
                .flatMap(new Func1() {
                    @Override
                    public Observable call(Object credential) {
                        final FidoCredential fidoCredential = (FidoCredential) credential;
                        try {
                            // The stored AAID bytes are decoded as UTF-8 to compare with the
                            // switch labels, so the bytes of 0041#A004 select the fingerprint
                            // authenticator.
                            final String aaid = new String(fidoCredential.getAaid(), StandardCharsets.UTF_8);
                            final String appID = fidoCredential.getAppId();
                            final String keyId = Util.encodeBase64UrlSafe(fidoCredential.getKeyId());

                            switch (aaid) {
                                case "0041#A003":
                                    FidoAuthenticatorStandaloneSilentAuthenticator.deregister(appID);
                                    break;
                                case "0041#A004":
                                    FidoAuthenticatorStandaloneFingerprintAuthenticator.deregister(appID);
                                    break;
                                case "0041#A006":
                                    FidoAuthenticatorStandalonePinAuthenticator.deregister(appID, mContext);
                                    break;

                                default:
                                    // A UAF 1.0 Dereg message listing one authenticator by the
                                    // credential's AAID and base64url key ID.
                                    final String request = "[{\"header\":{\"op\":\"Dereg\",\"upv\":{\"major\":1,\"minor\":0},\"appID\":\""
                                            + fidoCredential.getAppId() + "\"},\"authenticators\":[{\"aaid\":\""
                                            + new String(fidoCredential.getAaid()) + "\",\"keyID\":\"" + keyId + "\"}]}]";
                                    return NokNokFidoWrapper.processFidoRequest(mContext,
                                            request,
                                            new Func2<String, FidoResult, Exception>() {
                                                @Override
                                                public Exception call(String message, FidoResult fidoResult) {
                                                    return new FidoDeregistrationException(message, fidoResult);
                                                }
                                            },
                                            null)
                                            .map(new Func1<JSONObject, FidoCredential>() {
                                                @Override
                                                public FidoCredential call(JSONObject jsonObject) {
                                                    return fidoCredential;
                                                }
                                            });
                            }
                        } catch (AuthenticatorException e) {
                            // A standalone failure is only logged, and execution falls through to
                            // emit the credential, so its database row is still deleted.
                            LOG.error("De-registration failed: ", e);
                        }
                        return Observable.just(fidoCredential);
                    }
                })
                .doOnNext(new Action1<FidoCredential>() {
                    @Override
                    public void call(FidoCredential fidoCredential) {
                        try (Database db = mDatabase.openDatabase()) {
                            db.deleteFidoCredential(fidoCredential.getCredentialId());
                        }
                    }
                })
                .toCompletable()
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        final CredentialAvailability availability = hasCredentials() ? CredentialAvailability.AVAILABLE : CredentialAvailability.UNAVAILABLE;
                        mCredentialAvailabilitySubject.onNext(availability);
                    }
                });
    }
}
