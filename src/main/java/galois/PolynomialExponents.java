/*
 * Holds a polynomial as an array of exponents, with equality and hash code both based on the
 * array's contents, so equal exponent lists compare equal and hash alike.
 */
package galois;

import mathutil.IntArrays;

class PolynomialExponents
    implements FieldPolynomial {
    protected final int[] exponents;

    PolynomialExponents(int[] exponents)
    {
        this.exponents = IntArrays.copy(exponents);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PolynomialExponents))
        {
            return false;
        }

        PolynomialExponents other = (PolynomialExponents)o;
        return IntArrays.areEqual(this.exponents, other.exponents);
    }

    @Override
    public int hashCode()
    {
        return IntArrays.hashOf(exponents);
    }
}
