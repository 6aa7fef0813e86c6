/*
 * Declares a tree of k1_2 constants, each created from a dotted string. A child's string is the
 * parent constant's string form with more arcs appended, so editing a parent's string shifts every
 * constant below it. As interface fields they are implicitly public static final and are
 * initialised in declaration order, which is why every parent is declared before its children.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface GmOids
{
    /* The root */
    ASN1ObjectIdentifier gmRoot =  new ASN1ObjectIdentifier("0.4.0.127.0.7");

    ASN1ObjectIdentifier gmAlgorithms = new ASN1ObjectIdentifier(gmRoot + ".2.2.1");
    ASN1ObjectIdentifier gmEllipticCurves = new ASN1ObjectIdentifier(gmAlgorithms + ".1");
    ASN1ObjectIdentifier gmCurveParams = new ASN1ObjectIdentifier(gmAlgorithms + ".2");

    ASN1ObjectIdentifier gmHashAlgorithms = new ASN1ObjectIdentifier(gmRoot + ".2.2.3");
    ASN1ObjectIdentifier gmSm3Hash = new ASN1ObjectIdentifier(gmHashAlgorithms + ".1");

    /**
     * The suffix is appended to gmSm3Hash's string, not to gmHashAlgorithms', so this sits one
     * level below gmSm3Hash.
     */
    ASN1ObjectIdentifier gmSm4Cipher = new ASN1ObjectIdentifier(gmSm3Hash + ".1");

    ASN1ObjectIdentifier gmSignatureAlgorithms = new ASN1ObjectIdentifier(gmHashAlgorithms + ".2");

    ASN1ObjectIdentifier gmSm2Signature = new ASN1ObjectIdentifier(gmSignatureAlgorithms + ".1");

    ASN1ObjectIdentifier gmEncryptionAlgorithms = new ASN1ObjectIdentifier(gmRoot + ".2.2.2");

    ASN1ObjectIdentifier gmSm2Encryption = new ASN1ObjectIdentifier(gmEncryptionAlgorithms + ".1");
    /**
     * These four hang off gmSm2Encryption with suffixes .1 to .4.
     */
    ASN1ObjectIdentifier gmSm2EncryptionMode = new ASN1ObjectIdentifier(gmSm2Encryption + ".1");
    ASN1ObjectIdentifier gmSm2KeyExchange = new ASN1ObjectIdentifier(gmSm2Encryption + ".2");
    ASN1ObjectIdentifier gmSm2Sign = new ASN1ObjectIdentifier(gmSm2Encryption + ".3");
    ASN1ObjectIdentifier gmSm2Alt = new ASN1ObjectIdentifier(gmSm2Encryption + ".4");

    ASN1ObjectIdentifier gmPublicKeyAlgorithms = new ASN1ObjectIdentifier(gmEncryptionAlgorithms + ".2");

    /**
     * Five siblings under gmPublicKeyAlgorithms, with suffixes .1 to .5.
     */
    ASN1ObjectIdentifier gmPkcsAlg1 = new ASN1ObjectIdentifier(gmPublicKeyAlgorithms + ".1");
    ASN1ObjectIdentifier gmPkcsAlg2 = new ASN1ObjectIdentifier(gmPublicKeyAlgorithms + ".2");
    ASN1ObjectIdentifier gmPkcsAlg3 = new ASN1ObjectIdentifier(gmPublicKeyAlgorithms + ".3");
    ASN1ObjectIdentifier gmPkcsAlg4 = new ASN1ObjectIdentifier(gmPublicKeyAlgorithms + ".4");
    ASN1ObjectIdentifier gmPkcsAlg5 = new ASN1ObjectIdentifier(gmPublicKeyAlgorithms + ".5");

    /**
     * Built directly from gmRoot with a four-arc suffix, independent of the other branches.
     */
    ASN1ObjectIdentifier gmKeyWrapAlgorithms = new ASN1ObjectIdentifier(gmRoot + ".3.1.2.1");
}
