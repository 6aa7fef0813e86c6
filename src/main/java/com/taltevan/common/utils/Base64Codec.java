package com.taltevan.common.utils;

/**
 * Encodes bytes to standard Base64 text with '=' padding, and decodes such text back to bytes.
 * Both directions use two lookup tables built once in the static initializer. decode first removes
 * spaces, tabs, CR and LF, then requires a length that is a multiple of four. It turns every full
 * quartet except the last into three bytes, and treats the last quartet on its own so one or two
 * pad characters are accepted. Malformed input makes decode return null instead of throwing.
 * encode never inserts line breaks.
 */
public final class Base64Codec {
    /**
     * 常量定义
     */
    private static final int ASCII_SIZE = 128; // ASCII 码的大小
    private static final int BASE64_ALPHABET_SIZE = 64;
    private static final int BYTE_BITS = 8;
    private static final int CHARS_PER_GROUP = 4;
    private static final int BITS_PER_BLOCK = 24;
    private static char PAD_CHAR = '=';
    private static final int HEX_BASE = 16;
    /**
     * Masking a byte with this value gives nonzero exactly when the byte is negative, that is,
     * when its top bit is set.
     */
    private static final int SIGN_BIT = -128; // 字节的符号位

    /**
     * Base-64 解码表，用于标识每个 Base64 字符是否有效及其对应的数值。
     * 初始化时，所有字符都标识为无效（-1）。
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_SIZE];

    /**
     * Base-64 编码表，用于将数值转换为 Base64 字符。
     */
    private static char[] ENCODE_TABLE = new char[BASE64_ALPHABET_SIZE];

