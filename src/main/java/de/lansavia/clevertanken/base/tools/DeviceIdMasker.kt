package de.lansavia.clevertanken.base.tools

import android.content.Context
import java.util.Locale
import app.log.DeviceIdUtils

/**
 * Masks the device id with a given mask.
 *
 */
@Suppress("DEPRECATION")
object DeviceIdMasker {

  /**
   * Method to mask the device id with a given mask. Returns a hex
   * string containing the masked device id.
   *
   * @param context the context
   * @param other the mask
   * @return the masked device id
   */
  fun maskDeviceId(context: Context, other: String): String {

    // get the device id
    val deviceId = checkNotNull(DeviceIdUtils.getDeviceId(context)) {
      "DeviceIdUtils.getDeviceId(context) returned null"
    }

    // The hex path needs both strings to be non-empty hex and an even-length id. An odd-length id
    // or an empty mask falls back to UTF-8 bytes.
    return if (deviceId.isHex() && other.isHex() &&
            deviceId.length % 2 == 0) {

      // handle both ids as hex bytes
      val lowerCaseDeviceId = deviceId.lowercase(Locale.ROOT)
      // A shorter mask is zero-padded on the left and a longer one is cut. For example, "ab"
      // against a 6-digit id becomes "0000ab".
      val lowerCaseMaskedPid =
          other.lowercase(Locale.ROOT).padHex(lowerCaseDeviceId.length)
      val bArr1 = lowerCaseDeviceId.hexToBytes()
      val bArr2 = lowerCaseMaskedPid.hexToBytes()
      val size = bArr1.size
      val bArr3 = ByteArray(size)
      for (i in 0 until size) {
        val b: Int = bArr1[i].toInt()
        val b2: Int = bArr2[i].toInt()
        var b3: Int = b xor b2
        // XOR of the two bytes, for example 0x0f xor 0xab = 0xa4. and 0xFF keeps only the low 8
        // bits.
        bArr3[i] = (b3 and 0xFF).toByte()
      }
      return bArr3.toHexString()
    } else {

      // handle non hex values as UTF-8 bytes
      val bytes = deviceId.encodeToByteArray()
      // Mask bytes are zero-filled at the end or cut to the id's byte length. Zero bytes leave id
      // bytes unchanged.
      val bytes2 = other.encodeToByteArray().resize(bytes.size)
      val size: Int = bytes.size
      val bArr3 = ByteArray(size)
      for (i in 0 until size) {
        val b: Int = bytes[i].toInt()
        val b2: Int = bytes2[i].toInt()
        var b3: Int = b xor b2
        bArr3[i] = (b3 and 0xFF).toByte()
      }
      return bArr3.toHexString()
    }

  }

  private fun String.hexToBytes(): ByteArray {
    val dataLength = this.length / 2
    val convertedData = ByteArray(dataLength)
    for (i in 0 until dataLength) {
      // Reads two digits per byte. An odd trailing digit would be dropped.
      convertedData[i] = this.substring(i * 2, i * 2 + 2).toInt(16).toByte()
    }
    return convertedData
  }

  private fun ByteArray.toHexString(): String {
    // %02x prints each byte as two lowercase digits, so a byte of -1 gives "ff".
    return this.joinToString(separator = "", transform = {
      String.format("%02x", it) })
  }

  private fun String.isHex() = (this.length > 0 &&
          this.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' })

  private fun ByteArray.resize(size: Int) = when {
    this.size == size -> this
    this.size < size -> this.copyOf(size)
    else -> this.copyOfRange(0, size)
  }

  private fun String.padHex(length: Int) =
          if (length % 2 != 0) {
            // An odd target length cannot be expressed in whole bytes.
            throw IllegalArgumentException("Target hex length must be even")
          } else when {
            this.length == length -> this
            this.length < length -> padStart(length, '0')
            else -> this.substring(0, length)
          }

}
