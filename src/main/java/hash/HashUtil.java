/*
 * Hex-encodes byte arrays and computes MD5 digests of whole files and of UTF-8 strings, both
 * returned as uppercase hex. toHex encodes the file digest, while md5Hex formats its own digits.
 * Both failure paths return an empty string instead of throwing.
 */
package hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * 将字节数组转换为大写十六进制字符串
     */
    public static String toHex(byte[] b) {
        // Each byte becomes two characters, so a 16-byte MD5 digest yields 32 characters.
        char[] hs = new char[b.length << 1];
        char[] CS = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9','A', 'B', 'C', 'D', 'E', 'F'
        };
        for (int i = 0, j = 0; i < b.length; i++) {
            // The byte is sign-extended to int before the shift, so the mask keeps only the high
            // nibble: byte -1 gives 15, which is 'F'.
            hs[j++] = CS[(b[i] >>> 4) & 0xf];
            hs[j++] = CS[b[i] & 0xf];
        }

        return new String(hs);
    }

    public static String md5OfFile(File f) {
        // A missing file yields an empty string, as does any I/O or algorithm failure below.
        if (!f.exists()) {
            return "";
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // The whole file is mapped read-only and passed to the digest in a single update.
            MappedByteBuffer byteBuffer = fis.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, f.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            return toHex(md5.digest());
        } catch (NoSuchAlgorithmException | IOException e) {

            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }
        return "";
    }

    public static String md5Hex(String str) {
        StringBuffer buf = new StringBuffer();
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // A null str throws inside the try and is caught, so the result is then an empty
            // string.
            md.update(str.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            for (int i = 0; i < bytes.length; i++) {
                // Single-digit values are zero-padded: 0x0A gives "a", which is padded to "0a" and
                // becomes "0A" after the final uppercasing.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
        } catch (Exception e) {
        }

        return buf.toString().toUpperCase();
    }
}
