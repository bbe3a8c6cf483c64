package gallera;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * Base class for elliptic curve keys over prime or binary fields.
 */
public abstract class AbstractEcKeyAgreement extends KeyBase implements EcKeyInterface {
    public EcPointHolder curveA = new EcPointHolder();
    public EcPointHolder curveB = new EcPointHolder();
    public EcPointHolder basePoint = new EcPointHolder();
    public EcPointHolder order = new EcPointHolder();
    public short cofactor;
    public boolean cofactorSet;
    public EcPointHolder fieldModulus = new EcPointHolder();
    public short fieldK2;
    public short fieldK3;
    public short fieldK1;

    /**
     * Creates a key for the specified key type and field size.
     *
     * @param curveType key type, selecting public or private and prime or binary field
     * @param fieldSize field size for the underlying curve
     */
    public AbstractEcKeyAgreement(byte curveType, short fieldSize) {
        // curveType and fieldSize are stored before loading so that createKeyGenParameters and the
        // binary-field branch of buildKeyParams can use them later.
        this.fieldSize = fieldSize;
        this.curveType = curveType;

        ECDomainParameters params = curveParameters(curveType, fieldSize);
        loadParameters(params);
    }

    /**
     * Creates a key for the specified key parameters.
     *
     * @param keyParams parameters for the key
     */
    public AbstractEcKeyAgreement(ECKeyParameters keyParams) {
        boolean isPrivate = keyParams.isPrivate();
        // isBinaryField is true when the curve is over a binary field (F2m), so it selects the binary
        // codes 10 and 9 below.
        boolean isBinaryField = keyParams.getParameters().getCurve() instanceof ECCurve.F2m;

        // Key type from whether the key is private and which kind of field the curve uses.
        if (isPrivate) {
            // Codes as curveParameters accepts them: 12 private prime, 10 private binary, 11
            // public prime, 9 public binary.
            curveType = isBinaryField ? (byte) 10 : (byte) 12;
        } else {
            curveType = isBinaryField ? (byte) 9 : (byte) 11;
        }

        // A curve from key parameters sets fieldSize to the curve's own size, which may not be one
        // of the sizes curveParameters accepts.
        fieldSize = (short) keyParams.getParameters().getCurve().getFieldSize();
        loadParameters(keyParams.getParameters());
    }

