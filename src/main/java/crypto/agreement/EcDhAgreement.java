/*
 * Implements BasicAgreement for elliptic-curve keys. init stores the private key, and
 * calculateAgreement passes the private value getD() to j on the peer's getQ() and returns the
 * BigInteger reached through f().k() on the result.
 */
package crypto.agreement;

import crypto.params.EcPrivateKeyParameters;
import crypto.params.EcPublicKeyParameters;

import java.math.BigInteger;

import org.bouncycastle.math.ec.f_2;

import crypto.BasicAgreement;
import crypto.CipherParameters;

/**
 * Elliptic curve Diffie-Hellman agreement: the peer's public point multiplied
 * by the local private value.
 */
public class EcDhAgreement implements BasicAgreement
{
    private EcPrivateKeyParameters ecPrivateKey;

    @Override
    public void init(
            CipherParameters parameters)
    {
        // The cast is the only check, so a wrapped or non-EC parameter fails with
        // ClassCastException.
        this.ecPrivateKey = (EcPrivateKeyParameters) parameters;
    }

    @Override
    public BigInteger calculateAgreement(
            CipherParameters publicKey)
    {
        // A peer key of any other type fails the cast; init must have run, or ecPrivateKey is
        // null.
        EcPublicKeyParameters ecPublicKey = (EcPublicKeyParameters) publicKey;
        f_2 p = ecPublicKey
                .getQ()
                .j(
                        ecPrivateKey.getD());

        return p.f().k();
    }
}
