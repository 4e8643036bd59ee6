/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as 40 lowercase hex
 * characters, or an empty string after logging a warning if hashing fails.
 */
package ir.elnonor.pishkhan.widget;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleSHA1 {
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The mask removes the sign extension of the byte; e.g. byte 0xA3 gives high nibble
            // 10, then low nibble 3, written as "a3".
            int halfByte = (aData >>> 4) & 0x0F;
            int twoHalves = 0;
            // Runs exactly twice per byte: the high nibble first, then the low one.
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = aData & 0x0F;
            } while (twoHalves++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash;
            // UTF-8, so letters outside Latin-1, such as Persian ones, keep their own bytes.
            md.update(text.getBytes("UTF-8"));
            sha1hash = md.digest();
            return convertToHex(sha1hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.w("SHA", "Failed to generate SHA1");
        return "";
    }
}
