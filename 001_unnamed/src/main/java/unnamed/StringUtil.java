package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * The app's string helpers: splitting, XML escaping and decoding, name and number clean-up, URL
 * coding, and the helpers that build and read the MunduSMS web-service requests.
 *
 * Messages to the IM server are "Ø" (U+00D8) separated fields in "Þ" (U+00DE) separated records
 * (see IMSession.sendRequest), so escaped user text never keeps either character.
 *
 * The SMS web-service helpers (encode, deriveKey, sign, nonceSuffix, hexDecode, decrypt,
 * decodeToBytes, xorBytes, keyBytes) have their plainest working form here: the real service is not
 * part of this project, and the local stand-in server calls these same methods. encode is the
 * lowercase hex of the UTF-8 bytes, a key is an md5 hex string, a signature is encode(query) + "."
 * + md5Hex(query + key), and decrypt XORs with the repeated md5 digest of the key.
 */
public final class StringUtil {

    private static final String HEX = "0123456789abcdef";

    /** XOR mask for the registration "key" attribute: code = xorBytes(decodeToBytes(key), keyBytes). */
    public static final byte[] keyBytes = { 0x17, 0x2b, 0x3d, 0x4e, 0x59, 0x61, 0x72, 0x0f };

    private static final Random random = new Random();

    private static int lastId;

    private StringUtil() {
    }

    /** Literal split that keeps empty and trailing pieces: "aÞbÞ" on "Þ" gives "a", "b", "". */
    public static String[] split(String s, String sep) {
        return UiComponent.splitString(s, sep);
    }

