/*
 * Factory for Galois fields: prime fields of a given characteristic, and binary extension fields
 * defined by the exponents of a polynomial over GF(2). Characteristics 2 and 3 reuse the shared
 * FIELD_2 and FIELD_3 instances instead of building new ones.
 */
package galois;

import java.math.BigInteger;

public abstract class FiniteFields
{
    static final GaloisField FIELD_2 = new PrimeGaloisField(BigInteger.valueOf(2));
    static final GaloisField FIELD_3 = new PrimeGaloisField(BigInteger.valueOf(3));

    public static ExtensionField createExtensionField(int[] exponents)
    {
        // An empty array fails here with ArrayIndexOutOfBoundsException before any check runs,
        // while {0, 1, 4} passes both checks.
        if (exponents[0] != 0)
        {
            throw new IllegalArgumentException("Irreducible polynomials in GF(2) must have constant term");
        }
        for (int i = 1; i < exponents.length; ++i)
        {
            if (exponents[i] <= exponents[i - 1])
            {
                throw new IllegalArgumentException("Polynomial exponents must be montonically increasing");
            }
        }

        return new PolynomialExtensionField(FIELD_2, new PolynomialExponents(exponents));
    }

    public static GaloisField createPrimeField(BigInteger characteristic)
    {
        int bitLength = characteristic.bitLength();
        // The signum test rejects zero and negatives, and a bit length below 2 rejects 1.
        if (characteristic.signum() <= 0 || bitLength < 2)
        {
            throw new IllegalArgumentException("'characteristic' must be >= 2");
        }
        // Only 2 and 3 reach this branch, since both have bit length 2; for example, 5 has bit
        // length 3 and gets a new PrimeGaloisField.
        if (bitLength < 3)
        {
            int intCharacteristic = characteristic.intValue();
            switch (intCharacteristic)
            {
            case 2:
                return FIELD_2;
            case 3:
                return FIELD_3;
            }
        }
        return new PrimeGaloisField(characteristic);
    }
}
