/*
 * Implements BasicAgreement for elliptic-curve keys. init stores the private key, and
 * calculateAgreement passes the private value getD() to multiply on the peer's getQ() and returns
 * the BigInteger reached through getAffineXCoord().toBigInteger() on the normalized result.
 */
package crypto.agreement;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECPoint;

import crypto.BasicAgreement;
import org.bouncycastle.crypto.CipherParameters;

/**
 * Elliptic curve Diffie-Hellman agreement: the peer's public point multiplied
 * by the local private value.
 */
public class EcDhAgreement implements BasicAgreement
{
    private ECPrivateKeyParameters ecPrivateKey;

    @Override
    public void init(
            CipherParameters parameters)
    {
        // The cast is the only check, so a wrapped or non-EC parameter fails with
        // ClassCastException.
        this.ecPrivateKey = (ECPrivateKeyParameters) parameters;
    }

    @Override
    public BigInteger calculateAgreement(
            CipherParameters publicKey)
    {
        // A peer key of any other type fails the cast; init must have run, or ecPrivateKey is
        // null.
        ECPublicKeyParameters ecPublicKey = (ECPublicKeyParameters) publicKey;
        ECPoint p = ecPublicKey
                .getQ()
                .multiply(
                        ecPrivateKey.getD());

        return p.normalize().getAffineXCoord().toBigInteger();
    }
}
