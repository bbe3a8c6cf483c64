/*
 * Keeps symmetric key material in a value holder and turns it into Bouncy Castle objects. The
 * constructor maps cipher types 1 and 13, 2 and 14, and 3 and 15 to holder variants 1, 2 and 0.
 * setKey writes keySize/8 bytes into the holder. createBlockCipher then picks DES or DESede for
 * types 1 to 3 and AES for types 13 to 15, and createKeyParameters wraps the stored bytes in a
 * KeyParameter.
 */
package gallera;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Cipher whose key material is kept in an {@link EcPointHolder}. The holder variant and the
 * block cipher that is created depend on the cipher type and the key size.
 */
public class SecureChannelCipher extends CipherBase implements KeyCipher, KeyMaterial {

    public EcPointHolder holder;

    /**
     * Constructor.
     *
     * @param cipherType type of the cipher
     * @param keySize    length of key material in bits
     */
    public SecureChannelCipher(byte cipherType, short keySize) {
        this.keySize = keySize;
        this.cipherType = cipherType;

        // unknown types leave the holder unset
        switch (cipherType) {
            case 1:
            case 13:
                holder = new EcPointHolder((byte) 1);
                break;
            case 2:
            case 14:
                holder = new EcPointHolder((byte) 2);
                break;
            case 3:
            case 15:
                holder = new EcPointHolder((byte) 0);
                break;
        }
    }

    @Override
    public void setKey(byte[] key, short offset) {
        // The byte count comes from the bit size: a keySize of 128 copies 16 bytes starting at
        // offset.
        holder.write(key, offset, (short) (keySize / 8));
    }

    public BlockCipher createBlockCipher() {
        if (!holder.isSet()) {
            SecureElementErrors.raise((short) 2);
        }

        BlockCipher ret = null;
        switch (cipherType) {
            case 1:
            case 2:
            case 3:
                // For types 1 to 3, any key size other than 64, 128 or 192 leaves ret null, so the
                // method returns null.
                if (keySize == 64) {
                    ret = new DESEngine();
                }
                if (keySize == 128 || keySize == 192) {
                    ret = new DESedeEngine();
                }
                break;
            case 13:
            case 14:
            case 15:
                // AES is chosen without checking keySize.
                ret = new AESEngine();
                break;
        }
        return ret;
    }

    @Override
    public CipherParameters createKeyParameters() {
        if (!holder.isSet()) {
            SecureElementErrors.raise((short) 2);
        }
        return new KeyParameter(holder.getBytes((byte) 1));
    }

    @Override
    public KeyGenerationParameters createSeedSource(SecureRandom secureRandom) {
        // Returns null, so this cipher never supplies key generation parameters.
        return null;
    }

    @Override
    public boolean isInitialized() {
        return holder.isSet();
    }

    @Override
    public byte getByteAt(byte[] in, short offset) {
        // The holder's read result is narrowed to a byte, which keeps only its low 8 bits.
        return (byte) holder.read(in, offset);
    }

    /**
     * Unlike setKey, the caller sets the length here, so the amount written need not match
     * keySize.
     */
    public void processBlock(byte[] in, short inOff, short len) {
        holder.write(in, inOff, len);
    }

    @Override
    public void reset() {
        holder.clear();
    }

    @Override
    public void setParameters(CipherParameters keyParameterSpec) {
        // The argument must be a KeyParameter; any other type throws ClassCastException.
        holder.setBytes(((KeyParameter) keyParameterSpec).getKey());
    }
}
