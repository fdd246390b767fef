package de.telretra;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Creates hash strings from binary or text data. If the source text is null or empty, null is returned.
 * Hexadecimal letters are generated as upper case letters.
 */
public abstract class HashUtil
{
    /**Creates a sha512 hex string, or empty string on failure*/
    public static String sha512Hex (String str)
    {
        if (str == null || str.isEmpty())
            return null;
        try
        {
            final MessageDigest hs = MessageDigest.getInstance("SHA-512");
            hs.update(str.getBytes(Charset.forName("UTF-8")));
            return toHex(hs.digest());
        }
        catch (Throwable ignore) {
        }
        return "";
    }

    public static String toHex(byte[] bytes)
    {
        if (bytes == null)
            return "";
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (byte b : bytes)
        {
            hex.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
            hex.append("0123456789ABCDEF".charAt((b & 0xF)));
        }
        return hex.toString();
    }
}
