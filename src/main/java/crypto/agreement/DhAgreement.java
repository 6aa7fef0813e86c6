/*
 * Computes a Diffie-Hellman value that combines a static private key with a per-exchange ephemeral
 * value. init takes a DHPrivateKeyParameters, optionally wrapped with a SecureRandom, and fixes
 * the domain parameters. generatePublicValue then makes a fresh key pair, keeps its private part
 * in privateValue and returns the public part for the peer. calculateAgreement must come after
 * both calls, because it reads privateKey, domainParams and privateValue, and it returns key^x
 * times peerY^privateValue, mod p.
 */
package crypto.agreement;

import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHKeyGenerationParameters;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.generators.DHKeyPairGenerator;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;

/**
 * a Diffie-Hellman key exchange engine.
 */
public class DhAgreement {


    private SecureRandom random;
    private DHPrivateKeyParameters privateKey;
    private DHParameters domainParams;

    /**
     * Replaced on each generatePublicValue call, so the agreement always pairs with the most
     * recently returned public value.
     */
    private BigInteger privateValue;

    /**
     * Calculate the agreement between a received peer public key value and a locally
     * generated private value.
     *
     * @param otherPublicKey the peer's public value.
     * @param key the value raised to the local private key.
     * @return the calculated secret.
     */
    public BigInteger calculateAgreement(
            DHPublicKeyParameters otherPublicKey,
            BigInteger key) {
        // The peer key is rejected unless its domain parameters are equal to ours by equals.
        if (!otherPublicKey.getParameters().equals(domainParams)) {
            throw new IllegalArgumentException("Diffie-Hellman public key has wrong parameters.");
        }

        BigInteger p = domainParams.getP();

        // Example with p = 23, key = 8, x = 3, peer Y = 5 and privateValue = 2: 8^3 mod 23 = 6,
        // 5^2 mod 23 = 2, and 6 * 2 mod 23 = 12.
        return key.modPow(privateKey.getX(), p)
                .multiply(
                        otherPublicKey.getY()
                                .modPow(
                                        privateValue, p))
                .mod(p);
    }

    public BigInteger generatePublicValue() {
        // The key pair comes from this DHKeyPairGenerator once it is given random and
        // domainParams, so init must already have set both.
        DHKeyPairGenerator kpGen = new DHKeyPairGenerator();
        kpGen.init(new DHKeyGenerationParameters(random, domainParams));
        AsymmetricCipherKeyPair keyPair = kpGen.generateKeyPair();
        privateValue = ((DHPrivateKeyParameters) keyPair.getPrivate()).getX();
        return ((DHPublicKeyParameters) keyPair.getPublic()).getY();
    }

    public void init(
            CipherParameters parameters) {
        AsymmetricKeyParameter kParam;

        // When the parameters are not wrapped, a new SecureRandom is created, so random is never
        // null after init.
        if (parameters instanceof ParametersWithRandom) {
            ParametersWithRandom rParam = (ParametersWithRandom) parameters;

            this.random = rParam.getRandom();
            kParam = (AsymmetricKeyParameter) rParam.getParameters();
        } else {
            this.random = new SecureRandom();
            kParam = (AsymmetricKeyParameter) parameters;
        }

        // Checked after unwrapping. A null would also fail here, because instanceof is false for
        // null.
        if (!(kParam instanceof DHPrivateKeyParameters)) {
            throw new IllegalArgumentException("DHEngine expects DHPrivateKeyParameters");
        }

        this.privateKey = (DHPrivateKeyParameters) kParam;
        this.domainParams = privateKey.getParameters();
    }
}