    /** Replaces every literal occurrence of from with to. */
    public static String replace(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        int i = s.indexOf(from);
        if (i < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        int start = 0;
        while (i >= 0) {
            sb.append(s.substring(start, i)).append(to);
            start = i + from.length();
            i = s.indexOf(from, start);
        }
        sb.append(s.substring(start));
        return sb.toString();
    }

    public static String replaceAll(String s, String from, String to) {
        return replace(s, from, to);
    }

    /**
     * XML escaping of & < > (and " ' when attr is true, for attribute values). Ø and Þ become
     * character references, so the text cannot break the field/record format.
     */
    public static String encode(String s, boolean attr) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '"' && attr) {
                sb.append("&quot;");
            } else if (c == '\'' && attr) {
                sb.append("&apos;");
            } else if (c == '\u00d8' || c == '\u00de') {
                sb.append("&#").append((int) c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String escape(String s, boolean attr) {
        return encode(s, attr);
    }

    public static String escapeText(String s, boolean attr) {
        return encode(s, attr);
    }

    /**
     * Second pass for a message body: the body is HTML (already escaped once) inside the XML text,
     * so it is escaped again for the XML layer. The receiver undoes it with decode, then stripHtml.
     */
    public static String escapeText(String s) {
        return encode(s, false);
    }

    /** Decodes &lt; &gt; &amp; &quot; &apos; &#n; and &#xh;. Anything else is kept as it is. */
    public static String decode(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = c == '&' ? s.indexOf(';', i) : -1;
            if (end > i + 1 && end - i <= 10) {
                String name = s.substring(i + 1, end);
                int value = -1;
                if (name.equals("lt")) {
                    value = '<';
                } else if (name.equals("gt")) {
                    value = '>';
                } else if (name.equals("amp")) {
                    value = '&';
                } else if (name.equals("quot")) {
                    value = '"';
                } else if (name.equals("apos")) {
                    value = '\'';
                } else if (name.charAt(0) == '#') {
                    try {
                        if (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')) {
                            value = Integer.parseInt(name.substring(2), 16);
                        } else {
                            value = Integer.parseInt(name.substring(1));
                        }
                    } catch (NumberFormatException e) {
                        value = -1;
                    }
                    if (value > 0xffff) {
                        value = -1;
                    }
                }
                if (value >= 0) {
                    sb.append((char) value);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** Removes <...> tags, then decodes the entities of the remaining HTML text. Null stays null. */
    public static String stripHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = c == '<' ? s.indexOf('>', i) : -1;
            if (end > i) {
                i = end + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return decode(sb.toString());
    }

    /**
     * XmlReader turns bytes into chars one to one; this decodes such a string as UTF-8 and trims
     * it. Text that is not valid UTF-8 (or already has chars above 0xFF) is only trimmed.
     */
    public static String normalize(String s) {
        if (s == null) {
            return null;
        }
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            char c = s.charAt(i);
            if (c > 0xff) {
                return s.trim();
            }
            b[i] = (byte) c;
        }
        String decoded = fromUtf8(b, b.length);
        return (decoded == null ? s : decoded).trim();
    }

    /** An AIM screen name: lower case, without spaces. */
    public static String formatName(String s) {
        if (s == null) {
            return null;
        }
        return replace(s, " ", "").toLowerCase();
    }

    /** Null becomes "", anything else is trimmed. */
    public static String cleanText(String s) {
        return s == null ? "" : s.trim();
    }

    /** A country code or country code + mobile number as bare digits ("+61 400-1" gives "614001"). */
    public static String normalizeName(String s) {
        return digitsOnly(s);
    }

    /** A phone number as digits only, without the leading '+'. */
    public static String normalizeNumber(String s) {
        return digitsOnly(s);
    }

    public static String cleanNumber(String s) {
        return digitsOnly(s);
    }

    /** Digits with an optional leading '+'. */
    public static boolean isMobileNumber(String s) {
        if (s == null) {
            return false;
        }
        int start = s.startsWith("+") ? 1 : 0;
        if (s.length() <= start) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Null or blank. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A user name for login: letters, digits and . _ - + @ only. */
    public static boolean isValidInput(String user, Object service) {
        return isIdText(user);
    }

    /** A user id for a new contact: letters, digits and . _ - + @ only. */
    public static boolean isValidUserId(String id, Object protocol) {
        return isIdText(id);
    }

    /** A new request id for a record store helper, unique while the app runs. */
    public static synchronized int nextId() {
        return ++lastId;
    }

    /** The md5 digest of the UTF-8 bytes of s, as 32 lowercase hex chars. */
    public static String md5Hex(String s) {
        return Digest128.toHex(md5(utf8Bytes(s)));
    }

    /** The name under which a picked file is sent: its last path segment. */
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Decodes %xx escapes (UTF-8) and '+' as a space. */
    public static String decodeUrl(String s) {
        if (s == null) {
            return null;
        }
        byte[] b = new byte[s.length() * 3];
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && HEX.indexOf(Character.toLowerCase(s.charAt(i + 1))) >= 0
                    && HEX.indexOf(Character.toLowerCase(s.charAt(i + 2))) >= 0) {
                b[n++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                i += 2;
            } else if (c == '+') {
                b[n++] = (byte) ' ';
            } else {
                byte[] cb = utf8Bytes(String.valueOf(c));
                for (int j = 0; j < cb.length; j++) {
                    b[n++] = cb[j];
                }
            }
        }
        String decoded = fromUtf8(b, n);
        return decoded == null ? s : decoded;
    }

    /** A file name fit for display: the part after the last '/' or '\', trimmed. */
    public static String toDisplayName(String s) {
        if (s == null) {
            return null;
        }
        int cut = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
        return s.substring(cut + 1).trim();
    }

    /** Percent-encoding of the UTF-8 bytes; letters, digits and - _ . ~ stay as they are. */
    public static String urlEncode(String s) {
        if (s == null) {
            return null;
        }
        byte[] b = utf8Bytes(s);
        StringBuffer sb = new StringBuffer(b.length + 8);
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(HEX.charAt(c >> 4)))
                        .append(Character.toUpperCase(HEX.charAt(c & 0xf)));
            }
        }
        return sb.toString();
    }

    /**
     * The alert text when an SMS request cannot be queued because request reqType is still
     * running; "" shows no alert.
     */
    public static String errorCodeToText(int reqType) {
        String what;
        switch (reqType) {
            case 1: what = "Sending the SMS"; break;
            case 2: what = "Checking the balance"; break;
            case 3: what = "Transferring credit"; break;
            case 4:
            case 5: what = "Logging in"; break;
            case 6: what = "Checking for an upgrade"; break;
            case 7: what = "Changing the password"; break;
            case 8: what = "Sending the invitation"; break;
            case 9: what = "Registering"; break;
            default: return "";
        }
        return what + " is still in progress. Please try again later.";
    }

    /** The URL for a retry: the "&n=" nonce, if any, is replaced by a fresh one. */
    public static String prepareUrl(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("&n=");
        if (i < 0) {
            return url;
        }
        int end = url.indexOf('&', i + 3);
        return url.substring(0, i) + nonceSuffix() + (end < 0 ? "" : url.substring(end));
    }

    // ---- SMS web-service helpers (the stand-in server uses the same methods) ----

    /** Lowercase hex of the UTF-8 bytes of s. */
    public static String encode(String s) {
        return Digest128.toHex(utf8Bytes(s));
    }

    /** The key for a request: md5Hex of the secret (password or number + salt or session). */
    public static String deriveKey(String s) {
        return md5Hex(s);
    }

    /** The whole q= value of a signed request: encode(query) + "." + md5Hex(query + key). */
    public static String sign(String query, String key) {
        return encode(query) + "." + md5Hex(query + key);
    }

    /** "&n=" and random digits, so no two request URLs are the same. */
    public static String nonceSuffix() {
        return "&n=" + (random.nextInt() >>> 1);
    }

    /** The bytes of a hex string (either case); a trailing odd digit is ignored. */
    public static byte[] hexDecode(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** c XOR the repeated md5 digest of key's UTF-8 bytes; the same call encrypts. */
    public static byte[] decrypt(byte[] c, String key) {
        return xorBytes(c, md5(utf8Bytes(key)));
    }

    /** The bytes of the registration "key" attribute (hex). */
    public static byte[] decodeToBytes(String s) {
        return hexDecode(s);
    }

    /** a XOR b, with b repeated over the length of a. */
    public static byte[] xorBytes(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = (byte) (a[i] ^ b[i % b.length]);
        }
        return r;
    }

    // ---- private helpers ----

    private static byte[] md5(byte[] data) {
        Digest128 digest = new Digest128();
        digest.update(data, 0, data.length);
        byte[] out = new byte[16];
        digest.finish(out, 0);
        return out;
    }

    private static byte[] utf8Bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /** Decodes the first len bytes as UTF-8, or returns null when they are not valid UTF-8. */
    private static String fromUtf8(byte[] b, int len) {
        StringBuffer sb = new StringBuffer(len);
        int i = 0;
        while (i < len) {
            int c = b[i++] & 0xff;
            int more;
            if (c < 0x80) {
                more = 0;
            } else if (c >= 0xc2 && c <= 0xdf) {
                more = 1;
                c &= 0x1f;
            } else if (c >= 0xe0 && c <= 0xef) {
                more = 2;
                c &= 0x0f;
            } else if (c >= 0xf0 && c <= 0xf4) {
                more = 3;
                c &= 0x07;
            } else {
                return null;
            }
            if (i + more > len) {
                return null;
            }
            for (int k = 0; k < more; k++) {
                int d = b[i++] & 0xff;
                if ((d & 0xc0) != 0x80) {
                    return null;
                }
                c = (c << 6) | (d & 0x3f);
            }
            if (more == 2 && c < 0x800 || more == 3 && (c < 0x10000 || c > 0x10ffff)) {
                return null;
            }
            if (c >= 0x10000) {
                // a supplementary character becomes a surrogate pair
                sb.append((char) (0xd800 + ((c - 0x10000) >> 10))).append((char) (0xdc00 + (c & 0x3ff)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String digitsOnly(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isIdText(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
                    || c == '.' || c == '_' || c == '-' || c == '+' || c == '@')) {
                return false;
            }
        }
        return true;
    }
}
