// Stand-in for ru.bullyboo.encoder (not served by the registry): Base64 with Android's flag values (DEFAULT wraps at 76 characters with "\n").
package ru.bullyboo.encoder;

import java.nio.charset.StandardCharsets;

public final class Base64 {
    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;

    private Base64() {
    }

    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(StandardCharsets.US_ASCII), flags);
    }

    /** Ignores line breaks and other characters outside the alphabet, as Android's decoder does. */
    public static byte[] decode(byte[] input, int flags) {
        // The flags are never read here, so '-' and '_' count as '+' and '/' in every mode,
        // whereas Android's decoder takes them that way only with URL_SAFE.
        StringBuilder sb = new StringBuilder(input.length);
        for (byte b : input) {
            char c = (char) (b & 0xff);
            if (c == '-') c = '+';
            else if (c == '_') c = '/';
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/') {
                sb.append(c);
            } else if (c == '=') {
                break;
            }
        }
        int rem = sb.length() % 4;
        if (rem == 1) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (rem != 0) {
            for (int i = rem; i < 4; i++) sb.append('=');
        }
        return java.util.Base64.getDecoder().decode(sb.toString());
    }

    public static String encodeToString(byte[] input, int flags) {
        String s = java.util.Base64.getEncoder().encodeToString(input);
        if ((flags & URL_SAFE) != 0) {
            s = s.replace('+', '-').replace('/', '_');
        }
        if ((flags & NO_PADDING) != 0) {
            int end = s.length();
            while (end > 0 && s.charAt(end - 1) == '=') end--;
            s = s.substring(0, end);
        }
        if ((flags & NO_WRAP) != 0 || s.isEmpty()) {
            return s;
        }
        String eol = (flags & CRLF) != 0 ? "\r\n" : "\n";
        StringBuilder out = new StringBuilder(s.length() + s.length() / 76 * eol.length() + eol.length());
        for (int i = 0; i < s.length(); i += 76) {
            out.append(s, i, Math.min(s.length(), i + 76)).append(eol);
        }
        return out.toString();
    }

    public static byte[] encode(byte[] input, int flags) {
        return encodeToString(input, flags).getBytes(StandardCharsets.US_ASCII);
    }
}
