/*
 * Reversibly scrambles strings: encode masks the UTF-8 bytes and then Base64-encodes them, and
 * decode Base64-decodes and applies the same mask again.
 */
package app.date

import android.util.Base64
import java.nio.charset.StandardCharsets
import kotlin.experimental.inv

/**
 * 描述：字符串加密与解密
 */
class CipherUtils {
	companion object {
		fun encode(data: String): String? {
			// Empty input returns null in both directions instead of an empty string.
			if (data.isEmpty()) {
				return null
			}
			val bytes = data.toByteArray(StandardCharsets.UTF_8)
			return String(Base64.encode(maskBytes(bytes), Base64.NO_WRAP), StandardCharsets.UTF_8)
		}
		
		fun decode(data: String): String? {
			if (data.isEmpty()) {
				return null
			}
			val bytes = data.toByteArray(StandardCharsets.UTF_8)
			val decoded = Base64.decode(bytes, Base64.NO_WRAP)
			// Reapplying the mask restores the original bytes, because inverting a byte twice
			// gives it back.
			return String(maskBytes(decoded), StandardCharsets.UTF_8)
		}
		
		/**
		 * 下标为 7 的倍数的字节保持不变，其余字节按位取反
		 */
		private fun maskBytes(bytes: ByteArray): ByteArray {
			val length = bytes.size
			val result = ByteArray(length)
			for (i in 0 until length) {
				result[i] = if (i % 7 == 0) bytes[i] else bytes[i].inv()
			}
			return result
		}
	}
}
