/*
 * Runs mobile-credential registration against the cloud service and reports the outcome through a
 * RegistrationListener. start fetches the invitation: a reply carrying register.href goes straight
 * to registration, while one carrying confirm.href first goes through SMS code verification, and
 * the confirming reply then feeds the same registration step. Registration picks a second-factor
 * type and may ask the listener before replacing a stored credential for the same facility. It
 * then creates a FIDO credential through MobileCredentialService, posts it and stores the returned
 * session URI. Each failure ends in onRegistrationCompleted with a null credential and a
 * RegistrationError, or in an SmsVerificationError on the verification listener.
 */
package com.mellarel.security.mobileaccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

import app.streams.collect.OptionalValue;
import app.streams.collect.LazyStream;

import java.util.function.Predicate;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

class RegistrationService
{
  private static final Logger LOG = LoggerFactory.getLogger(RegistrationService.class);

  private final Environment mEnvironment;
  private final NetworkService mNetwork;
  private final MobileCredentialService mMobileCredentialService;
  /**
   * Optional SMS retriever hash; when it is null, getInvitation sends no smsAppHash parameter.
   */
  private final String mSmsRetrieverHash;

  RegistrationService(NetworkService network, MobileCredentialService mobileCredentialService, Environment environment, String smsRetrieverHash)
  {
    mNetwork = network;
    mMobileCredentialService = mobileCredentialService;
    mEnvironment = environment;
    mSmsRetrieverHash = smsRetrieverHash;
  }

