/*
 * Builds a registration assertion in two passes with one TLV builder. The first pass writes a
 * composite with the authenticator's AAID; a nested composite of version, the value 1, algorithm
 * and key encoding; the hash of the final challenge parameters; the key id; eight zero counter
 * bytes; and the EC public key. Those bytes are kept, the builder is cleared, and a second
 * composite wraps them with a nested composite holding the authenticator's signature over exactly
 * those bytes. The result is returned as URL-safe Base64. Nested structures are written from
 * runnables that writeComposite calls.
 */
package com.mellarel.security.mobileaccess;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;

// Converts the authenticator state into a FIDO registration assertion.
class FidoAuthenticatorRegAssertion {
    /**
     * Only the static build method is used, so no instances are made.
     */
    private FidoAuthenticatorRegAssertion() {}

    public static String build(final FidoAuthenticatorStandaloneAuthenticator authenticator, final PublicKey key) throws GeneralSecurityException {
        final FidoAuthenticatorTLVBuilder builder = new FidoAuthenticatorTLVBuilder();

        builder
            .writeComposite(15875, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
                @Override
                public void run() throws GeneralSecurityException {
                    builder
                        .write(11787, authenticator.getAAID());
                    builder
                        .writeComposite(11790, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
                            @Override
                            public void run() {
                                builder
                                    .writeUInt16(authenticator.getVersion());
                                builder
                                    .writeUInt8(1);
                                builder
                                    .writeUInt16(authenticator.getAuthenticationAlgorithm());
                                builder
                                    .writeUInt16(authenticator.getPublicKeyEncoding());
                            }
                        });
                    builder
                        .write(11786, authenticator.hash(authenticator.getFinalChallengeParams()));
                    builder
                        .write(11785, authenticator.getKeyID());
                    builder
                        .write(11789, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }); // Counters are always written as zero
                    builder
                        .writeComposite(11788, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
                            @Override
                            public void run() {
                                builder
                                    .writeUInt8(4); // Uncompressed public key

                                // key must be an EC public key, or this cast throws
                                // ClassCastException.
                                ECPublicKey ecPublicKey = (ECPublicKey) key;
                                ECPoint point = ecPublicKey.getW();

                                // BigInteger.toByteArray gives signed bytes, which can be 33 long
                                // with a sign byte or shorter than 32, so the target width of 32
                                // is passed with them.
                                builder
                                    .writeBigInt(point.getAffineX().toByteArray(), 32);
                                builder
                                    .writeBigInt(point.getAffineY().toByteArray(), 32);
                            }
                        });
                }
            });

        // Captured before clear() empties the builder; the signature below covers exactly these
        // bytes.
        final byte[] signedData = builder.toBytes();

        // Reuse builder for the signed assertion structure
        builder.clear();

        builder
            .writeComposite(15873, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
                @Override
                public void run() throws GeneralSecurityException {
                    // Untagged write, so the already-encoded first-pass structure is embedded as
                    // is.
                    builder
                        .write(signedData);
                    builder
                        .writeComposite(15880, new FidoAuthenticatorTLVBuilder.TLVBuilderRunnable() {
                            @Override
                            public void run() throws GeneralSecurityException {
                                // Signs the first-pass bytes, not the outer structure being built.
                                builder
                                    .write(11782, authenticator.sign(signedData));
                            }
                        });
                }
            });

        return Util.encodeBase64UrlSafe(builder.toBytes());
    }
}
