package cz.pelraren.pexeso.core.utils.scale;

/**
 * Hex and control-character formatting of the bytes exchanged with the scale.
 */
public class TextUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        toHexString(sb, data);
        return sb.toString();
    }

    /**
     * Appends the bytes as hex pairs separated by spaces, e.g. {0x53, 0x0D} as "53 0D".
     */
    public static void toHexString(StringBuilder sb, byte[] data) {
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
    }

    /**
     * Reads hex digit pairs, ignoring spaces and other non-hex characters.
     */
    public static byte[] fromHexString(CharSequence s) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int high = -1;
        for (int i = 0; i < s.length(); i++) {
            int digit = Character.digit(s.charAt(i), 16);
            if (digit < 0) continue;
            if (high < 0) {
                high = digit;
            } else {
                out.write((high << 4) | digit);
                high = -1;
            }
        }
        return out.toByteArray();
    }

    /**
     * Shows control characters in caret notation (CR as ^M); a trailing newline is kept as is
     * when keepNewline is set.
     */
    public static CharSequence toCaretString(CharSequence s, boolean keepNewline) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 32 && !(keepNewline && c == '\n' && i == s.length() - 1)) {
                sb.append('^').append((char) (c + 64));
            } else {
                sb.append(c);
            }
        }
        return sb;
    }
}
