/*
 * Performs HTTP requests, each on a new thread per subscription, and exposes them as RxJava
 * Observables, with TLS checks governed by CloudTlsValidationMode. The constructor builds one
 * custom trust manager and socket factory that every HTTPS connection reuses, plus a hostname
 * verifier for one mode. threadDataRequest sends raw bytes and collects the raw response.
 * threadRequest adds JSON encoding, a Content-Type header, optional logging and JSON parsing on
 * top of it. request and the get/post/delete shortcuts then deliver results through Clock.wrap on
 * the Android main thread scheduler.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;

import rx.subscriptions.BooleanSubscription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/** Simple http networking */
class DefaultNetworkService implements NetworkService {
	private static final Logger LOG = LoggerFactory.getLogger(DefaultNetworkService.class);
	/**
	 * Shared empty array used as the response data when the connection offers no stream, so a
	 * response never carries null data.
	 */
	private static final byte[] NO_RESPONSE_BYTES = new byte[] {};
	/**
	 * One of the two hex strings that chain certificate moduli are matched against when neither of
	 * the other two validation modes applies.
	 */
	private static final String GALLAGHER_CLOUD_PUBLIC_KEY = "b93defbbe8017fee49ba7ed0baad18a2abbdab9174fe16f520147f0020ed039c6489bc94184b57eb87788173082545cd8aa7b6df477f1d0a8349543a0b00692d0d3c7fd668faa69771ffb444160a2f73e511bb79f563fc8e3039ed779bbdb7ccb700ee4890feb8a91a3e1bd6f4f22625279563ca8e39566c78d02cde461545172ff4b4532f477ba87def1985b816a42cef34de3a481b5b94dc27084ce105cf93117e68c5a2140aa41d627ab339c20d9a54cc8d600ee5a3280bbe2118c53c2e8ccb91835fac5f9fcef522138dfceba88a22acb360c87d7b6180e822ec6f3ad8a9ec6b0e28a89df0fa69bd7144de6f5ddd336ac57bc24d72c62c73a13b76f70727";
	private static final String GALLAGHER_IO_PUBLIC_KEY = "d2d85ea78f6add116e6f12dcf837c4372e7e15d883d26edf6a71897fd103b1a917f73be150ff8ac5bd25c00a3296a60223dd2c8281e87c95bd7c0bba8dbf51a90589c228c493c4eb55aa83ba57de0cdb3fc11cf161b5b24be0fbabb3f6a06b0d3c60d02ef5214b3671c02e3a78b0c6d127295b12adc2b6dc93506698fecab99688385d89ebe71347c7281952003b57d3679f9bbda8da0a452fe15033ca0a9710dabc1d8289a62483d612a0f8d77a462c5cf10ae5419b6349e6437e643cf7f6d0f09b3db1074b2ccc75b96a3ae8a5c8b0627f01560cb228d15fb345b246e53feebdfee56b543a7c6f002b309e8b47d3c55519c9834a02e39ab9fa20a713f4a4f9";

	/**
	 * Lets checkServer hand the ANY_VALID_CERTIFICATE_REQUIRED check to either the two-argument or
	 * the host-aware system check.
	 */
	@FunctionalInterface
	interface DefaultTrustChecker {
		void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException;
    }

	private final Map<String, String> mDefaultHeaders;
	private final SSLSocketFactory mSocketFactory;
    private final HostnameVerifier mHostnameVerifier;
	/**
	 * Stays null if the platform default cannot be obtained; the any-valid check then only logs a
	 * warning and does not reject the chain.
	 */
	private X509TrustManager mDefaultTrustManager = null;
	/**
	 * In seconds; multiplied by 1000 for both the connect and read timeouts.
	 */
	private int mDefaultRequestTimeout;

