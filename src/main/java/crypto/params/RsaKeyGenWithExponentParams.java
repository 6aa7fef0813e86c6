/*
 * Key-generation settings that add a public exponent and a certainty, accepted only when the
 * strength is at least 12 and the exponent is odd.
 */
package crypto.params;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;

public class RsaKeyGenWithExponentParams extends KeyGenerationParameters {
    private BigInteger exponent;
    private int certainty;

    public RsaKeyGenWithExponentParams(BigInteger exponent, SecureRandom random, int strength, int certainty) {
        // The base constructor runs before the checks, so rejected input has already reached it by
        // the time this throws.
        super(random, strength);
        if (strength >= 12) {
            // testBit(0) reads the lowest bit: 65537 passes, and 4 is rejected as even.
            if (exponent.testBit(0)) {
                this.exponent = exponent;
                this.certainty = certainty;
                return;
            }
            throw new IllegalArgumentException("public exponent cannot be even");
        }
        throw new IllegalArgumentException("key strength too small");
    }

    public int getCertainty() {
        return this.certainty;
    }

    public BigInteger getExponent() {
        return this.exponent;
    }
}
