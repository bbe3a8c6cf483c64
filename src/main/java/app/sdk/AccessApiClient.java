/*
 * Wraps account-service calls as RxJava Singles and turns failed HTTP replies into SDK exceptions.
 * Each public method takes the current DeviceSession from AccessSdk and builds an AccountService
 * for the session's environment through ServiceResolver. It then issues one call, maps transport
 * errors with toSingleError and unpacks the retrofit Response with the matching parse method.
 * Because onErrorResumeNext comes before map, exceptions thrown by a parse method are not
 * rewrapped by toSingleError. The final doOnError reports errors from both sources before they
 * reach the subscriber.
 */
package app.sdk;

import com.allegion.tortanix.exceptions.AlMAHException;
import com.allegion.accesssdk.exceptions.AlAccountConflictException;
import com.allegion.accesssdk.exceptions.AlAccountConnectionException;
import com.allegion.accesssdk.exceptions.AlAccountCreationException;
import com.allegion.accesssdk.exceptions.AlDeviceEncryptionKeyException;
import com.allegion.accesssdk.exceptions.AlDeviceRegistrationException;
import com.allegion.accesssdk.exceptions.AlInvalidHeadersException;
import com.allegion.accesssdk.exceptions.AlInvalidIdTokenException;
import com.allegion.accesssdk.exceptions.AlInvalidIntegrationIdException;
import com.allegion.accesssdk.exceptions.AlInvalidResponseException;
import com.allegion.accesssdk.exceptions.AlInvalidSubscriptionKeyException;
import com.allegion.accesssdk.exceptions.AlServerException;
import com.allegion.alsecurity.exceptions.AlSecurityException;

import app.tortanix.payload.AccountResponse;
import app.tortanix.payload.DeviceResponse;
import app.tortanix.payload.EnrollmentBody;
import app.tortanix.payload.EnrollmentResponse;
import app.tortanix.payload.KeyPayload;

import io.reactivex.Single;

import java.io.IOException;
import java.util.UUID;

import javax.net.ssl.SSLPeerUnverifiedException;

import logging.ErrorReporter;

import lombok.SneakyThrows;

import network.ServiceResolver;

import org.spongycastle.util.encoders.Base64;

import app.network.api.AccountService;

import retrofit2.Response;

/**
 * Default implementation of the {@link ApiService} interface which talks to the account service.
 */
class AccessApiClient implements ApiService {

    /**
     * Maps a transport failure to a failed Single of an SDK exception; the type parameter lets it
     * replace the service's Single inside onErrorResumeNext. AlMAHException becomes
     * AlInvalidResponseException and SSLPeerUnverifiedException becomes AlServerException.
     * Anything else, such as an IOException, becomes the cause of an
     * AlDeviceRegistrationException, for the enroll and account calls as well as the key call.
     */
    private <T> Single<T> toSingleError(Throwable throwable) {

        if (throwable instanceof AlMAHException) {
            return Single.error(new AlInvalidResponseException());
        }
        else if (throwable instanceof SSLPeerUnverifiedException) {
            return Single.error(new AlServerException());
        }
        else {
            return Single.error(new AlDeviceRegistrationException(throwable));
        }
    }

    @SneakyThrows
    private static EnrollmentResponse parseEnrollResponse(Response<EnrollmentResponse> response) {
        // A non-null value is returned as is, and the number checks on response.code() run only when
        // it is null.
        EnrollmentResponse enrollmentResponse = response.body();
        if (enrollmentResponse != null) {
            return enrollmentResponse;
        }
        else if (response.code() == 400) {
            throw new AlInvalidIdTokenException();
        }
        else if (response.code() == 401) {
            throw new AlInvalidSubscriptionKeyException();
        }
        else if (response.code() == 403) {
            throw new AlDeviceEncryptionKeyException();
        }
        else if (response.code() == 404) {
            throw new AlInvalidIntegrationIdException();
        }
        else if (response.code() == 409) {
            throw new AlAccountConflictException();
        }
        else if (response.code() == 415) {
            throw new AlInvalidHeadersException();
        }
        else if (response.code() == 500) {
            throw new AlServerException();
        }
        else {
            // Unlisted codes carry the code and the error body text, so a 502 with body "bad
            // gateway" gives "502: bad gateway". Retrofit has no error body for a successful code,
            // so a 200 gives "200: Unknown Error". If reading the body fails, the IOException is
            // reported and a message-less exception is thrown instead.
            try {
                throw new AlAccountConnectionException(response.code() + ": " +
                        (response.errorBody() == null ? "Unknown Error" : response.errorBody().string()));
            } catch (IOException e) {
                ErrorReporter.report(e);
                throw new AlAccountConnectionException();
            }
        }
    }