	DefaultNetworkService(Map<String, String> defaultHttpHeaders,
                          final CloudTlsValidationMode cloudTlsValidationMode, int requestTimeout) {
		mDefaultHeaders = defaultHttpHeaders;
		mDefaultRequestTimeout = requestTimeout;

		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null keystore initialises the factory with the platform's default trusted roots;
			// the first X509TrustManager it returns is kept.
			tmf.init((KeyStore)null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    mDefaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (NoSuchAlgorithmException|KeyStoreException ex) {
            LOG.error("Can't get default trust manager!", ex);
        }

		TrustManager[] trustManagers = {
			new X509TrustManager() {
                // Shared by both checkServerTrusted variants: returning normally accepts the chain
                // and throwing rejects it.
                private void checkServer(X509Certificate[] chain, String authType, DefaultTrustChecker checker) throws CertificateException {
                    // An empty chain or auth type throws IllegalArgumentException rather than
                    // CertificateException, before any mode is considered.
                    if (chain == null || chain.length == 0) {
                        throw new IllegalArgumentException("Certificate chain is null or zero-length");
                    }
                    if (authType == null || authType.length() == 0) {
                        throw new IllegalArgumentException("AuthType is null or zero-length");
                    }

                    // The order of the mode tests matters: allow-invalid accepts everything,
                    // any-valid defers to the platform check, and every other mode falls through
                    // to the pinning below.
                    if (cloudTlsValidationMode == CloudTlsValidationMode.ALLOW_INVALID_CERTIFICATE) {
                        return;
                    }
                    if (cloudTlsValidationMode == CloudTlsValidationMode.ANY_VALID_CERTIFICATE_REQUIRED) {
                        checker.checkServerTrusted(chain, authType);
                        return;
                    }
                    // Otherwise one certificate of the chain must carry one of the pinned RSA moduli
                    X509Certificate cloudKey = null;
                    final List<String> trustedPublicKeys = Arrays.asList(GALLAGHER_CLOUD_PUBLIC_KEY, GALLAGHER_IO_PUBLIC_KEY);

                    // Scans from chain[0] outward and stops at the first certificate whose modulus
                    // matches; a non-RSA key makes the cast throw ClassCastException.
                    for (X509Certificate chainCert : chain) {
                        final RSAPublicKey publicKey = (RSAPublicKey) chainCert.getPublicKey();
                        // toString(16) gives lowercase hex without leading zeros, which is
                        // compared through String.matches with each pinned constant.
                        final String publicHex = publicKey.getModulus().toString(16);

                        for (String k : trustedPublicKeys) {
                            if (publicHex.matches(k)) {
                                cloudKey = chainCert;
                                break;
                            }
                        }
                        if (null != cloudKey) {
                            break;
                        }
                    }

                    if (null == cloudKey) {
                        throw new CertificateException("No trusted certificate found");
                    }

                    // Each certificate from the leaf up to the pinned one must be signed by the next
                    final int pinnedIndex = Arrays.asList(chain).indexOf(cloudKey);
                    for (int i = 0; i < pinnedIndex; i++) {
                        if (!chain[i].getIssuerX500Principal().equals(chain[i + 1].getSubjectX500Principal())) {
                            throw new CertificateException("Certificate chain is not linked");
                        }
                        try {
                            // verify throws if chain[i] was not signed by the next certificate's
                            // key; the error is wrapped so the TLS layer sees a
                            // CertificateException.
                            chain[i].verify(chain[i + 1].getPublicKey());
                        } catch (GeneralSecurityException e) {
                            throw new CertificateException("Certificate chain signature is not valid", e);
                        }
                    }
                }

				@Override
				@SuppressLint("TrustAllX509TrustManager")
				public void checkClientTrusted(X509Certificate[] cert, String s)
				{
					// Client certificates are not validated
				}

				// Host-aware variant with the same checks; in any-valid mode it passes the host on
				// to the default trust manager's matching method when one exists.
				public void checkServerTrusted(X509Certificate[] chain, String authType, final String host)
						throws CertificateException {
					checkServer(chain, authType, new DefaultTrustChecker() {
						@Override
						public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            if (mDefaultTrustManager == null) {
                                LOG.warn("CloudTlsValidationMode.ANY_VALID_CERTIFICATE_REQUIRED: Can't get default trust manager, fallback to ALLOW_INVALID_CERTIFICATE");
                            } else {
                                try {
                                    // Reflection looks up a three-argument checkServerTrusted on
                                    // the runtime trust manager class; a CertificateException
                                    // thrown inside is unwrapped and rethrown, and a missing or
                                    // inaccessible method falls back to the two-argument check.
                                    mDefaultTrustManager.getClass().getMethod("checkServerTrusted", X509Certificate[].class, String.class, String.class)
                                            .invoke(mDefaultTrustManager, chain, authType, host);
                                } catch (InvocationTargetException ite) {
                                    if (ite.getCause() instanceof CertificateException) {
                                        throw (CertificateException) ite.getCause();
                                    }
                                } catch (NoSuchMethodException | IllegalAccessException e) {
                                    mDefaultTrustManager.checkServerTrusted(chain, authType);
                                }
                            }
						}
					});
				}

				@Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
					checkServer(chain, authType, new DefaultTrustChecker() {
						@Override
						public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            if (mDefaultTrustManager == null) {
                                LOG.warn("CloudTlsValidationMode.ANY_VALID_CERTIFICATE_REQUIRED: Can't get default trust manager, fallback to ALLOW_INVALID_CERTIFICATE");
                            } else {
                                mDefaultTrustManager.checkServerTrusted(chain, authType);
                            }
						}
					});
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			}
		};

