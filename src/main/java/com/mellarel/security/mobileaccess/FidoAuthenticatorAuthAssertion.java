/*
 * Builds a FIDO authentication assertion as nested TLV records and returns it Base64 URL-safe
 * encoded. The inner composite holds the AAID, version and algorithm fields, a fresh random value,
 * the hashed final challenge parameters, a zero value, the key ID and four zero bytes. It is
 * serialized first, then wrapped in an outer composite together with the authenticator's signature
 * over those exact bytes.
 */
package com.mellarel.security.mobileaccess;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * FIDO Authenticator authentication assertion.
 */
/* package */ class FidoAuthenticatorAuthAssertion {

  private FidoAuthenticatorAuthAssertion() {
  } // private

  public static String build(final FidoAuthenticatorStandaloneAuthenticator authenticator) throws GeneralSecurityException {
    final FidoAuthenticatorTLVBuilder builder = new FidoAuthenticatorTLVBuilder();
    builder.writeComposite(15876, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
      @Override
      public void run() throws GeneralSecurityException {
        builder.write(11787, authenticator.getAAID());
        builder.writeComposite(11790, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
          @Override
          public void run() {
            builder.writeUInt16(authenticator.getVersion());
            builder.writeUInt8(1);
            builder.writeUInt16(authenticator.getAuthenticationAlgorithm());
          } // run
        }); // composite
        // A new 32-byte random value is drawn on every call, so two assertions for the same
        // authenticator differ.
        final SecureRandom random = new SecureRandom();
        final byte[] serverChallenge = new byte[32];
        random.nextBytes(serverChallenge);
        builder.write(11791, serverChallenge);
        builder.write(11786, authenticator.hash(authenticator.getFinalChallengeParams()));
        builder.write(11792, 0);
        builder.write(11785, authenticator.getKeyID());
        builder.write(11789, new byte[] {0, 0, 0, 0});
      } // run
    }); // composite
    // The signature must cover exactly these bytes, so they are captured before clear() resets the
    // builder for the outer record.
    final byte[] signedData = builder.toBytes();
    builder.clear();
    builder.writeComposite(15874, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
      @Override
      public void run() throws GeneralSecurityException {
        // Writes the already encoded record raw, with no new tag, so the signature record follows
        // it inside the outer composite.
        builder.write(signedData);
        builder.write(11782, authenticator.sign(signedData));
      } // run
    }); // composite
    return Util.encodeBase64UrlSafe(builder.toBytes());
  } // build

} // class