    public static ECDomainParameters curveParameters(byte curveType, short fieldSizeVal) {
        String curveName;

        // Prime field sizes use the secp curves, binary field sizes the sect curves.
        switch (fieldSizeVal) {
            case 112:
            case 128:
            case 160:
            case 192:
            case 256:
                // Prime-field sizes take only the prime key codes 12 and 11. A binary code here is
                // rejected.
                if (curveType != 12 && curveType != 11) {
                    CryptoErrors.raise((short) 1);
                }

                curveName = "secp" + fieldSizeVal + "r1";
                break;

            case 113:
            case 131:
            case 163:
            case 193:
                if (curveType != 10 && curveType != 9) {
                    CryptoErrors.raise((short) 1);
                }

                curveName = "sect" + fieldSizeVal + "r1";
                break;

            default:
                CryptoErrors.raise((short) 1);
                // Java requires curveName to be assigned on every path before the lookup below.
                curveName = "";
                break;
        }

        X9ECParameters curve = ECNamedCurveTable.getByName(curveName);
        return new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH(), curve.getSeed());
    }

    /**
     * Creates key generation parameters for the specified algorithm and field size.
     *
     * @param mode key pair algorithm; 5 selects a prime field curve, any other value a binary field curve
     * @param fieldSize field size for the underlying curve
     * @param rng random number generator to use
     * @return key generation parameters
     */
    public static KeyGenerationParameters createKeyGenerator(byte mode, short fieldSize, SecureRandom rng) {
        // Code 11 selects a secp curve, code 9 a sect curve, so only mode 5 reaches the prime
        // sizes.
        byte curveType = (mode == 5)
                ? (byte) 11
                : (byte) 9;

        ECDomainParameters params = curveParameters(curveType, fieldSize);
        return new ECKeyGenerationParameters(params, rng);
    }

    @Override
    public void setA(byte[] src, short srcOff, short length) {
        curveA.setValue(src, srcOff, length);
    }

    @Override
    public void setR(byte[] src, short srcOff, short length) {
        order.setValue(src, srcOff, length);
    }

    @Override
    public void setB(byte[] src, short srcOff, short length) {
        curveB.setValue(src, srcOff, length);
    }

    @Override
    public void setG(byte[] src, short srcOff, short length) {
        basePoint.setValue(src, srcOff, length);
    }

    @Override
    public void setFieldFP(byte[] src, short srcOff, short length) {
        fieldModulus.setValue(src, srcOff, length);
    }

    @Override
    public short getK() {
        if (!cofactorSet) {
            CryptoErrors.raise((short) 2);
        }
        return cofactor;
    }

    @Override
    public void setK(short value) {
        this.cofactor = value;
        this.cofactorSet = true;
    }

    /**
     * Either fieldModulus (the Fp modulus) must be set or cofactor must be nonzero. Without
     * this, buildKeyParams would have neither curve form to build.
     */
    public boolean hasAllParams() {
        return curveA.isSet()
                && curveB.isSet()
                && basePoint.isSet()
                && order.isSet()
                && cofactorSet
                && (fieldModulus.isSet() || cofactor != 0);
    }

    @Override
    public short getR(byte[] dest, short destOff) {
        return order.getValue(dest, destOff);
    }

    @Override
    public short getG(byte[] dest, short destOff) {
        return basePoint.getValue(dest, destOff);
    }

    @Override
    public short getA(byte[] dest, short destOff) {
        return curveA.getValue(dest, destOff);
    }

    @Override
    public short getB(byte[] dest, short destOff) {
        return curveB.getValue(dest, destOff);
    }

    @Override
    public void clearKey() {
        curveA.clear();
        curveB.clear();
        basePoint.clear();
        order.clear();
        fieldModulus.clear();
        cofactor = 0;
        fieldK2 = 0;
        fieldK3 = 0;
        fieldK1 = 0;
    }

    public final void loadParameters(ECDomainParameters params) {
        ECCurve curve = params.getCurve();

        curveA.setBigInteger(curve.getA().toBigInteger());
        curveB.setBigInteger(curve.getB().toBigInteger());
        basePoint.setBytes(params.getG().getEncoded(false));
        order.setBigInteger(params.getN());
        // The cofactor is stored through setK, which also sets cofactorSet, a flag hasAllParams
        // requires.
        setK(params.getH().shortValue());

        if (curve instanceof ECCurve.Fp) {
            ECCurve.Fp fpCurve = (ECCurve.Fp) curve;
            // fieldModulus holds the field modulus q. Whenever it is set, buildKeyParams builds
            // an Fp curve.
            fieldModulus.setBigInteger(fpCurve.getQ());
        } else {
            ECCurve.F2m f2mCurve = (ECCurve.F2m) curve;
            // The reduction exponents k1, k2 and k3 go into fieldK1, fieldK2 and fieldK3.
            // fieldModulus is left unchanged.
            setFieldF2M((short) f2mCurve.getK1(), (short) f2mCurve.getK2(), (short) f2mCurve.getK3());
        }
    }

    @Override
    public short getField(byte[] dest, short destOff) {
        return fieldModulus.getValue(dest, destOff);
    }

    public ECDomainParameters buildKeyParams() {
        if (!hasAllParams()) {
            CryptoErrors.raise((short) 2);
        }

        // A set fieldModulus always wins, even if F2m exponents were stored too.
        boolean isPrimeField = fieldModulus.isSet();
        ECCurve curve;

        if (isPrimeField) {
            curve = new ECCurve.Fp(fieldModulus.toBigInteger(), curveA.toBigInteger(), curveB.toBigInteger());
        } else {
            curve = new ECCurve.F2m(fieldSize, fieldK1, fieldK2, fieldK3,
                    curveA.toBigInteger(), curveB.toBigInteger(),
                    order.toBigInteger(), BigInteger.valueOf(cofactor));
        }

        // basePoint was stored as an uncompressed encoding in loadParameters, which decodePoint
        // accepts.
        ECPoint basePointValue = curve.decodePoint(basePoint.getBytes((byte) 1));
        return new ECDomainParameters(curve, basePointValue, order.toBigInteger(), BigInteger.valueOf(cofactor));
    }

    @Override
    public KeyGenerationParameters createKeyGenParameters(SecureRandom rng) {
        if (hasAllParams()) {
            return new ECKeyGenerationParameters(buildKeyParams(), rng);
        }
        // If parameters are incomplete, the named curve for curveType and fieldSize is used
        // instead.
        ECDomainParameters params = curveParameters(curveType, fieldSize);
        return new ECKeyGenerationParameters(params, rng);
    }

    @Override
    public void setFieldF2MTrinomial(short e) {
        // A trinomial has a single middle exponent, so k2 and k3 are zero.
        setFieldF2M(e, (short) 0, (short) 0);
    }

    @Override
    public void setFieldF2M(short k1, short k2, short k3) {
        this.fieldK1 = k1;
        this.fieldK2 = k2;
        this.fieldK3 = k3;
    }
}