    /**
     * Same scheme with a smaller table: only 401, 403, 409 and 500 have their own exceptions. A
     * 400, 404 or 415 lands in the generic AlAccountCreationException with the code and body text.
     */
    @SneakyThrows
    private static AccountResponse parseAccountResponse(Response<AccountResponse> response) {

        AccountResponse accountResponse = response.body();

        if (accountResponse != null) {
            return accountResponse;
        }
        else if (response.code() == 401) {
            throw new AlInvalidSubscriptionKeyException();
        }
        else if (response.code() == 403) {
            throw new AlDeviceEncryptionKeyException();
        }
        else if (response.code() == 409) {
            throw new AlAccountConflictException();
        }
        else if (response.code() == 500) {
            throw new AlServerException();
        }
        else {
            try {
                throw new AlAccountCreationException(response.code() + ": " +
                        (response.errorBody() == null ? "Unknown Error" : response.errorBody().string()));
            } catch (IOException e) {
                ErrorReporter.report(e);
                throw new AlAccountCreationException();
            }
        }
    }

    /**
     * Maps 401, 403, 415 and 500. Any other code, including 409, becomes
     * AlDeviceRegistrationException with the code and body text.
     */
    @SneakyThrows
    private static DeviceResponse parseDeviceResponse(Response<DeviceResponse> response) {
        DeviceResponse deviceResponse = response.body();
        if (deviceResponse != null) {
            return deviceResponse;
        }
        else if (response.code() == 401) {
            throw new AlInvalidSubscriptionKeyException();
        }
        else if (response.code() == 403) {
            throw new AlDeviceEncryptionKeyException();
        }
        else if (response.code() == 415) {
            throw new AlInvalidHeadersException();
        }
        else if (response.code() == 500) {
            throw new AlServerException();
        }
        else {
            try {
                throw new AlDeviceRegistrationException(response.code() + ": " +
                        (response.errorBody() == null ? "Unknown Error" : response.errorBody().string()));
            } catch (IOException e) {
                ErrorReporter.report(e);
                throw new AlDeviceRegistrationException();
            }
        }
    }

    /**
     * Links the account to the request's integration id and sends the id token in the body. The
     * cast requires AccessSdk's session to be a DeviceSession; otherwise a ClassCastException is
     * thrown at once, before any Single exists.
     */
    public Single enrollDevice(UUID accountId,
                               EnrollmentRequest request) throws IOException {

        final DeviceSession session = (DeviceSession) AccessSdk.getSession();

        return ServiceResolver.createService(session.getEnvironment(), AccountService.class, session)
                .linkConnectedAccount(accountId, request.getIntegrationId(), new EnrollmentBody(request.getIdToken())).onErrorResumeNext(this::toSingleError).map(AccessApiClient::parseEnrollResponse).doOnError(ErrorReporter::report);
    }

    public Single fetchAccount(AccountRequest accountRequest) throws IOException {

        DeviceSession session = (DeviceSession) AccessSdk.getSession();

        return ServiceResolver.createService(session.getEnvironment(), AccountService.class, session)
                .createAccount().onErrorResumeNext(this::toSingleError).map(AccessApiClient::parseAccountResponse).doOnError(ErrorReporter::report);
    }

    /**
     * Derives the device public key from the session, Base64-encodes it into a KeyPayload and
     * registers it. The result is parsed as a DeviceResponse.
     */
    public Single registerKey(KeyRequest request) throws IOException {

        DeviceSession session = (DeviceSession) AccessSdk.getSession();

        AccountService service = ServiceResolver.createService(session.getEnvironment(), AccountService.class, session);

        KeyPayload payload;

        // A key-derivation failure returns a failed Single instead of throwing. Because it returns
        // before the chain is built, this error is not passed to ErrorReporter.
        try {
            payload = new KeyPayload(Base64.toBase64String(
                    session.deriveDevicePublicKey()));
        }
        catch (AlSecurityException ex) {
            return Single.error(new AlDeviceEncryptionKeyException(ex));
        }

        return service.registerMobileDevice(payload).onErrorResumeNext(this::toSingleError).map(AccessApiClient::parseDeviceResponse).doOnError(ErrorReporter::report);
    }
}
