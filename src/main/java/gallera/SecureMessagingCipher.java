/*
 * Collects input in a buffer one engine block long and runs an RSA engine over that block when
 * doFinal is called. init must come first: it needs an initialized EcKeyParams command, picks the
 * direction, sizes the buffer to the engine's input block size and resets the fill offset. update
 * appends bytes to the buffer. doFinal appends its own input, requires a full block when there is
 * no padding, then processes the block and resets the offset.
 */
package gallera;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;

/**
 * Cipher that buffers its input and runs it through an asymmetric block cipher engine.
 */
public class SecureMessagingCipher extends SecureMessagingBase {
    /**
     * Created in the constructor; init binds it to a key and a direction.
     */
    public AsymmetricBlockCipher engine;
    public BlockCipherPadding padding;
    public byte algorithmId;
    public byte[] buffer;
    /**
     * Count of bytes held in buffer, from 0 up to buffer.length.
     */
    public short bufferOffset;
    public boolean initialized;

    /**
     * Creates a new instance of the class.
     *
     * @param algorithmId cipher algorithm to use; only 12 is supported
     */
    public SecureMessagingCipher(byte algorithmId) {
        this.algorithmId = algorithmId;

        switch (algorithmId) {
            case 12:
                this.engine = new RSAEngine();
                // With no padding, doFinal accepts only input that fills the whole block.
                this.padding = null;
                break;

            default:
                CryptoErrors.raise((short) 3);
                break;
        }
    }

    @Override
    public byte getAlgorithm() {
        return algorithmId;
    }

    @Override
    public void init(SecureElementCommand secCmd, byte mode) {
        if (secCmd == null) {
            CryptoErrors.raise((short) 2);
        }
        if (!secCmd.isInitialized()) {
            CryptoErrors.raise((short) 2);
        }
        if (!(secCmd instanceof EcKeyParams)) {
            CryptoErrors.raise((short) 1);
        }

        EcKeyParams keyCmd = (EcKeyParams) secCmd;
        // Mode 2 selects encryption.
        engine.init((mode == 2), keyCmd.getCipherParameters());

        // One input block at most: with a 128-byte block and 100 bytes held, update accepts at
        // most 28 more.
        buffer = SecureFactory.makeTransientByteArray((short) engine.getInputBlockSize(), (byte) 2);
        bufferOffset = 0;

        initialized = true;
    }

    @Override
    public short doFinal(byte[] inBuf, short inOff, short inLen, byte[] outBuf, short outOff) {
        if (!initialized) {
            CryptoErrors.raise((short) 4);
        }
        // Output room is checked against the engine's output block size before any input is
        // buffered.
        if (outBuf.length - outOff < engine.getOutputBlockSize()) {
            CryptoErrors.raise((short) 5);
        }

        update(inBuf, inOff, inLen, outBuf, outOff);
        // Short input is passed to padding.addPadding only when one is present. Otherwise it is
        // rejected.
        if (bufferOffset < engine.getInputBlockSize() && padding == null) {
            CryptoErrors.raise((short) 5);
        } else if (bufferOffset < engine.getInputBlockSize()) {
            padding.addPadding(buffer, bufferOffset);
        }

        try {
            // The whole buffer is processed, not just bufferOffset bytes.
            byte[] out = engine.processBlock(buffer, (short) 0, (short) buffer.length);
            // Resetting lets the next message start with an empty block.
            bufferOffset = 0;
            return ArrayUtil.arrayCopy(out, (short) 0, outBuf, outOff, (short) out.length);
        } catch (InvalidCipherTextException e) {
            CryptoErrors.raise((short) 5);
            return -1;
        }
    }

    @Override
    public short update(byte[] inBuf, short inOff, short inLen, byte[] outBuf, short outOff) {
        if (!initialized) {
            CryptoErrors.raise((short) 4);
        }
        // Rejects input that would run past the end of the one-block buffer.
        if (inLen > buffer.length - bufferOffset) {
            CryptoErrors.raise((short) 5);
        }

        short newOff = (short) (bufferOffset + ArrayUtil.arrayCopy(inBuf, inOff, buffer, bufferOffset, inLen));
        bufferOffset = newOff;
        return newOff;
    }

    @Override
    public void initWithData(SecureElementCommand secCmd, byte mode, byte[] nonce, short nonceOff, short nonceLen) {
        // This cipher takes no nonce, so this entry point raises error 1.
        CryptoErrors.raise((short) 1);
    }
}