  private static URI appendQueryParams(URI uri, Integer confirmationCode, String hashToAppend)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(uri.getScheme());
    sb.append("://");
    sb.append(uri.getHost());
    // URI.getPort returns -1 when no port was given, so only an explicit port is written back.
    if (uri.getPort() > 0)
    {
      sb.append(":").append(uri.getPort());
    }
    if (uri.getPath() != null && !uri.getPath().isEmpty())
    {
      sb.append(uri.getPath());
    }
    if (confirmationCode != null || hashToAppend != null)
    {
      // The first parameter written uses ? and any later one uses &, which keeps the query well
      // formed when only the hash is present.
      String listChar = "?";
      if (confirmationCode != null)
      {
        sb.append(listChar).append("confirmationCode=").append(confirmationCode);
        listChar = "&";
      }
      if (hashToAppend != null) {
        // The SMS app hash is URL-encoded before it is appended
        sb.append(listChar).append("smsAppHash=");
        try {
          sb.append(URLEncoder.encode(hashToAppend, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          throw new FatalError("Can't URLEncode smsAppHash of " + hashToAppend);
        }
      }
    }
    try
    {
      // Parse failures become an unchecked FatalError, so callers carry no checked exception for
      // this helper.
      return new URI(sb.toString());
    }
    catch (URISyntaxException e)
    {
      throw new FatalError("Can't append confirmationCode to URI", e);
    }
  }

  /**
   * Fetches the invitation with only the SMS hash appended. HTTP 410 is listed as an extra
   * accepted status; start checks for it in onNext, while its onError handles
   * InvalidHttpStatusCodeException for other statuses.
   */
  private Observable getInvitation(URI invitationHref)
  {
    return mNetwork.get(appendQueryParams(invitationHref, null, mSmsRetrieverHash), 256)
                                                               .lift(new ExpectSuccessStatusCodeOr<JsonHttpResponse>(
                                                                     HttpURLConnection.HTTP_GONE));
  }

  /**
   * Turns any failure from the registration chain into a RegistrationError. A cancelled
   * registration or authentication becomes UserCancelledRegistration, and a registration reporting
   * USER_NOT_ENROLLED becomes UserNotEnrolled. Anything else, including HTTP and network errors
   * from the later POST, becomes Unexpected carrying the throwable's message.
   */
  private static RegistrationError mapFidoCredentialError(Throwable t)
  {
    if (t instanceof FidoRegistrationException)
    {
      FidoRegistrationException fre = (FidoRegistrationException)t;
      if (fre.getResult() == FidoResult.CANCELED)
      {
        return new RegistrationError.UserCancelledRegistration();
      }
      else if (fre.getResult() == FidoResult.USER_NOT_ENROLLED)
      {
        return new RegistrationError.UserNotEnrolled();
      }
    }
    // A FidoRegistrationException with any other result also reaches this check and then falls
    // through to Unexpected.
    if (t instanceof FidoAuthenticationException && ((FidoAuthenticationException) t).getResult() == FidoResult.CANCELED)
    {
      return new RegistrationError.UserCancelledRegistration();
    }
    return new RegistrationError.Unexpected(t.getMessage());
  }

  /**
   * Creates the FIDO credential, posts the resulting JSON to the register href, stores the session
   * URI from the reply and emits the HTTP response. The confirmation code is null on the direct
   * path. Results are observed on the scheduler that Clock.wrap builds around the Android
   * main-thread scheduler.
   */
  private Observable registerCredentials(final URI registrationHref, final Integer confirmationCode, InvitationResponse invitationResponse, final SecondFactorAuthenticationType authenticationType)
  {
    // Decoded up front so that the error handler below can delete the local credential by the same
    // id.
    final byte[] credentialId = Util.decodeBase64(invitationResponse.getId());

    return mMobileCredentialService.registerCredential(invitationResponse, authenticationType)
      .flatMap(new Func1<JSONObject, Observable>()
      {
        @Override
        public Observable call(JSONObject fidoResponse)
        {
          // No SMS hash is sent here, only the confirmation code, and a null code adds no
          // parameter at all.
          return mNetwork.post(appendQueryParams(registrationHref, confirmationCode, null), fidoResponse, 256)
                         .lift(new ExpectSuccessStatusCode<JsonHttpResponse>());
        }
      })
      .flatMap(new Func1<JsonHttpResponse, Observable>()
      {
        @Override
        public Observable call(JsonHttpResponse jsonHttpResponse)
        {
          JSONWrapper responseRoot = new JSONWrapper(jsonHttpResponse.getJson());
          URI sessionHref = responseRoot.get("session").get("href").asURI();
          // A missing session href does not fail this stage; the response still flows on, and the
          // success handler in registerFidoCredentials then reports it.
          if (sessionHref == null)
          {
            LOG.warn("The Northwind Command Centre Cloud did not respond with a session.href property");
            // We still return the HTTP response because registration has succeeded, even if we can't
            // store the session URI.
            return Observable.just(jsonHttpResponse);
          }
          else
          {
            // andThen emits the response only after the session URI has been stored, and a failure
            // to store it reaches doOnError below.
            return mMobileCredentialService.setSessionUriById(credentialId, sessionHref).andThen(Observable.just(jsonHttpResponse));
          }
        }
      })
      .doOnError(new Action1<Throwable>() {
        // Runs for an error from any earlier stage, including credential creation itself, before
        // the error reaches the subscriber. The delete is started with a bare subscribe, and
        // nothing waits on its result.
        @Override
        public void call(Throwable e) {
          // Don't leave credentials in the mobile credential manager if registration fails
          // The only way we know how to respond to this error is to try to clean up locally
          // If that fails, there is no other action we can reasonably attempt.
          mMobileCredentialService.deleteMobileCredential(credentialId).subscribe();
        }
      }
      )
      .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()));
  }

  /**
   * Drives one registration attempt to its end, and every path finishes with
   * onRegistrationCompleted carrying either a new credential or an error.
   */
  private void registerFidoCredentials(final InvitationResponse invitationResponse, final Integer confirmationCode,
    final RegistrationListener registrationListener, final SecondFactorAuthenticationType authenticationType)
  {
    final Action1<JsonHttpResponse> handleCloudRegistrationSuccess = new Action1<JsonHttpResponse>()
    {
      @Override
      public void call(JsonHttpResponse httpResponse)
      {
        JSONWrapper responseRoot = new JSONWrapper(httpResponse.getJson());
        RegistrationResponse registrationResponse = new RegistrationResponse(responseRoot);
        // registerCredentials lets a reply without session.href through, so the missing session is
        // turned into an Unexpected error here.
        if (registrationResponse.getSessionUri() == null)
        {
          registrationListener.onRegistrationCompleted(
            null,
            new RegistrationError.Unexpected("registrationResponse did not return session href"));
        }
        else
        {
          // The credential combines the invitation's id, facility and second-factor flag with the
          // reply's session URI and extra data, stamped with the current time.
          DefaultMobileCredential newCredential = new DefaultMobileCredential(
            invitationResponse.getId(),
            invitationResponse.getFacilityId(),
            invitationResponse.getFacilityName(),
            registrationResponse.getSessionUri(),
            new Date(),
            invitationResponse.isSecondFactor(),
            registrationResponse.getExtraData());

          registrationListener.onRegistrationCompleted(newCredential, null);
        }
      }
    };
    final Action1<Throwable> handleCloudRegistrationError = new Action1<Throwable>()
    {
      @Override
      public void call(Throwable throwable)
      {
        registrationListener.onRegistrationCompleted(null, mapFidoCredentialError(throwable));
      }
    };

    // Looks for a stored credential for the same facility, and only the first match is offered to
    // the listener.
    OptionalValue<MobileCredential> previouslyRegisteredCredential =
      LazyStream.ofIterable(mMobileCredentialService.getMobileCredentials())
                .filter(new Predicate<MobileCredential>()
                {
                  @Override
                  public boolean test(MobileCredential value)
                  {
                    return value.getFacilityId() == invitationResponse.getFacilityId();
                  }
                })
                .findFirst();

    // The listener is asked before overwriting only when it implements
    // AdvancedRegistrationOptionsListener. A plain listener gets registration straight away, even
    // when a credential for the facility already exists.
    if (previouslyRegisteredCredential.isPresent() && registrationListener instanceof AdvancedRegistrationOptionsListener)
    {
      AdvancedRegistrationOptionsListener advancedOptionsListener = (AdvancedRegistrationOptionsListener) registrationListener;
      advancedOptionsListener.beforeOverwitingDuplicateSiteCredentials(
        previouslyRegisteredCredential.getValue(),
        new PreOverwiteDuplicateSiteCredentialsProcess()
        {
          @Override
          public void run(RegistrationError error)
          {
            // A non-null error from the listener aborts with that error before anything is created
            // or posted, and null means go ahead.
            if (error != null)
            {
              registrationListener.onRegistrationCompleted(null, error);
            }
            else
            {
              registerCredentials(invitationResponse.getRegisterHref(), confirmationCode, invitationResponse, authenticationType)
                .subscribe(handleCloudRegistrationSuccess, handleCloudRegistrationError);
            }
          }
        });
    }
    else
    {
      registerCredentials(invitationResponse.getRegisterHref(), confirmationCode, invitationResponse, authenticationType)
        .subscribe(handleCloudRegistrationSuccess, handleCloudRegistrationError);
    }
  }

  /**
   * Posts no body, only the code as a query parameter. 404, 409 and 410 are listed as extra
   * accepted statuses so that checkVerificationCode can map them to specific SmsVerificationErrors
   * in onNext.
   */
  private Observable respondWithConfirmationCode(final URI confirmSmsHref, int confirmationCode)
  {
    return mNetwork.post(appendQueryParams(confirmSmsHref, confirmationCode, null), null, 256)
      .lift(new ExpectSuccessStatusCodeOr<JsonHttpResponse>(
        HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_CONFLICT, HttpURLConnection.HTTP_GONE));
  }

  /**
   * Parses the invitation that is ready for registration and chooses the second-factor type. The
   * type is null when the invitation is not second-factor, PIN when it is but no biometrics are
   * enrolled, and otherwise whatever the listener selects. confirmationCode is null when start
   * came here directly, and it is the SMS code after verification.
   */
  private void transitionToRegistration(JSONObject invitationWaitingForRegistrationJSON, final Integer confirmationCode, final RegistrationListener registrationListener)
  {
    try
    {
      // The constructor can throw RegistrationError, which the catch below passes to the listener.
      final InvitationResponse invitationResponse = new InvitationResponse(invitationWaitingForRegistrationJSON);

      if (!invitationResponse.isSecondFactor()) {
        registerFidoCredentials(invitationResponse, confirmationCode, registrationListener, null);
      }
      else if (!mEnvironment.isBiometricsEnrolled()) {
        registerFidoCredentials(invitationResponse, confirmationCode, registrationListener, SecondFactorAuthenticationType.PIN);
      }
      else
      {
        // The listener answers through select. Declining yields UserCancelledRegistration, and
        // proceeding without a type yields Unexpected.
        registrationListener.onAuthenticationTypeSelectionRequested(new SecondFactorAuthenticationTypeSelector()
        {
          @Override
          public void select(boolean willProceed, SecondFactorAuthenticationType authenticationType)
          {
            if (!willProceed) {
              registrationListener.onRegistrationCompleted(null, new RegistrationError.UserCancelledRegistration());
              return;
            }
            if (authenticationType == null) {
              registrationListener.onRegistrationCompleted(null, new RegistrationError.Unexpected("Expecting a SecondFactorAuthenticationType when selection completes"));
              return;
            }
            registerFidoCredentials(invitationResponse, confirmationCode, registrationListener, authenticationType);
          }
        });
      }
    }
    catch (RegistrationError invitationJsonError)
    {
      registrationListener.onRegistrationCompleted(null, invitationJsonError);
    }
  }

  /**
   * Hands the listener an SmsCodeVerifier. Each checkVerificationCode call reads confirm.href
   * afresh, posts the entered code and reports to that call's result listener, so a later call
   * after VerificationCodeIncorrect posts again with the new code.
   */
  private void transitionToSmsVerification(final JSONObject invitationWaitingForSmsResponseJson, final SmsRegistrationListener registrationListener)
  {
    registrationListener.onSmsVerificationCodeRequested(new SmsCodeVerifier()
    {
      @Override
      public void checkVerificationCode(final int enteredCode, final SmsVerificationResultListener smsVerificationListener)
      {
        String confirmSmsHrefString = new JSONWrapper(invitationWaitingForSmsResponseJson).get("confirm").get("href").asString();

        if (confirmSmsHrefString == null)
        {
          smsVerificationListener.onSmsVerificationError(new SmsVerificationError.Unexpected("confirmSmsHref is null"));
        }
        else
        {
          try
          {
            URI confirmSmsHref = new URI(confirmSmsHrefString);
            respondWithConfirmationCode(confirmSmsHref, enteredCode)
              .subscribe(new NextErrorSubscriber<JsonHttpResponse>()
              {
                @Override
                public void onError(Throwable e)
                {
                  // Failures from the POST itself, such as statuses outside the accepted set or
                  // transport errors, arrive here and are wrapped whole as the cause.
                  smsVerificationListener.onSmsVerificationError(new SmsVerificationError.Unexpected(e));
                }

                @Override
                public void onNext(JsonHttpResponse jsonHttpResponse)
                {
                  SmsVerificationError error = null;
                  // A 200 status succeeds, 409 means a wrong code, 404 an expired invitation and
                  // 410 too many messages sent. Any other status that reaches onNext becomes
                  // Unexpected naming the code.
                  switch (jsonHttpResponse.getStatusCode())
                  {
                    case HttpURLConnection.HTTP_OK:
                      break;
                    case HttpURLConnection.HTTP_CONFLICT:
                      error = new SmsVerificationError.VerificationCodeIncorrect();
                      break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                      error = new SmsVerificationError.InvitationExpired();
                      break;
                    case HttpURLConnection.HTTP_GONE:
                      error = new SmsVerificationError.TooManySmsMessagesSent();
                      break;
                    default:
                      error = new SmsVerificationError.Unexpected("Unhandled HTTP status code " + jsonHttpResponse.getStatusCode());
                      break;
                  }

                  if (error == null)
                  {
                    // Success is reported before the body is checked, so a null body gives the
                    // listener a success followed by an error.
                    smsVerificationListener.onSmsVerificationSucceeded();

                    JSONObject responseJson = jsonHttpResponse.getJson();
                    if (responseJson == null)
                    {
                      smsVerificationListener.onSmsVerificationError(new SmsVerificationError.Unexpected("Confirmation response returned null JSON"));
                    }
                    else
                    {
                      // The confirming reply is used as the invitation for registration, and the
                      // entered code is carried on to the register POST.
                      transitionToRegistration(responseJson, enteredCode, registrationListener);
                    }
                  }
                  else
                  {
                    smsVerificationListener.onSmsVerificationError(error);
                  }
                }
              });
            }
            catch (URISyntaxException confirmSmsHrefSyntaxException)
            {
              smsVerificationListener.onSmsVerificationError(new SmsVerificationError.Unexpected("confirmSmsHref was not a valid URI"));
            }
          }
        }
      });
    }

    /**
     * Entry point that fetches the invitation and dispatches on the reply. register.href is
     * checked before confirm.href, so a reply carrying both goes straight to registration.
     */
    void start(URI invitationUri, final RegistrationListener registrationListener)
    {
      getInvitation(invitationUri).subscribe(new NextErrorSubscriber<JsonHttpResponse>()
      {
        @Override
        public void onError(Throwable e)
        {
          // Only 404 gets its own error type; other rejected statuses carry the code inside an
          // Unexpected message.
          if (e instanceof InvalidHttpStatusCodeException)
          {
            final InvalidHttpStatusCodeException statusError = (InvalidHttpStatusCodeException) e;
            if (statusError.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {
              registrationListener.onRegistrationCompleted(null, new RegistrationError.InvitationNotFound());
            }
            else
            {
              registrationListener.onRegistrationCompleted(null, new RegistrationError.Unexpected("Unexpected status code returned " + statusError.getStatusCode()));
            }
          }
          else if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof SSLException)
          {
            // Host lookup, socket and TLS failures count as NetworkFailure, and every other
            // throwable becomes a bare Unexpected.
            registrationListener.onRegistrationCompleted(null, new RegistrationError.NetworkFailure(e));
          }
          else
          {
            registrationListener.onRegistrationCompleted(null, new RegistrationError.Unexpected("Unexpected"));
          }
        }

        @Override
        public void onNext(JsonHttpResponse jsonHttpResponse)
        {
          Util.verifyMainThread();
          if (jsonHttpResponse.getStatusCode() == HttpURLConnection.HTTP_GONE)
          {
            registrationListener.onRegistrationCompleted(
              null,
              new RegistrationError.InvitationGone());
          }
          else
          {
            JSONObject root = jsonHttpResponse.getJson();

            if (root == null)
            {
              registrationListener.onRegistrationCompleted(null, new RegistrationError.Unexpected());
            }
            else
            {
              JSONWrapper wrapper = new JSONWrapper(root);
              if (wrapper.get("register").get("href").asString() != null)
              {
                transitionToRegistration(root, null, registrationListener);
              }
              else if (wrapper.get("confirm").get("href").get() != null) {
                  // SMS verification needs an SmsRegistrationListener, and a plain listener ends
                  // with Unexpected.
                  if (registrationListener instanceof SmsRegistrationListener)
                  {
                    transitionToSmsVerification(root, (SmsRegistrationListener) registrationListener);
                  }
                  else
                  {
                    registrationListener.onRegistrationCompleted(null, new RegistrationError.Unexpected("No SmsRegistrationListener"));
                  }
              }
              else
              {
                registrationListener.onRegistrationCompleted(null, new RegistrationError.Unexpected("Northwind Cloud returned an unexpected response"));
              }
            }
          }
        }
      });
    }
  }
