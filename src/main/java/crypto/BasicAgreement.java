/*
 * The contract of a key agreement in this package: init with the local private key parameters,
 * then calculateAgreement with the peer's public key parameters gives the shared value.
 */
package crypto;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;

public interface BasicAgreement {
    void init(CipherParameters param);

    BigInteger calculateAgreement(CipherParameters pubKey);
}
