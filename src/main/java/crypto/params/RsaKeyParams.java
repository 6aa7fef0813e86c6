/*
 * Holds an RSA modulus and exponent plus a certainty value that defaults to 0, with value equality
 * over all three fields.
 */
package crypto.params;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;

public class RsaKeyParams
    implements CipherParameters
{
    private BigInteger modulus;
    private BigInteger exponent;
    private int certainty;

    public RsaKeyParams(
        BigInteger modulus,
        BigInteger exponent)
    {
        // Certainty 0 is what RsaKeyGenParams.strengthOf treats as absent, so it falls back to the
        // modulus bit length.
        this(modulus, exponent, 0);
    }

    public RsaKeyParams(
        BigInteger modulus,
        BigInteger exponent,
        int certainty)
    {
        this.exponent = exponent;
        this.modulus = modulus;
        this.certainty = certainty;
    }

    public BigInteger getExponent()
    {
        return exponent;
    }

    public int getCertainty()
    {
        return certainty;
    }

    public BigInteger getModulus()
    {
        return modulus;
    }

    public boolean equals(
        Object  o)
    {
        if (!(o instanceof RsaKeyParams))
        {
            return false;
        }

        RsaKeyParams  kp = (RsaKeyParams)o;

        // Calls equals on kp's values, so a null modulus or exponent in kp throws
        // NullPointerException, while a null in this object only gives false.
        return kp.getModulus().equals(modulus) && kp.getExponent().equals(exponent)
                       && kp.getCertainty() == certainty;
    }

    public int hashCode()
    {
        // XORs the two hashes and adds the certainty, so objects that are equal by equals always
        // get the same hash.
        return (getModulus().hashCode() ^ getExponent().hashCode())
            + certainty;
    }
}
