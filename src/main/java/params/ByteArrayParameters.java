/*
 * Key parameter holding a byte array, marked public by super(false); the array is cloned on the
 * way in and again on the way out.
 */
package params;

public class ByteArrayParameters
    extends org.bouncycastle.crypto.params.AsymmetricKeyParameter
{

    final byte[] data;

    public ByteArrayParameters(byte[] data)
    {
        super(false);
        this.data = org.bouncycastle.util.Arrays.clone(data);
    }

    public byte[] getData()
    {
        return org.bouncycastle.util.Arrays.clone(data);
    }

}
