package crash;

import android.content.Context;
import android.util.Log;

import reporting.ErrorReporter;

/**
 * Static helpers for reporting a throwable and for converting between byte arrays and lowercase
 * hex strings.
 */
public abstract class CrashUtils {
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static void reportException(Context context, Throwable throwable) {
        try {
            ErrorReporter.checkNotNull(context);
            ErrorReporter.checkNotNull(throwable);
        } catch (Exception e) {
            // Any exception from the checks is logged and swallowed, so reporting never throws
            // back to the caller.
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
        }
    }

    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        // Two hex characters per byte, so 3 bytes give 6 chars; an empty array yields an empty
        // string.
        int charCount = length + length;
        char[] chars = new char[charCount];
        int pos = 0;
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xff turns a negative byte like -1 into 255, printed as "ff".
            int value = bytes[index] & 0xff;
            chars[pos] = HEX_DIGITS[value >>> 4];
            chars[pos + 1] = HEX_DIGITS[value & 15];
            pos += 2;
        }
        return new String(chars);
    }

    public static byte[] fromHex(String hex) {
        int length = hex.length();
        // Each byte needs exactly two characters; "abc" is rejected.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Hex string has odd number of characters");
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int byteIndex = i / 2;
            int end = i + 2;
            // Each pair is parsed in base 16, so "ff" gives 255, which the byte cast stores as -1;
            // a non-hex pair throws NumberFormatException.
            bytes[byteIndex] = (byte) Integer.parseInt(hex.substring(i, end), 16);
        }
        return bytes;
    }
}
