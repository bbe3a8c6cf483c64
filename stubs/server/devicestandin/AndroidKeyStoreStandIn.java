// Stand-in for the device's hardware key store (the "AndroidKeyStore" JCA provider), which
// Robolectric does not have. Keys live in memory under their alias: AES secret keys (made through
// KeyGenerator with a KeyGenParameterSpec, as Tink does for the access SDK) and key pairs (made
// through KeyPairGenerator with a KeyPairGeneratorSpec, as the mobile-access SDK does). Tests and
// the launcher install it with install(). Specs are read by method name, since the app's classes
// may come from another class loader (Robolectric's) than the provider's.
package devicestandin;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys live only in this process's memory, in one map shared by every instance, so unlike the
 * device key store nothing outlives the process.
 */
public final class AndroidKeyStoreStandIn extends Provider {

    /** alias to SecretKey or KeyPair */
    static final Map<String, Object> KEYS = new ConcurrentHashMap<>();

    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    private AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", PairGenerator.Rsa.class.getName());
        put("KeyPairGenerator.EC", PairGenerator.Ec.class.getName());
    }

    static Object read(Object spec, String method) {
        try {
            return spec.getClass().getMethod(method).invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static boolean hasMethod(Object spec, String method) {
        try {
            spec.getClass().getMethod(method);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Object key = KEYS.get(alias);
            if (key instanceof KeyPair) {
                return new KeyStore.PrivateKeyEntry(((KeyPair) key).getPrivate(), engineGetCertificateChain(alias));
            }
            return key instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) key) : null;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object key = KEYS.get(alias);
            return key instanceof KeyPair ? ((KeyPair) key).getPrivate() : (Key) key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object key = KEYS.get(alias);
            return key instanceof KeyPair ? new Certificate[] {new KeyCertificate(((KeyPair) key).getPublic())} : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Gives the time of the call, not the time the entry was made as the device store
            // does.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key instanceof PrivateKey ? new KeyPair(chain[0].getPublicKey(), (PrivateKey) key) : key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            // Throws for every certificate, while the device store keeps trusted certificates as
            // entries of their own.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Does nothing, where the device store refuses to write itself to a stream.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** AES keys for a KeyGenParameterSpec's alias and size. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            this.random = random;
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = (String) read(params, "getKeystoreAlias");
            int size = (Integer) read(params, "getKeySize");
            if (size > 0) bits = size;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            bits = keysize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] key = new byte[bits / 8];
            random.nextBytes(key);
            // The key's bytes stay readable through getEncoded, unlike a device key store key,
            // whose getEncoded gives null.
            SecretKey secret = new SecretKeySpec(key, "AES");
            if (alias != null) KEYS.put(alias, secret);
            return secret;
        }
    }

    /** Key pairs for a spec's alias and size (KeyPairGeneratorSpec or KeyGenParameterSpec). */
    public abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private Object spec;

        PairGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        public static final class Rsa extends PairGenerator {
            public Rsa() {
                super("RSA");
            }
        }

        public static final class Ec extends PairGenerator {
            public Ec() {
                super("EC");
            }
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = params;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyPairGeneratorSpec is needed");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // a KeyPairGeneratorSpec names the key type itself, and the device follows it
                String type = hasMethod(spec, "getKeyType") ? (String) read(spec, "getKeyType") : algorithm;
                KeyPairGenerator generator = KeyPairGenerator.getInstance(type);
                int size = (Integer) read(spec, "getKeySize");
                generator.initialize(size > 0 ? size : "EC".equals(type) ? 256 : 2048);
                KeyPair pair = generator.generateKeyPair();
                KEYS.put((String) read(spec, "getKeystoreAlias"), pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Carries a public key, as the device's self-signed key certificate does. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            // Gives the public key's encoding, not a DER certificate as the device's self-signed
            // certificate would.
            return key.getEncoded();
        }

        /**
         * Accepts any key without checking a signature, unlike a real certificate's verify, which
         * throws on a mismatch.
         */
        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "key certificate";
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }
}
