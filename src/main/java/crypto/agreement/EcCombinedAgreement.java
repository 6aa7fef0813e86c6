/*
 * Works like the plain EC agreement, except that the private value is first multiplied by the
 * cofactor h. h comes from the peer key's domain parameters, and the product is applied to the
 * peer's getQ() through j.
 */
package crypto.agreement;

import crypto.params.EcDomainParameters;
import crypto.params.EcPrivateKeyParameters;
import crypto.params.EcPublicKeyParameters;

import java.math.BigInteger;

import org.bouncycastle.math.ec.f_2;

import crypto.BasicAgreement;
import crypto.CipherParameters;

/**
 * Elliptic curve Diffie-Hellman agreement in which the private value is
 * multiplied by the curve cofactor.
 */
public class EcCombinedAgreement
        implements BasicAgreement {
    /**
     * Public and set only by init, so outside code can replace the key between calls.
     */
    public EcPrivateKeyParameters ecPrivateKey;

    @Override
    public void init(
            CipherParameters cipherParameters) {
        this.ecPrivateKey = (EcPrivateKeyParameters) cipherParameters;
    }

    @Override
    public BigInteger calculateAgreement(
            CipherParameters pubKey) {
        EcPublicKeyParameters ecPublicKey = (EcPublicKeyParameters) pubKey;
        EcDomainParameters ecParams = ecPublicKey.getParameters();
        // Example: h = 4 and d = 7 give s = 28. With h = 1, s equals d and the result matches
        // EcDhAgreement.
        BigInteger s = ecParams.getH()
                .multiply(ecPrivateKey.getD());
        f_2 P = ecPublicKey.getQ().j(s);

        return P.f().k();
    }
}
