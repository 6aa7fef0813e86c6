/*
 * Computes plain Diffie-Hellman. After init with a private key, possibly wrapped in
 * ParametersWithRandom, calculateAgreement raises the peer's Y to the private x modulo p. The peer
 * key must carry domain parameters equal to ours, and init must run first to set key and dhParams.
 */
package crypto.agreement;

import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.math.BigInteger;

import crypto.BasicAgreement;
import org.bouncycastle.crypto.CipherParameters;

/**
 * a Diffie-Hellman key exchange engine.
 */
public class DhBasicAgreement
        implements BasicAgreement {
    private DHPrivateKeyParameters key;
    private DHParameters dhParams;

    @Override
    public void init(
            CipherParameters keyParam) {
        AsymmetricKeyParameter param;

        // Only the wrapped key is kept; the random source is not stored or used.
        if (keyParam instanceof ParametersWithRandom) {
            param = (AsymmetricKeyParameter) ((ParametersWithRandom) keyParam).getParameters();
        } else {
            param = (AsymmetricKeyParameter) keyParam;
        }

        // Public or other non-private DH keys are rejected, and so is null, since instanceof is
        // false for it.
        if (!(param instanceof DHPrivateKeyParameters)) {
            throw new IllegalArgumentException("DHEngine expects DHPrivateKeyParameters");
        }

        this.key = (DHPrivateKeyParameters) param;
        this.dhParams = key.getParameters();
    }

    /**
     * Given the public key of the other party calculate the agreed value.
     *
     * @param pubKey the other party's public key
     * @return the agreed value
     */
    @Override
    public BigInteger calculateAgreement(
            CipherParameters pubKey) {
        // Any argument that is not a DhPublicKeyParameters fails here with ClassCastException.
        DHPublicKeyParameters pub = (DHPublicKeyParameters) pubKey;
        if (!pub.getParameters().equals(dhParams)) {
            throw new IllegalArgumentException("Diffie-Hellman public key has wrong parameters.");
        }

        BigInteger p = dhParams.getP();

        // Example: p = 23, peer Y = 5 and x = 6 give 5^6 = 15625, and 15625 mod 23 = 8.
        return pub.getY().modPow(key.getX(), p);
    }
}
