/*
 * Works like the plain EC agreement, except that the private value is first multiplied by the
 * cofactor h. h comes from the peer key's domain parameters, and the product is applied to the
 * peer's getQ() through multiply.
 */
package crypto.agreement;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECPoint;

import crypto.BasicAgreement;
import org.bouncycastle.crypto.CipherParameters;

/**
 * Elliptic curve Diffie-Hellman agreement in which the private value is
 * multiplied by the curve cofactor.
 */
public class EcCombinedAgreement
        implements BasicAgreement {
    /**
     * Public and set only by init, so outside code can replace the key between calls.
     */
    public ECPrivateKeyParameters ecPrivateKey;

    @Override
    public void init(
            CipherParameters cipherParameters) {
        this.ecPrivateKey = (ECPrivateKeyParameters) cipherParameters;
    }

    @Override
    public BigInteger calculateAgreement(
            CipherParameters pubKey) {
        ECPublicKeyParameters ecPublicKey = (ECPublicKeyParameters) pubKey;
        ECDomainParameters ecParams = ecPublicKey.getParameters();
        // Example: h = 4 and d = 7 give s = 28. With h = 1, s equals d and the result matches
        // EcDhAgreement.
        BigInteger s = ecParams.getH()
                .multiply(ecPrivateKey.getD());
        ECPoint P = ecPublicKey.getQ().multiply(s);

        return P.normalize().getAffineXCoord().toBigInteger();
    }
}