    /**
     * 初始化解码表，初始化编码表。
     */
    static {
        // 所有字符初始都是无效的。
        for (int i = 0; i < ASCII_SIZE; i++) {
            // The -1 marker is what isValidBase64Char tests. '=' keeps this marker, so padding can
            // only be handled by the explicit checks in decode.
            DECODE_TABLE[i] = -1;
        }

        // 定义大写拉丁字母
        for (int i = 'Z'; i >= 'A'; i--) {
            // Each character maps to its alphabet index; for example, 'C' gives 2, 'c' gives 28
            // and '5' gives 57.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // 定义小写字母
        for (int i = 'z'; i >= 'a'; i--) {

            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // 定义数字
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        // 加号和斜杠
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        //
        // 用正确的编码填充编码表
        // 数值为 0-25 、和 'A'-'Z'.
        //
        // Note: 'i' is an int, so (i + 'A') will be promoted to int
        // so cast wider to narrower requires explicit cast
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        //
        // Fill in characters that encode to the numbers 26-51
        // Letter 'a' - letter 'z'
        //
        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);

        //
        //用 52 - 61 的数字填写字符。
        //
        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    /**
     * 解码 Base64 格式编码的字符串。
     *
     * @param encoded
     *            要解码的字符串。
     * @return 解码内容的字节数组；输入为 null、长度无效或包含格式错误的数据时返回 null。
     */
    public static byte[] decode(String encoded) {

        if (encoded == null)
            return null;

        // Works on a copy of the characters, so stripWhitespace can compact them in place without
        // touching the caller's String.
        char[] base64Data = encoded.toCharArray();
        //
        // 删除空格字符
        //
        int len = stripWhitespace(base64Data);

        //
        // 确保长度是4的倍数。
        if (len % CHARS_PER_GROUP != 0)
            return null;

        // (若实例长度为0)
        //
        if (len == 0)
            return new byte[0];

        // The buffer holds three bytes per quartet and is cut down later if the text ends in
        // padding. For example, "TWE=" gives one quartet and a 3-byte buffer, but the result is 2
        // bytes.
        int numberQuadruple = len / CHARS_PER_GROUP; // 4
        byte decodedData[] = new byte[numberQuadruple * 3];

        int encodedIndex = 0;
        int dataIndex = 0;
        byte b3, b4, b6;
        char d1, d2, d3, d4;

        // 用三字节块填充数组 Fill the resulting bytes as (numberQuadruple-1) blocks.
        for (int i = 0; i < numberQuadruple - 1; i++) {
            // Every quartet before the last must be four alphabet characters. An '=' here returns
            // null, so padding is accepted only in the final quartet.
            if (!isValidBase64Char(d1 = base64Data[encodedIndex++]) || !isValidBase64Char(d2 = base64Data[encodedIndex++])
                    || !isValidBase64Char(d3 = base64Data[encodedIndex++])
                    || !isValidBase64Char(d4 = base64Data[encodedIndex++]))
                return null;
            b3 = DECODE_TABLE[d1];
            b4 = DECODE_TABLE[d2];
            b6 = DECODE_TABLE[d3];
            byte b8 = DECODE_TABLE[d4];
            // Rebuilds 24 bits from four 6-bit values. For "TWFu", the values 19, 22, 5 and 46
            // give 76|1=77, 96|1=97 and the low 8 bits of 320|46=110, which are the bytes of
            // "Man".
            decodedData[dataIndex++] = (byte) (b3 << 2 | b4 >> 4);
            decodedData[dataIndex++] = (byte) ((b4 & 0x0f) << 4 | b6 >> 2 & 0x0f);
            decodedData[dataIndex++] = (byte) (b6 << 6 | b8);
        }

        // 决定系统如何处理“=”字符。
        if (!isValidBase64Char(d1 = base64Data[encodedIndex++]) || !isValidBase64Char(d2 = base64Data[encodedIndex++])) {
            return null;
        }

        b3 = DECODE_TABLE[d1];
        b4 = DECODE_TABLE[d2];

        // These two are read unchecked because either one may be '='.
        d3 = base64Data[encodedIndex++];
        d4 = base64Data[encodedIndex++];
        if (!isValidBase64Char(d3) || !isValidBase64Char(d4)) {
            // 继续验证编码数据的情况。
            if (isPadChar(d3) && isPadChar(d4)) {
                // "xx==" carries only one byte, so the low 4 bits of the second value are unused.
                // They must be zero, which rejects non-canonical text. For example, "TQ==" decodes
                // to the single byte 77.
                if ((b4 & 0xf) != 0) // last 4 bits should be zero
                    return null;
                byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 1];
                // 最后一组只剩一个字节
                System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
                // 保存最终字符
                tmp[dataIndex++] = (byte) (b3 << 2 | b4 >> 4);
                return tmp;
            } else if (!isPadChar(d3) && isPadChar(d4)) {
                b6 = DECODE_TABLE[d3];
                // "xxx=" carries two bytes, so the low 2 bits of the third value must be zero. For
                // example, "TWE=" passes and yields 77 and 97.
                if ((b6 & 0x3) != 0) // last 2 bits should be zero
                    return null;
                // The same size as (numberQuadruple-1)*3+2, written with the named constants.
                byte[] tmp = new byte[(((len / CHARS_PER_GROUP) - 1) * (BITS_PER_BLOCK / BYTE_BITS)) + 2];

                System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
                tmp[dataIndex++] = (byte) (b3 << 2 | b4 >> 4);
                tmp[dataIndex++] = (byte) ((b4 & 0xf) << 4 | b6 >> 2 & 0xf);
                return tmp;
            } else {
                // 非法字符，返回 null。
                return null;
            }
        } else {
            // Without padding, the last quartet fills the final three slots, and the full-size
            // buffer is returned as it is.
            b6 = DECODE_TABLE[d3];
            byte b8 = DECODE_TABLE[d4];

            // 将最后一组转换成字节
            decodedData[dataIndex++] = (byte) (b3 << 2 | b4 >> 4);
            decodedData[dataIndex++] = (byte) ((b4 & 0x0f) << 4 | b6 >> 2 & 0x0f);
            decodedData[dataIndex++] = (byte) (b6 << 6 | b8);
        }
        return decodedData;
    }

    /**
     * 使用 Base-64 算法对字节数组进行编码。
     *
     * @param binaryData
     *            要编码的二进制数据数组。
     * @return 包含 Base-64 编码数据的字符串。空的数组将返回空的字符串，null 返回 null。
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null)
            return null;

        int lengthDataBits = binaryData.length * BYTE_BITS; // 8
        if (lengthDataBits == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits, meaning zero, one or two trailing bytes. For example,
        // 5 bytes give 40 bits: one full triplet plus 16 bits, so the output is 8 characters.
        int fewerThan24bits = lengthDataBits % BITS_PER_BLOCK; // 24
        int numberTriplets = lengthDataBits / BITS_PER_BLOCK;
        char encodedData[] = null;

        if (fewerThan24bits != 0) {
            // 数据不是三的倍数，因此设置到下一个倍数，单数最后一组填充

            int totalGroups = numberTriplets + 1;
            encodedData = new char[totalGroups * CHARS_PER_GROUP];
        } else {
            encodedData = new char[numberTriplets * CHARS_PER_GROUP];
        }

        byte k, j, b;
        byte val1, val2, val3;
        int encodedIndex = 0;
        int dataIndex = 0;

        // 逐组处理三字节块
        for (int i = 0; i < numberTriplets; i++) {

            val1 = binaryData[dataIndex++];
            val2 = binaryData[dataIndex++];
            val3 = binaryData[dataIndex++];

            b = (byte) (val2 & 0x0f); // 00001111
            k = (byte) (val1 & 0x03); // 00000011

            // A right shift on a negative byte copies the sign bit into the top bits. XOR with
            // 0xc0 clears the two copied bits so the index stays within 0 to 63. For example,
            // (byte)0xFF shifts to -1, and -1 ^ 0xc0 cast to byte gives 63.
            j = (byte) ((val1 & SIGN_BIT) == 0 ? val1 >> 2 : val1 >> 2 ^ 0xc0);
            // The same correction applies here: 0xf0 clears four copied sign bits after the shift
            // by 4, and 0xfc clears six after the shift by 6.
            byte l = (byte) ((val2 & SIGN_BIT) == 0 ? val2 >> 4 : val2 >> 4 ^ 0xf0);
            byte m = (byte) ((val3 & SIGN_BIT) == 0 ? val3 >> 6 : val3 >> 6 ^ 0xfc);

            // 写下基于六位块的字符 Base 64 等效块。
            encodedData[encodedIndex++] = ENCODE_TABLE[j];
            // Joins the low 2 bits of val1 with the high 4 bits of val2. For "Man" (77, 97, 110),
            // the indexes come out as 19, 22, 5 and 46, which is "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[l | k << 4];
            encodedData[encodedIndex++] = ENCODE_TABLE[m | b << 2];
            encodedData[encodedIndex++] = ENCODE_TABLE[val3 & 0x3f];
        }

        // 处理剩余的字节并加上填充
        if (fewerThan24bits == BYTE_BITS) {
            val1 = binaryData[dataIndex];
            k = (byte) (val1 & 0x03);
            j = (byte) ((val1 & SIGN_BIT) == 0 ? val1 >> 2 : val1 >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[j];
            // The low 2 bits of val1 move to the top of a 6-bit index with four zero bits below,
            // which is exactly the pattern decode's zero check expects.
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;

        } else if (fewerThan24bits == BYTE_BITS * 2)

        {

            // Two bytes are left over: they become three characters followed by one '='.
            val1 = binaryData[dataIndex];
            val2 = binaryData[dataIndex + 1];

            b = (byte) (val2 & 0x0f); // 00001111
            k = (byte) (val1 & 0x03); // 00000011

            j = (byte) ((val1 & SIGN_BIT) == 0 ? val1 >> 2 : val1 >> 2 ^ 0xc0);
            byte l = (byte) ((val2 & SIGN_BIT) == 0 ? val2 >> 4 : val2 >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[j];
            encodedData[encodedIndex++] = ENCODE_TABLE[l | k << 4];
            // The low 4 bits of val2 are followed by two zero bits, matching the check decode
            // makes on the third value in "xxx=" input.
            encodedData[encodedIndex++] = ENCODE_TABLE[b << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        return new String(encodedData);
    }

    private static boolean isValidBase64Char(char ch) {
        // The range test runs before the table lookup, so a non-ASCII character never indexes past
        // the 128 entries.
        return ch < ASCII_SIZE && DECODE_TABLE[ch] != -1;
    }

    private static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }

    /**
     * 删除空白字符
     * @param data 字符数组，非空白字符会被前移
     * @return 删除空白后的有效长度
     */
    private static int stripWhitespace(char[] data) {
        if (data == null)
            return 0;

        // Copies each kept character forward over the removed ones. Characters past the returned
        // length are left over and are ignored by decode.
        int bytesCopied = 0;
        for (int i = 0, length = data.length; i < length; i++) {
            if (!isWhitespace(data[i]))
                data[bytesCopied++] = data[i];
        }

        return bytesCopied;
    }

    /**
     * 确定该字符是否为空白字符。
     *
     * @param currentByte
     * @return 空格、制表符、换行符或回车符时为 true。
     */
    private static boolean isWhitespace(char currentByte) {
        // Only these four characters are treated as whitespace. Any other character outside the
        // alphabet, such as a form feed, makes decode return null.
        return (currentByte == ' ' || currentByte == '\r' || currentByte == '\n' || currentByte == '\t');
    }
}
