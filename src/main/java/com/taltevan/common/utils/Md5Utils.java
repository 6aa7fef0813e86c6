/*
 * Produces MD5 digests as uppercase hex strings, either for a whole file or for a string's UTF-8
 * bytes. fileMd5 maps the file read-only into memory, feeds the mapping to the digest, and formats
 * the result with bytesToHex. stringMd5 formats its own hex with Integer.toHexString and manual
 * zero-padding, then converts to uppercase, so both methods give the same 32-character style.
 * Neither method throws on failure: both return an empty string, or whatever was built before the
 * error.
 */
package com.taltevan.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /*将字节数组转为HEX格式*/
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two hex characters, so the output is twice the input length.
        char[] hexChars = new char[bytes.length << 1];
        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        int v;
        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended before the shift, so the mask keeps only its high nibble.
            // For example, (byte)0xAB gives 'A' here and 'B' from the low nibble below.
            v = bytes[i] >>> 4 & 0xf;
            hexChars[index++] = hexArray[v];
            v = bytes[i] & 0xf;
            hexChars[index++] = hexArray[v];
        }
        return new String(hexChars);
    }

    /* 计算文件的 MD5值 */
    public static String fileMd5(File file) {
        // A missing file and a failed read both give "", so callers cannot tell these cases apart.
        if (!file.exists()) {
            return "";
        }
        String md5Str = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileChannel channel = fis.getChannel();
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            byte[] bytes = messageDigest.digest();
            md5Str = bytesToHex(bytes);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the stream also closes the channel obtained from it; a failure while closing
            // is ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }
        return md5Str;
    }

    /**
     * 计算字符串的MD5值（大写十六进制，32位）
     */
    public static String stringMd5(String str) {
        StringBuffer md5Str = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b;

            md.reset();
            md.update(str.getBytes("UTF-8"));
            b = md.digest();

            for (int i = 0; i < b.length; i++) {
                // Pads single-digit bytes so each byte gives two characters; for example, 0x0a
                // becomes "0a", and later "0A".
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    md5Str.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    md5Str.append(Integer.toHexString(0xFF & b[i]));
                }
            }

        } catch (Exception e) {
        }
        // If str is null or getBytes fails, the catch swallows the exception and the result is the
        // empty string.
        return md5Str.toString().toUpperCase();
    }

}
