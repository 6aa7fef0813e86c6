/*
 * Declares a tree of ASN1ObjectIdentifier constants, each created from a dotted string. A
 * child's string is the parent constant's string form with more arcs appended, so editing a
 * parent's string shifts every constant below it. As interface fields they are implicitly public
 * static final and are initialised in declaration order, which is why every parent is declared
 * before its children.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface GmOids
{
    /* The root */
    ASN1ObjectIdentifier bsi_de =  new ASN1ObjectIdentifier("0.4.0.127.0.7");

    ASN1ObjectIdentifier id_PK = new ASN1ObjectIdentifier(bsi_de + ".2.2.1");
    ASN1ObjectIdentifier id_PK_DH = new ASN1ObjectIdentifier(id_PK + ".1");
    ASN1ObjectIdentifier id_PK_ECDH = new ASN1ObjectIdentifier(id_PK + ".2");

    ASN1ObjectIdentifier id_CA = new ASN1ObjectIdentifier(bsi_de + ".2.2.3");
    ASN1ObjectIdentifier id_CA_DH = new ASN1ObjectIdentifier(id_CA + ".1");

    /**
     * The suffix is appended to id_CA_DH's string, not to id_CA's, so this sits one
     * level below id_CA_DH.
     */
    ASN1ObjectIdentifier id_CA_DH_3DES_CBC_CBC = new ASN1ObjectIdentifier(id_CA_DH + ".1");

    ASN1ObjectIdentifier id_CA_ECDH = new ASN1ObjectIdentifier(id_CA + ".2");

    ASN1ObjectIdentifier id_CA_ECDH_3DES_CBC_CBC = new ASN1ObjectIdentifier(id_CA_ECDH + ".1");

    ASN1ObjectIdentifier id_TA = new ASN1ObjectIdentifier(bsi_de + ".2.2.2");

    ASN1ObjectIdentifier id_TA_RSA = new ASN1ObjectIdentifier(id_TA + ".1");
    /**
     * These four hang off id_TA_RSA with suffixes .1 to .4.
     */
    ASN1ObjectIdentifier id_TA_RSA_v1_5_SHA_1 = new ASN1ObjectIdentifier(id_TA_RSA + ".1");
    ASN1ObjectIdentifier id_TA_RSA_v1_5_SHA_256 = new ASN1ObjectIdentifier(id_TA_RSA + ".2");
    ASN1ObjectIdentifier id_TA_RSA_PSS_SHA_1 = new ASN1ObjectIdentifier(id_TA_RSA + ".3");
    ASN1ObjectIdentifier id_TA_RSA_PSS_SHA_256 = new ASN1ObjectIdentifier(id_TA_RSA + ".4");

    ASN1ObjectIdentifier id_TA_ECDSA = new ASN1ObjectIdentifier(id_TA + ".2");

    /**
     * Five siblings under id_TA_ECDSA, with suffixes .1 to .5.
     */
    ASN1ObjectIdentifier id_TA_ECDSA_SHA_1 = new ASN1ObjectIdentifier(id_TA_ECDSA + ".1");
    ASN1ObjectIdentifier id_TA_ECDSA_SHA_224 = new ASN1ObjectIdentifier(id_TA_ECDSA + ".2");
    ASN1ObjectIdentifier id_TA_ECDSA_SHA_256 = new ASN1ObjectIdentifier(id_TA_ECDSA + ".3");
    ASN1ObjectIdentifier id_TA_ECDSA_SHA_384 = new ASN1ObjectIdentifier(id_TA_ECDSA + ".4");
    ASN1ObjectIdentifier id_TA_ECDSA_SHA_512 = new ASN1ObjectIdentifier(id_TA_ECDSA + ".5");

    /**
     * Built directly from bsi_de with a four-arc suffix, independent of the other branches.
     */
    ASN1ObjectIdentifier id_EAC_ePassport = new ASN1ObjectIdentifier(bsi_de + ".3.1.2.1");
}
