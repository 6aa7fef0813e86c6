/*
 * calculateAgreement unpacks the local MQVPrivateParameters and the peer's MQVPublicParameters
 * and passes both static and ephemeral keys to calculateMqvPoint. That method builds the MQV point
 * and rejects any point for which isInfinity() is true; the returned value is read from the point
 * via getAffineXCoord().toBigInteger(). Domain parameters come from the local static private key,
 * and init must run first to set mqvPrivateKey.
 */
package crypto.agreement;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.MQVPrivateParameters;
import org.bouncycastle.crypto.params.MQVPublicParameters;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECPoint;

import crypto.BasicAgreement;
import org.bouncycastle.crypto.CipherParameters;

/**
 * Elliptic curve Menezes-Qu-Vanstone (MQV) Key agreement
 */
public class EcMqvAgreement
        implements BasicAgreement {
    public MQVPrivateParameters mqvPrivateKey;

    private ECPoint calculateMqvPoint(
            ECDomainParameters parameters,
            ECPrivateKeyParameters staticPrivateKey,
            ECPrivateKeyParameters ephemeralPrivateKey,
            ECPublicKeyParameters ephemeralPublicKey,
            ECPublicKeyParameters otherStaticPublicKey,
            ECPublicKeyParameters otherEphemeralPublicKey) {
        BigInteger n = parameters.getN();
        // Example: a 256-bit n gives e = (256 + 1) / 2 = 128.
        int e = (n.bitLength() + 1) / 2; // Ceiling(Log2(n) / 2)
        BigInteger m = org.bouncycastle.math.ec.ECConstants.ONE.shiftLeft(e); // 2^e

        // Without a stored ephemeral public key it is derived from the ephemeral private key.
        BigInteger xBar = (ephemeralPublicKey == null
                ? parameters.getG().multiply(ephemeralPrivateKey.getD())
                : ephemeralPublicKey.getQ()).normalize().getAffineXCoord().toBigInteger().mod(m).setBit(e);
        // xBar above is a value reduced mod m with bit e then forced on; for example, a residue of
        // 1 with e = 2 becomes 5. s = (staticD * xBar + ephemeralD) mod n: with n = 11, d = 3,
        // xBar = 5 and ephemeral d = 4, 15 mod 11 = 4, and 4 + 4 = 8.
        BigInteger s = staticPrivateKey.getD().multiply(xBar).mod(n)
                .add(ephemeralPrivateKey.getD()).mod(n);

        // The peer's ephemeral key is reduced the same way as xBar, so bit e is always set in yBar
        // too.
        BigInteger yBar = otherEphemeralPublicKey.getQ().normalize().getAffineXCoord().toBigInteger().mod(m).setBit(e);
        // Both scalars passed below are reduced mod n after the cofactor h is applied.
        BigInteger hs = parameters.getH().multiply(s).mod(n);

        // (yBar * hs) * otherStatic + hs * otherEphemeral
        ECPoint P = org.bouncycastle.math.ec.ECAlgorithms.sumOfTwoMultiplies(otherStaticPublicKey.getQ(),
                yBar.multiply(hs).mod(n), otherEphemeralPublicKey.getQ(), hs);

        if (P.isInfinity()) {
            throw new IllegalStateException("Infinity is not a valid agreement value for MQV");
        }
        return P;
    }

    @Override
    public void init(
            CipherParameters parameters) {
        this.mqvPrivateKey = (MQVPrivateParameters) parameters;
    }

    @Override
    public BigInteger calculateAgreement(
            CipherParameters publicKey) {
        // A public key of any other type fails the cast with ClassCastException.
        MQVPublicParameters otherPublicKey = (MQVPublicParameters) publicKey;
        ECPrivateKeyParameters staticPrivateKey = mqvPrivateKey.getStaticPrivateKey();
        ECDomainParameters parameters = staticPrivateKey.getParameters();
        ECPoint agreement = calculateMqvPoint(parameters, staticPrivateKey,
                mqvPrivateKey.getEphemeralPrivateKey(), mqvPrivateKey.getEphemeralPublicKey(),
                otherPublicKey.getStaticPublicKey(), otherPublicKey.getEphemeralPublicKey());

        return agreement.normalize().getAffineXCoord().toBigInteger();
    }
}
