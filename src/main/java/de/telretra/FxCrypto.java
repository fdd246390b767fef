/*
 * Turns text into uppercase hexadecimal digests. md5Hex hashes the UTF-8 bytes of the text with
 * MD5. sha512Hex hashes the MD5 hex string again with SHA-512, and both format their result
 * through toHex. Null or empty input gives null, and any failure is logged and returns the marker
 * text HASH_ERROR instead of throwing.
 */
package de.telretra;

import java.security.MessageDigest;

public abstract class FxCrypto {

    public static String md5Hex(String aValue) {
        if (FxTools.isEmptyString(aValue)) {
            return null;
        }
        try {
            final MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(aValue.getBytes(FxTools.UTF8));
            final byte[] digest = m.digest();
            return toHex(digest);
        } catch (Throwable thr) {
            Log2.logError("FXtoolsCrypt", thr);
            return "HASH_ERROR";
        }
    }


    public static String sha512Hex(String aValue) {
        if (FxTools.isEmptyString(aValue)) {
            return null;
        }
        try {
            // The SHA-512 input is the MD5 hex text, not aValue itself, so the result differs from
            // a plain SHA-512 of aValue.
            final String md5 = md5Hex(aValue);
            final MessageDigest m = MessageDigest.getInstance("SHA-512");
            m.update(md5.getBytes(FxTools.UTF8));
            final byte[] digest = m.digest();
            return toHex(digest);
        } catch (Throwable thr) {
            Log2.logError("FXtoolsCrypt", thr);
            return "HASH_ERROR";
        }
    }

    public static String toHex(byte[] aData) {
        if (aData == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(2 * aData.length);
        for (byte b : aData) {
            // The high nibble comes first and is masked because the shift sign-extends: byte 0xA7
            // (-89) >> 4 is -6, and -6 & 0x0F is 10, giving 'A'; the low nibble gives '7'.
            sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F));
            sb.append("0123456789ABCDEF".charAt(b & 0x0F));
        }
        return sb.toString();
    }

    public static byte[] SEED_BYTES = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
}
