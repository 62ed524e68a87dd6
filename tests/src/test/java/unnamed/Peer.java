package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The other user in jobs between two users: a second client of the server stand-in that speaks
 * the IM protocol over raw HTTP (register, verify, log in, poll, send stanzas), as another phone would.
 */
final class Peer {
    final String id;
    String sid;
    int box = 1;
    /** Everything the stand-in has delivered to this user so far. */
    final StringBuffer received = new StringBuffer();

    /** Registers and verifies the number (digits with country code), then logs in. */
    Peer(String id, String nick) throws Exception {
        this.id = id;
        http("GET", "http://registration.example:8081/?umsrequest_type=register&uname=" + id + "&ums_user_nick="
                + StringUtil.encode(nick) + "&device_type=j2me", null);
        String v = http("GET", "http://registration.example:8081/?umsrequest_type=verify&uname=" + id
                + "&registration_key=" + Phone.code(id) + "&mode=WebIM", null);
        String password = attr(v, "password");
        String r = send("<LOGIN im=\"ums\" login=\"" + id + "@chat.example\" pass=\"" + StringUtil.md5Hex(password)
                + "\" mode=\"visible\" />");
        sid = attr(r, "session");
    }

    /** A Peer that asks alice (the phone, 61400000001) to be its buddy; alice accepts by herself. */
    static Peer buddy(String id, String nick) throws Exception {
        Peer p = new Peer(id, nick);
        p.send("<FRIENDSHIP im=\"ums\" login=\"" + id + "@chat.example\" name=\"61400000001@chat.example\""
                + " nickname=\"\" group=\"\" type=\"add\" />");
        p.await("subscription=\"both\"", 10000);
        return p;
    }

    /** Sends stanzas inside IM_CLIENT with this user's cookie and returns the reply. */
    String send(String stanzas) throws Exception {
        return http("POST", "http://im-server.example:8081", "<IM_CLIENT>" + stanzas + "</IM_CLIENT>");
    }

    /** Polls until the stand-in has delivered text containing s (or fails after ms). */
    String await(String s, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (received.indexOf(s) < 0) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError(id + " never received " + s + "; got " + received);
            String r = send("<REQUEST type=\"poll\" box=\"" + box + "\" />");
            received.append(r);
            String next = attr(r, "next");
            if (next != null)
                box = Integer.parseInt(next);
        }
        return received.toString();
    }

    static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (sid != null)
            c.setRequestProperty("Cookie", "SESSMUNDU=" + sid);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
