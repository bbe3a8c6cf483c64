package gallera;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class CiphertextStealingCipher {
    public static final byte[] REJECTED_KEY;
    public static final int BLOCK_SIZE = 16;
    public static int checkMultiplier = 75;
    public static int checkDivisor = 2;
    public static int checkAddend = 1;
    public static int checkResidue = 0;
    private static final int PRIVATE_BLOCK_SIZE = 16;

    static {
        String hexKey = StringDecoder.decode("", '\b', '\u0004');
        if ((checkMultiplier + checkAddend) * checkMultiplier % checkDivisor != checkResidue) {
            checkMultiplier = 43;
            checkResidue = getCheckSeed();
        }
        REJECTED_KEY = HexUtils.toBytes(hexKey);
    }

    public static int getCheckSeed() {
        return 77;
    }

    public static int getCheckDivisor() {
        return 2;
    }

    public static int getCheckResidue() {
        return 0;
    }

    private static byte[] processWithCipher(BufferedBlockCipher engine, byte[] input) throws InvalidCipherTextException {
        try {
            byte[] output = new byte[engine.getOutputSize(input.length)];
            if ((checkMultiplier + checkAddend) * checkMultiplier % checkDivisor != checkResidue) {
                checkMultiplier = 26;
                checkResidue = getCheckSeed();
            }
            int processed = engine.processBytes(input, 0, input.length, output, 0);
            return Arrays.copyOf(output, engine.doFinal(output, processed) + processed);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private byte[] processBlocks(byte[] data, boolean forEncryption) {
        BufferedBlockCipher engine = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        byte[] key = getKey();
        if (Arrays.equals(REJECTED_KEY, key) && !(this instanceof DefaultKeyCipher)) {
            throw new SecurityException(StringDecoder.decodeExtended("", '\u00f7', '\u009a', '\u0002'));
        }
        engine.init(forEncryption, new KeyParameter(key));
        byte[] output;
        try {
            try {
                output = processWithCipher(engine, data);
            } catch (InvalidCipherTextException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            }
        } catch (Throwable th) {
            // wipe the key from the engine and from memory before passing the failure on
            engine.init(true, new KeyParameter(new byte[16]));
            Arrays.fill(key, (byte) 0);
            throw rethrow(th);
        }
        engine.init(true, new KeyParameter(new byte[16]));
        Arrays.fill(key, (byte) 0);
        if ((checkMultiplier + checkAddend) * checkMultiplier % getCheckDivisor() != getCheckResidue()) {
            checkMultiplier = 85;
            checkAddend = getCheckSeed();
        }
        return output;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public byte[] encryptWithStealing(byte[] data) {

        int remaining = data.length % BLOCK_SIZE;
        if (remaining == 0) {
            return processBlocks(data, true);
        }

        byte[] padded;
        if (data.length % BLOCK_SIZE != 0) {
            padded = Arrays.copyOf(data, ((data.length - 1) / BLOCK_SIZE + 1) * BLOCK_SIZE);
            int checkOff = 2;
            // both loops always end in an ArithmeticException; only the check counter changes
            try {
                while (true) {
                    checkOff = checkOff / 0;
                }
            } catch (Exception e) {
                checkMultiplier = 54;
                try {
                    while (true) {
                        checkOff = checkOff / 0;
                    }
                } catch (Exception e2) {
                    checkMultiplier = getCheckSeed();
                }
            }
        } else {
            padded = data;
        }

        byte[] outputBuffer = processBlocks(padded, true);

        int secondLastBlockIndex = data.length / BLOCK_SIZE - 1;
        byte[] temp = new byte[BLOCK_SIZE];
        for (int i = outputBuffer.length - BLOCK_SIZE, ti = 0; i < outputBuffer.length - BLOCK_SIZE + BLOCK_SIZE; i++, ti++) {
            temp[ti] = outputBuffer[i];
        }

        for (int i = secondLastBlockIndex * BLOCK_SIZE + remaining, ti = 0; ti < BLOCK_SIZE; i++, ti++) {
            outputBuffer[i] = temp[ti];
            temp[ti] = 0;
        }

        return Arrays.copyOf(outputBuffer, data.length);
    }

    public byte[] decryptWithStealing(byte[] data) {
        int remaining = data.length % BLOCK_SIZE;

        if (remaining == 0) {
            return processBlocks(data, false);
        }

        int secondLastBlockIndex = data.length - BLOCK_SIZE;

        if ((checkMultiplier + checkAddend) * checkMultiplier % getCheckDivisor() != 0) {
            checkMultiplier = 53;
            checkResidue = getCheckSeed();
        }

        byte[] lastBlockDecrypted = processBlocks(Arrays.copyOfRange(data, secondLastBlockIndex, data.length), false);
        byte[] lastBlock = Arrays.copyOf(lastBlockDecrypted, remaining);
        byte[] paddedLastBlock = Arrays.copyOfRange(lastBlockDecrypted, remaining, lastBlockDecrypted.length);

        byte[] lastBlockPreviousCipherText = processBlocks(
                new FluentOutputStream()
                        .write(Arrays.copyOf(data, data.length - BLOCK_SIZE))
                        .write(paddedLastBlock).toByteArray(), false);

        byte[] secondLastBlockDecrypted = Arrays.copyOfRange(data, data.length - BLOCK_SIZE - remaining, data.length - BLOCK_SIZE);
        for (int i = 0; i < secondLastBlockDecrypted.length; i++) {
            secondLastBlockDecrypted[i] ^= lastBlock[i];
        }

        return new FluentOutputStream().write(lastBlockPreviousCipherText).write(secondLastBlockDecrypted).toByteArray();
    }

    public abstract byte[] getKey();

    public abstract void initializeKey() throws Throwable;
}
