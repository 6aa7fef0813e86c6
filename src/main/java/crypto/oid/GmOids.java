/*
 * Declares a tree of k1_2 constants, each created from a dotted string. A child's string is the
 * parent constant's string form with more arcs appended, so editing a parent's string shifts every
 * constant below it. As interface fields they are implicitly public static final and are
 * initialised in declaration order, which is why every parent is declared before its children.
 */
package crypto.oid;

import org.bouncycastle.asn1.k1_2;

public interface GmOids
{
    /* The root */
    k1_2 gmRoot =  new k1_2("0.4.0.127.0.7");

    k1_2 gmAlgorithms = new k1_2(gmRoot + ".2.2.1");
    k1_2 gmEllipticCurves = new k1_2(gmAlgorithms + ".1");
    k1_2 gmCurveParams = new k1_2(gmAlgorithms + ".2");

    k1_2 gmHashAlgorithms = new k1_2(gmRoot + ".2.2.3");
    k1_2 gmSm3Hash = new k1_2(gmHashAlgorithms + ".1");

    /**
     * The suffix is appended to gmSm3Hash's string, not to gmHashAlgorithms', so this sits one
     * level below gmSm3Hash.
     */
    k1_2 gmSm4Cipher = new k1_2(gmSm3Hash + ".1");

    k1_2 gmSignatureAlgorithms = new k1_2(gmHashAlgorithms + ".2");

    k1_2 gmSm2Signature = new k1_2(gmSignatureAlgorithms + ".1");

    k1_2 gmEncryptionAlgorithms = new k1_2(gmRoot + ".2.2.2");

    k1_2 gmSm2Encryption = new k1_2(gmEncryptionAlgorithms + ".1");
    /**
     * These four hang off gmSm2Encryption with suffixes .1 to .4.
     */
    k1_2 gmSm2EncryptionMode = new k1_2(gmSm2Encryption + ".1");
    k1_2 gmSm2KeyExchange = new k1_2(gmSm2Encryption + ".2");
    k1_2 gmSm2Sign = new k1_2(gmSm2Encryption + ".3");
    k1_2 gmSm2Alt = new k1_2(gmSm2Encryption + ".4");

    k1_2 gmPublicKeyAlgorithms = new k1_2(gmEncryptionAlgorithms + ".2");

    /**
     * Five siblings under gmPublicKeyAlgorithms, with suffixes .1 to .5.
     */
    k1_2 gmPkcsAlg1 = new k1_2(gmPublicKeyAlgorithms + ".1");
    k1_2 gmPkcsAlg2 = new k1_2(gmPublicKeyAlgorithms + ".2");
    k1_2 gmPkcsAlg3 = new k1_2(gmPublicKeyAlgorithms + ".3");
    k1_2 gmPkcsAlg4 = new k1_2(gmPublicKeyAlgorithms + ".4");
    k1_2 gmPkcsAlg5 = new k1_2(gmPublicKeyAlgorithms + ".5");

    /**
     * Built directly from gmRoot with a four-arc suffix, independent of the other branches.
     */
    k1_2 gmKeyWrapAlgorithms = new k1_2(gmRoot + ".3.1.2.1");
}
