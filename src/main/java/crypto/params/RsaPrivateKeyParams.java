/*
 * Adds a private exponent to AsymmetricKeyParams and always marks the key as private.
 */
package crypto.params;

import java.math.BigInteger;

public class RsaPrivateKeyParams extends AsymmetricKeyParams {
    private BigInteger privateExponent;

    public RsaPrivateKeyParams(BigInteger privateExponent, RsaKeyParams params) {
        super(true, params);
        this.privateExponent = privateExponent;
    }

    public BigInteger getPrivateExponent() {
        return this.privateExponent;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RsaPrivateKeyParams)) {
            return false;
        }
        // Compares the private exponent first, then leaves the shared RsaKeyParams to the
        // superclass; a null private exponent in o throws here.
        if (!((RsaPrivateKeyParams) o).getPrivateExponent().equals(this.privateExponent)) {
            return false;
        }
        return super.equals(o);
    }

    public int hashCode() {
        // Hashes only the private exponent, which still agrees with equals because equal objects
        // share it.
        return getPrivateExponent().hashCode();
    }
}
