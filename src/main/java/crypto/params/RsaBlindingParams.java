/*
 * Bundles a public RSA key with a blinding value, refusing any key that is a PrivateKeyBase; the
 * blinding value is stored without checks.
 */
package crypto.params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import org.bouncycastle.crypto.CipherParameters;

public class RsaBlindingParams
    implements CipherParameters
{
    private RSAKeyParameters    publicKey;
    private BigInteger          blinding;

    public RsaBlindingParams(
        RSAKeyParameters     publicKey,
        BigInteger                  blinding)
    {
        // instanceof is false for null, so a null key passes this check and is stored.
        if (publicKey instanceof RSAPrivateCrtKeyParameters)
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

    public RSAKeyParameters getPublicKey()
    {
        return publicKey;
    }
}
