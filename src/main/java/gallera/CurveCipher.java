package gallera;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * Cipher over curve domain parameters, each of which is kept in its own value holder.
 */
public class CurveCipher extends CurveCipherBase implements CurveParameterStore {

    public EcPointHolder generatorEngine = new EcPointHolder();
    public EcPointHolder pointEngine = new EcPointHolder();
    public EcPointHolder orderEngine = new EcPointHolder();
    public EcPointHolder cofactorEngine = new EcPointHolder();
    public EcPointHolder seedEngine = new EcPointHolder();

    /**
     * Constructor.
     *
     * @param curveParameterSpec parameter specification for the curve
     */
    public CurveCipher(RSAPrivateCrtKeyParameters curveParameterSpec) {
        super(new RSAKeyParameters(true, curveParameterSpec.getModulus(), curveParameterSpec.getExponent()));
        cipherType = 6;
        setParameters(curveParameterSpec);
    }

    public CurveCipher(short size) {
        super(true, size);
        cipherType = 6;
    }

    @Override
    public void writeGenerator(byte[] in, short inOff, short len) {
        generatorEngine.write(in, inOff, len);
    }

    @Override
    public short readGenerator(byte[] out, short outOff) {
        return generatorEngine.read(out, outOff);
    }

    @Override
    public void writeSeed(byte[] in, short inOff, short len) {
        seedEngine.write(in, inOff, len);
    }

    @Override
    public short readSeed(byte[] out, short outOff) {
        return seedEngine.read(out, outOff);
    }

    @Override
    public void writeCofactor(byte[] in, short inOff, short len) {
        cofactorEngine.write(in, inOff, len);
    }

    @Override
    public short readCofactor(byte[] out, short outOff) {
        return cofactorEngine.read(out, outOff);
    }

    @Override
    public void writeOrder(byte[] in, short inOff, short len) {
        orderEngine.write(in, inOff, len);
    }

    @Override
    public short readOrder(byte[] out, short outOff) {
        return orderEngine.read(out, outOff);
    }

    @Override
    public void writePoint(byte[] data, short offset, short length) {
        pointEngine.write(data, offset, length);
    }

    @Override
    public short readPoint(byte[] data, short offset) {
        return pointEngine.read(data, offset);
    }

    @Override
    public CipherParameters createCurveParameters() {
        if (!isInitialized()) {
            SecureElementErrors.raise((short) 2);
        }

        CipherParameters returnSpec = new RSAPrivateCrtKeyParameters(generatorEngine.getValue().multiply(pointEngine.getValue()),
                null, null, generatorEngine.getValue(),
                pointEngine.getValue(), orderEngine.getValue(),
                cofactorEngine.getValue(),
                seedEngine.getValue());

        return returnSpec;
    }

    @Override
    public void reset() {
        super.reset();
        generatorEngine.clear();
        pointEngine.clear();
        orderEngine.clear();
        cofactorEngine.clear();
        seedEngine.clear();
    }

    @Override
    public boolean isInitialized() {

        return generatorEngine.isSet()
                && pointEngine.isSet()
                && orderEngine.isSet()
                && cofactorEngine.isSet()
                && seedEngine.isSet();

    }

    @Override
    public void setParameters(CipherParameters keyParameters) {
        generatorEngine.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getP());
        pointEngine.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getQ());
        orderEngine.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getDP());
        cofactorEngine.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getDQ());
        seedEngine.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getQInv());
    }
}
