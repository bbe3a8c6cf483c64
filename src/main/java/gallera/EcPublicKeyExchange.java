package gallera;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * Implements AbstractEcKeyAgreement for EC-based public keys.
 */
public class EcPublicKeyExchange extends AbstractEcKeyAgreement implements EcPublicKeyInterface {
    public EcPointHolder publicKeyValue = new EcPointHolder();

    /**
     * Creates a public key from the specified key parameters.
     *
     * @param params parameters for the key
     */
    public EcPublicKeyExchange(ECPublicKeyParameters params) {
        // The superclass loads the domain parameters first. The public point is then stored
        // uncompressed.
        super(params);

        setKeyParameters(params);
    }

    /**
     * Creates a public key for the specified key type and field size.
     *
     * @param curveType key type, selecting public or private and prime or binary field
     * @param fieldSize field size for the underlying curve
     */
    public EcPublicKeyExchange(byte curveType, short fieldSize) {
        super(curveType, fieldSize);
    }

    @Override
    public boolean isInitialized() {
        // Complete domain parameters are not enough: the public point W must also be set.
        return hasAllParams() && publicKeyValue.isSet();
    }

    @Override
    public CipherParameters getCipherParameters() {
        if (!isInitialized()) {
            CryptoErrors.raise((short) 2);
        }
        ECDomainParameters params = buildKeyParams();

        // The curve is rebuilt from the stored fields, and the point is decoded on that curve.
        return new ECPublicKeyParameters(params.getCurve().decodePoint(publicKeyValue.getBytes((byte) 1)), params);
    }

    @Override
    public void setKeyParameters(CipherParameters key) {
        publicKeyValue.setBytes(((ECPublicKeyParameters) key).getQ().getEncoded(false));
    }

    @Override
    public void clearKey() {
        super.clearKey();
        // The public point is cleared too, so isInitialized returns false afterwards.
        publicKeyValue.clear();
    }

    @Override
    public short getW(byte[] dest, short destOff) {
        return publicKeyValue.getValue(dest, destOff);
    }

    @Override
    public void setW(byte[] src, short srcOff, short length) {
        publicKeyValue.setValue(src, srcOff, length);
    }
}
