/*
 * calculateAgreement unpacks the local MqvPrivateKeyParameters and the peer's
 * MqvPublicKeyParameters and passes both static and ephemeral keys to calculateMqvPoint. That
 * method builds the MQV point and rejects any point for which i() is true; the returned value is
 * read from the point via f().k(). Domain parameters come from the local static private key, and
 * init must run first to set mqvPrivateKey.
 */
package crypto.agreement;

import crypto.params.EcDomainParameters;
import crypto.params.EcPrivateKeyParameters;
import crypto.params.EcPublicKeyParameters;
import crypto.params.MqvPrivateKeyParameters;
import crypto.params.MqvPublicKeyParameters;

import java.math.BigInteger;

import org.bouncycastle.math.ec.f_2;

import crypto.BasicAgreement;
import crypto.CipherParameters;

/**
 * Elliptic curve Menezes-Qu-Vanstone (MQV) Key agreement
 */
public class EcMqvAgreement
        implements BasicAgreement {
    public MqvPrivateKeyParameters mqvPrivateKey;

    private f_2 calculateMqvPoint(
            EcDomainParameters parameters,
            EcPrivateKeyParameters staticPrivateKey,
            EcPrivateKeyParameters ephemeralPrivateKey,
            EcPublicKeyParameters ephemeralPublicKey,
            EcPublicKeyParameters otherStaticPublicKey,
            EcPublicKeyParameters otherEphemeralPublicKey) {
        BigInteger n = parameters.getN();
        // Example: a 256-bit n gives e = (256 + 1) / 2 = 128.
        int e = (n.bitLength() + 1) / 2; // Ceiling(Log2(n) / 2)
        BigInteger m = org.bouncycastle.math.ec.b_2.b.shiftLeft(e); // 2^e

        // Without a stored ephemeral public key it is derived from the ephemeral private key.
        BigInteger xBar = (ephemeralPublicKey == null
                ? parameters.getG().j(ephemeralPrivateKey.getD())
                : ephemeralPublicKey.getQ()).f().k().mod(m).setBit(e);
        // xBar above is a value reduced mod m with bit e then forced on; for example, a residue of
        // 1 with e = 2 becomes 5. s = (staticD * xBar + ephemeralD) mod n: with n = 11, d = 3,
        // xBar = 5 and ephemeral d = 4, 15 mod 11 = 4, and 4 + 4 = 8.
        BigInteger s = staticPrivateKey.getD().multiply(xBar).mod(n)
                .add(ephemeralPrivateKey.getD()).mod(n);

        // The peer's ephemeral key is reduced the same way as xBar, so bit e is always set in yBar
        // too.
        BigInteger yBar = otherEphemeralPublicKey.getQ().f().k().mod(m).setBit(e);
        // Both scalars passed below are reduced mod n after the cofactor h is applied.
        BigInteger hs = parameters.getH().multiply(s).mod(n);

        // (yBar * hs) * otherStatic + hs * otherEphemeral
        f_2 P = org.bouncycastle.math.ec.a_2.c(otherStaticPublicKey.getQ(),
                yBar.multiply(hs).mod(n), otherEphemeralPublicKey.getQ(), hs);

        if (P.i()) {
            throw new IllegalStateException("Infinity is not a valid agreement value for MQV");
        }
        return P;
    }

    @Override
    public void init(
            CipherParameters parameters) {
        this.mqvPrivateKey = (MqvPrivateKeyParameters) parameters;
    }

    @Override
    public BigInteger calculateAgreement(
            CipherParameters publicKey) {
        // A public key of any other type fails the cast with ClassCastException.
        MqvPublicKeyParameters otherPublicKey = (MqvPublicKeyParameters) publicKey;
        EcPrivateKeyParameters staticPrivateKey = mqvPrivateKey.getStaticPrivateKey();
        EcDomainParameters parameters = staticPrivateKey.getParameters();
        f_2 agreement = calculateMqvPoint(parameters, staticPrivateKey,
                mqvPrivateKey.getEphemeralPrivateKey(), mqvPrivateKey.getEphemeralPublicKey(),
                otherPublicKey.getStaticPublicKey(), otherPublicKey.getEphemeralPublicKey());

        return agreement.f().k();
    }
}
