/* Stand-in for dcm4che3 (org.dcm4che3.util.UIDUtils), which is not served: new UIDs under the
 * 2.25 root (a random UUID as one decimal number, ISO/IEC 9834-8), at most 64 characters. */
package org.dcm4che3.util;

import java.math.BigInteger;
import java.util.UUID;

public final class UIDUtils {
    private UIDUtils() {
    }

    public static String createUID() {
        UUID uuid = UUID.randomUUID();
        byte[] b = new byte[17];
        long hi = uuid.getMostSignificantBits();
        long lo = uuid.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            b[1 + i] = (byte) (hi >>> (56 - 8 * i));
            b[9 + i] = (byte) (lo >>> (56 - 8 * i));
        }
        return "2.25." + new BigInteger(b).toString();
    }

    public static boolean isValid(String uid) {
        return uid != null && uid.length() <= 64 && uid.matches("[012]((\\.0)|(\\.[1-9]\\d*))+");
    }
}
