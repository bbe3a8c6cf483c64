package galois;

import mathutil.IntBits;

class PolynomialExtensionField
    implements ExtensionField {
    protected final GaloisField field;
    protected final FieldPolynomial polynomial;

    PolynomialExtensionField(GaloisField subfield, FieldPolynomial polynomial)
    {
        this.field = subfield;
        this.polynomial = polynomial;
    }

    /**
     * Check equality of extension fields.
     *
     * @param o the object to compare this polynomial extension field to.
     * @return {@code true} if equal, else {@code false}.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PolynomialExtensionField))
        {
            return false;
        }

        PolynomialExtensionField other = (PolynomialExtensionField)o;
        return field.equals(other.field) && polynomial.equals(other.polynomial);
    }

    @Override
    public int hashCode()
    {
        // Rotating by 16 keeps equal subfield and polynomial hashes from cancelling to zero under
        // XOR. Equal fields still hash alike because both parts come from equals-checked members.
        return field.hashCode() ^ IntBits.rotateLeft(polynomial.hashCode(), 16);
    }
}
