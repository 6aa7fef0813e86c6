/*
 * Pairs a private-or-public flag, which the AsymmetricKeyParameter superclass keeps, with an
 * RsaKeyParams, and bases equality and hashing on that RsaKeyParams alone.
 */
package crypto.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class AsymmetricKeyParams
    extends AsymmetricKeyParameter
{
    private RsaKeyParams  params;

    public AsymmetricKeyParams(
        boolean         isPrivate,
        RsaKeyParams  params)
    {
        super(isPrivate);

        this.params = params;
    }

    public RsaKeyParams getParams()
    {
        return params;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof AsymmetricKeyParams))
        {
            return false;
        }

        AsymmetricKeyParams other = (AsymmetricKeyParams)o;
        RsaKeyParams            dhKeyParams = this.params;
        RsaKeyParams            otherKeyParams = other.getParams();

        // Null params equal only another null; otherwise RsaKeyParams.equals decides, and the flag
        // takes no part.
        if (dhKeyParams == null)
        {
            return otherKeyParams == null;
        }

        return dhKeyParams.equals(otherKeyParams);
    }

    public int hashCode()
    {
        RsaKeyParams dhKeyParams = this.params;

        // Returns 0 for null params, which matches equals, so equal objects hash alike.
        if (dhKeyParams != null)
        {
            return dhKeyParams.hashCode();
        }

        return 0;
    }
}
