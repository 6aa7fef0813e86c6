/*
 * Wraps an RsaKeyParams for key generation and passes the base class a strength taken from that
 * key.
 */
package crypto.params;

import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;

public class RsaKeyGenParams extends KeyGenerationParameters {
    private RsaKeyParams params;

    public RsaKeyGenParams(SecureRandom random, RsaKeyParams params) {
        super(random, strengthOf(params));
        this.params = params;
    }

    /**
     * Uses the certainty when it is nonzero, else the modulus bit length: certainty 0 with a
     * 2048-bit modulus gives 2048.
     */
    public static int strengthOf(RsaKeyParams key) {
        return key.getCertainty() != 0 ? key.getCertainty() : key.getModulus().bitLength();
    }

    public RsaKeyParams getParams() {
        return this.params;
    }
}
