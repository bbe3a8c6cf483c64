/*
 * Holds an RSA private key in CRT form, keeping P, Q, DP, DQ and the CRT coefficient in five
 * separate value holders. It is either built from a Bouncy Castle RSAPrivateCrtKeyParameters,
 * which fills the holders at once, or created empty by size and filled piece by piece through the
 * offset-and-length setters. createCurveParameters rebuilds a Bouncy Castle key from the holders
 * once all five are set, and reset clears the base state and every holder.
 */
package gallera;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * RSA private key in CRT form: P, Q, DP, DQ and PQ, each kept in its own value holder.
 */
public class CurveCipher extends CurveCipherBase implements CurveParameterStore {

    public EcPointHolder primeP = new EcPointHolder();
    public EcPointHolder primeQ = new EcPointHolder();
    public EcPointHolder exponentDP = new EcPointHolder();
    public EcPointHolder exponentDQ = new EcPointHolder();
    public EcPointHolder coefficientPQ = new EcPointHolder();

    /**
     * Constructor.
     *
     * @param privateKey the RSA private key in CRT form
     */
    public CurveCipher(RSAPrivateCrtKeyParameters privateKey) {
        // The base class receives a private RSAKeyParameters made from the modulus and private
        // exponent, while setParameters then copies the CRT parts into the holders.
        super(new RSAKeyParameters(true, privateKey.getModulus(), privateKey.getExponent()));
        cipherType = 6;
        setParameters(privateKey);
    }

    /**
     * All holders start empty here, so isInitialized stays false until each of the five setters
     * has been called.
     */
    public CurveCipher(short size) {
        super(true, size);
        cipherType = 6;
    }

    @Override
    public void setP(byte[] in, short inOff, short len) {
        primeP.write(in, inOff, len);
    }

    @Override
    public short getP(byte[] out, short outOff) {
        return primeP.read(out, outOff);
    }

    @Override
    public void setPQ(byte[] in, short inOff, short len) {
        coefficientPQ.write(in, inOff, len);
    }

    @Override
    public short getPQ(byte[] out, short outOff) {
        return coefficientPQ.read(out, outOff);
    }

    @Override
    public void setDQ(byte[] in, short inOff, short len) {
        exponentDQ.write(in, inOff, len);
    }

    @Override
    public short getDQ(byte[] out, short outOff) {
        return exponentDQ.read(out, outOff);
    }

    @Override
    public void setDP(byte[] in, short inOff, short len) {
        exponentDP.write(in, inOff, len);
    }

    @Override
    public short getDP(byte[] out, short outOff) {
        return exponentDP.read(out, outOff);
    }

    @Override
    public void setQ(byte[] data, short offset, short length) {
        primeQ.write(data, offset, length);
    }

    @Override
    public short getQ(byte[] data, short offset) {
        return primeQ.read(data, offset);
    }

    @Override
    public CipherParameters createCurveParameters() {
        // Precondition: a partly loaded key raises error 2 instead of producing parameters.
        if (!isInitialized()) {
            SecureElementErrors.raise((short) 2);
        }

        // The modulus is recomputed as P times Q, and the public and private exponents are passed
        // as null, so only the modulus and the CRT values describe the key.
        return new RSAPrivateCrtKeyParameters(primeP.getValue().multiply(primeQ.getValue()),
                null, null, primeP.getValue(),
                primeQ.getValue(), exponentDP.getValue(),
                exponentDQ.getValue(),
                coefficientPQ.getValue());
    }

    @Override
    public void reset() {
        // The base state is reset first, then each holder is cleared, so isInitialized returns
        // false afterwards.
        super.reset();
        primeP.clear();
        primeQ.clear();
        exponentDP.clear();
        exponentDQ.clear();
        coefficientPQ.clear();
    }

    @Override
    public boolean isInitialized() {

        // All five holders must be set; if even one is missing, the key counts as uninitialized.
        return primeP.isSet()
                && primeQ.isSet()
                && exponentDP.isSet()
                && exponentDQ.isSet()
                && coefficientPQ.isSet();

    }

    @Override
    public void setParameters(CipherParameters keyParameters) {
        // The argument is cast to RSAPrivateCrtKeyParameters, so any other parameter type throws
        // ClassCastException; QInv is stored in the coefficientPQ holder.
        primeP.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getP());
        primeQ.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getQ());
        exponentDP.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getDP());
        exponentDQ.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getDQ());
        coefficientPQ.setValue(((RSAPrivateCrtKeyParameters) keyParameters).getQInv());
    }
}
