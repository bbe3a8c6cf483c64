/*
 * Key parameter holding a short array, marked private by super(true); cloning on construction and
 * in getData keeps callers from changing the stored array.
 */
package params;

public class ShortArrayParameters
    extends org.bouncycastle.crypto.params.AsymmetricKeyParameter
{

    final short[] data;

    public ShortArrayParameters(short[] data)
    {
        super(true);
        this.data = org.bouncycastle.util.Arrays.clone(data);
    }

    public short[] getData()
    {
        return org.bouncycastle.util.Arrays.clone(data);
    }

}
