/*
 * Bundles a public RSA key with a blinding value, refusing any key that is a PrivateKeyBase; the
 * blinding value is stored without checks.
 */
package crypto.params;

import java.math.BigInteger;

import crypto.CipherParameters;

public class RsaBlindingParams
    implements CipherParameters
{
    private AsymmetricKeyBase   publicKey;
    private BigInteger          blinding;

    public RsaBlindingParams(
        AsymmetricKeyBase    publicKey,
        BigInteger                  blinding)
    {
        // instanceof is false for null, so a null key passes this check and is stored.
        if (publicKey instanceof PrivateKeyBase)
        {
            throw new IllegalArgumentException("RSA parameters should be for a public key");
        }

        this.publicKey = publicKey;
        this.blinding = blinding;
    }

    public BigInteger getBlinding()
    {
        return blinding;
    }

    public AsymmetricKeyBase getPublicKey()
    {
        return publicKey;
    }
}
