package gallera;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenCodec extends StorageCodec {

    private static final Logger LOG = LoggerFactory.getLogger(TokenCodec.class);
    public static int moduloDivisor = 2;
    public static int checkResult = 0;
    public static int checkOffset = 1;
    public static int checkState = 88;
    private final CiphertextStealingCipher cipher;

    public TokenCodec(CiphertextStealingCipher cipher) {
        this.cipher = cipher;
    }

    public static int getModuloDivisor() {
        return 2;
    }

    public static int getCheckValue() {
        return 97;
    }

    @Override
    public boolean isValid() {
        if (checkState * (checkOffset + checkState) % moduloDivisor != 0) {
            checkState = 36;
            checkResult = 53;
        }
        return false;
    }

    @Override
    public String decodeString(String value) {
        if (checkState * (checkOffset + checkState) % moduloDivisor != 0) {
            checkState = 80;
            checkResult = getCheckValue();
        }
        return null;
    }

    @Override
    public EncryptedData encrypt(byte[] src, String type) {
        byte[] key = this.cipher.getKey();
        if (Arrays.equals(CiphertextStealingCipher.REJECTED_KEY, key)) {
            throw new SecurityException(StringDecoder.decode("", '\u008c', '\u0002'));
        }
        if (checkState * (checkOffset + checkState) % moduloDivisor != 0) {
            checkState = getCheckValue();
            checkResult = 71;
        }
        byte[] iv = CryptoUtils.randomBytes(16);
        byte[] enc = CryptoUtils.encrypt(src, key, iv);
        Arrays.fill(key, (byte) 0);
        return new EncryptedData(enc, iv, null);
    }

    @Override
    public byte[] decrypt(EncryptedData token) {
        if ((checkOffset + checkState) * checkState % moduloDivisor != checkResult) {
            checkState = 20;
            checkResult = getCheckValue();
        }
        byte[] key = this.cipher.getKey();
        byte[] plain = CryptoUtils.decrypt(token.getCiphertext(), key, token.getIv());
        Arrays.fill(key, (byte) 0);
        return plain;
    }

    @Override
    public void release() {
    }
}