		try
		{
			// Every connection shares this context, so all server trust decisions pass through the
			// custom manager above.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, null);
			mSocketFactory = context.getSocketFactory();

			// Only allow-invalid mode replaces the connection's hostname check, with one that
			// accepts any non-null host; the other modes keep HttpsURLConnection's default
			// verifier.
			if (cloudTlsValidationMode == CloudTlsValidationMode.ALLOW_INVALID_CERTIFICATE) {
				mHostnameVerifier = new HostnameVerifier() {
					@Override
					public boolean verify(String s, SSLSession sslSession) {
						return s != null;
					}
				};
			} else {
				mHostnameVerifier = null;
			}
		}
		catch (GeneralSecurityException e)
		{
			// A failure to set up TLS aborts construction with an Error instead of leaving the
			// socket factory unset.
			throw new ExceptionInInitializerError(e);
		}
	}

	private Observable<HttpResponse> threadDataRequest(final URI uri, final String method,
                                                       final byte[] requestData,
                                                       final Map<String, String> requestHeaders)
	{
		// Nothing runs until subscription, and each subscription starts its own thread and opens
		// its own connection.
		return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
			@Override
			public void call(final Subscriber<? super HttpResponse> subscriber)
			{
				new Thread(new Runnable() {
					@Override
					public void run()
					{
						// Added to the subscriber so that unsubscribing flips it. The run checks
						// it before sending, after sending, on each read chunk and before
						// emitting, and returns silently without onNext, onCompleted or onError.
						Subscription abortListener = BooleanSubscription.create();
						subscriber.add(abortListener);

						HttpURLConnection connection = null;
						try
						{
							connection = (HttpURLConnection) uri.toURL().openConnection();
							connection.setConnectTimeout(mDefaultRequestTimeout * 1000);
							connection.setReadTimeout(mDefaultRequestTimeout * 1000);

							if (connection instanceof HttpsURLConnection) {
								HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
								httpsConnection.setSSLSocketFactory(mSocketFactory);

								if (mHostnameVerifier != null) {
									httpsConnection.setHostnameVerifier(mHostnameVerifier);
								}
							}

							if (abortListener.isUnsubscribed())
							{
								return;
							}

							connection.setRequestMethod(method);
							// The default headers are copied so that per-request headers can
							// override them without changing the shared map.
							HashMap<String, String> allHeaders = new HashMap<String, String>(mDefaultHeaders);
							if (requestHeaders != null) {
								allHeaders.putAll(requestHeaders);
							}
							for (Map.Entry<String, String> kv : allHeaders.entrySet()) {
								connection.setRequestProperty(kv.getKey(), kv.getValue());
							}
							// Only a non-null body switches the connection to output mode; the GET
							// and DELETE shortcuts send none.
							if (requestData != null)
							{
								connection.setDoOutput(true);
								OutputStream oStream = connection.getOutputStream();
								oStream.write(requestData);
								oStream.flush();
							}

							if (abortListener.isUnsubscribed())
							{
								return;
							}

							// Statuses of 400 and above are read from the error stream, which may
							// be null and then yields the empty array.
							int status = connection.getResponseCode();
							ByteArrayOutputStream rawResponseData;
							rawResponseData = new ByteArrayOutputStream();
							byte[] data;
							InputStream inStream = (status >= 400)
									? connection.getErrorStream()
									: connection.getInputStream();
							if (inStream != null)
							{
								BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream);
								// Reading in 512-byte chunks lets a cancellation be noticed
								// between reads of a large body.
								byte[] buffer = new byte[512];
								for (;;)
								{
		                            if (abortListener.isUnsubscribed())
		                            {
		                                return;
		                            }
		                            int read = bufferedInputStream.read(buffer);
						            if (read == -1)
						            {
						            	break;
						            }
			            			rawResponseData.write(buffer, 0, read);
								}
								data = rawResponseData.toByteArray();
							}
							else
							{
								data = NO_RESPONSE_BYTES;
							}

							if (abortListener.isUnsubscribed())
							{
								return;
							}

							// Every status code is emitted as a normal value; only an IOException
							// reaches onError. Headers are read before the finally block
							// disconnects.
							HttpResponse hr = new HttpResponse(status, data, connection.getHeaderFields());
							subscriber.onNext(hr);
							subscriber.onCompleted();
						}
						catch (IOException e)
						{
							subscriber.onError(e);
						}
						finally
						{
							// Runs on every exit path, including the silent returns after
							// cancellation.
							if (connection != null)
							{
								connection.disconnect();
							}
						}
					}
				}).start();
			}
		});
	}

	private Observable<JsonHttpResponse> threadRequest(final URI uri, final String method,
        final JSONObject jsonRequest, final int flags)
	{
		String jsonRequestString = (jsonRequest == null)
			? null
			: jsonRequest.toString();

		// Setting bit 0x100 of flags suppresses logging of the request, including its body, and of
		// the response length; no other bit is read here.
		if ((flags & 0x100) == 0) {
			String desc = (jsonRequestString != null
					? "Body = " + jsonRequestString
					: "No-Body");
			LOG.debug("{} {} {}", method, uri.toString(), desc);
		}

		byte[] body = (jsonRequestString != null)
			? jsonRequestString.getBytes(StandardCharsets.UTF_8)
			: null;

		HashMap<String, String> headers = null;
		// Content-Type is set only when there is a non-empty body.
		if (body != null && body.length > 0)
		{
			headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
		}
		return threadDataRequest(uri, method, body, headers).flatMap(
			new Func1<HttpResponse, Observable<JsonHttpResponse>>()
			{
				@Override public Observable<JsonHttpResponse> call(HttpResponse hr)
				{
					JSONObject json;
					// An empty body yields a JsonHttpResponse with null JSON rather than an error.
					if (hr.getData().length > 0)
					{
						if ((flags & 0x100) == 0) {
							LOG.info("{} response length = {}", uri.toString(),
									hr.getData().length);
						}
						try {
							// A response holding only an empty JSON string is treated as an empty object
							String responseString = new String(hr.getData(), StandardCharsets.UTF_8);
							// A body of exactly two quote characters yields an empty JSONObject;
							// anything else must parse as a JSON object, or the observable fails
							// with the JSONException after the method, URI and status are logged.
							json = (responseString.length() == 2 && responseString.contains("\"\""))
								? new JSONObject()
								: new JSONObject(responseString);
						}
						catch (JSONException je)
						{
							LOG.error(String.format(Locale.getDefault(),
									"%s %s returning invalid JSON. HTTP status = %d", method,
									uri.toString(), hr.getStatusCode()), je);
							return Observable.error(je);
						}
					}
					else
					{
						json = null;
					}
					return Observable.just(
							new JsonHttpResponse(hr.getStatusCode(), json, hr.getHeaders()));
				}
			});
	}

	/**
	 * The shortcuts pass flags 0, so logging stays on.
	 */
	@Override public Observable<JsonHttpResponse> delete(URI uri)   { return request(uri, "DELETE", null, 0); }
	@Override public Observable<JsonHttpResponse> get(URI uri)      { return request(uri,  "GET",   null, 0); }
	@Override public Observable<JsonHttpResponse> post(URI uri, JSONObject jo) { return request(uri,  "POST",  jo, 0); }
	@Override public Observable<JsonHttpResponse> request(URI uri, String method, JSONObject jo,
                                                          int requestFlags)
	{
        // The work happens on the request thread, and observeOn moves the notifications onto the
        // main-thread scheduler wrapped by Clock.wrap.
        return threadRequest(uri, method, jo, requestFlags)
            .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()));
	}
	@Override public Observable<JsonHttpResponse> delete(URI uri, int requestFlags)   { return request(uri, "DELETE", null, requestFlags); }
	@Override public Observable<JsonHttpResponse> get(URI uri, int requestFlags)      { return request(uri,  "GET",   null, requestFlags); }
	@Override public Observable<JsonHttpResponse> post(URI uri, JSONObject jo, int requestFlags) { return request(uri,  "POST",  jo, requestFlags); }
}
