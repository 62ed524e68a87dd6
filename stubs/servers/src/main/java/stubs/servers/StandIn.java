/*
 * Stand-in for the servers the MunduLite MIDlet talks to, for local runs and tests only: the IM gateway
 * and the registration server (127.0.0.1:8081), the SMS web service and the subscription check
 * (127.0.0.1:80), and the file server (both ports). One JDK-only program, state in memory, lost on exit.
 * The MIDlet's host names stay in its code; stubs/hosts, given to the emulator's JVM with
 * -Djdk.net.hosts.file, points them here.
 *
 * SMS texts the real services would send (activation codes, SMS passwords, forwarded SMS) go to an
 * outbox, readable from this machine only: GET /_standin/outbox?to=<number>.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Digest128;
import unnamed.StringUtil;

public final class StandIn implements HttpHandler {

    static final String USAGE = "usage: java [-Dstandin.imPort=8081] [-Dstandin.webPort=80] [-Dstandin.holdMs=20000]"
            + " [-Dstandin.idleMs=max(3*hold,30000)] [-Dstandin.domain=chat.example]"
            + " [-Dstandin.fileServer=files.example:<imPort>] [-Dstandin.regKey=delivery|sms]"
            + " -cp <classpath> stubs.servers.StandIn";

    static final String IM = "ums";
    static final String CURRENCY = "USD";
    static final String SMS_VERSION = "1";

    static final Pattern NAME = Pattern.compile("^[A-Za-z_]+");

    /** Attribute names the client sends; a value ends only where the next of these starts. */
    static final Pattern ATTR = Pattern.compile("\\s(im|login|pass|mode|xmpp_server|xmpp_port|mech|timeout|poll_timeout"
            + "|socket_timeout|type|box|time|code|custom|name|nickname|group|contact|newgroup|roomname|operation"
            + "|roomnick|dname|buddy|message|file_name|file_size|mid)=\"");

    /** The stand-in main started; tests in the same JVM reach its state through it (only they pay for SMS credit). */
    static StandIn running;

    final String domain;
    final String fileServer;
    final long holdMs;
    final long idleMs;
    final SecureRandom random = new SecureRandom();

    final Map<String, User> users = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Sessions their client ended with LOGOUT (unlike an expired one, not to be logged in again). */
    final Set<String> loggedOut = new HashSet<>();
    final Map<String, Room> rooms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> senders = new HashMap<>();
    final List<String[]> outbox = new ArrayList<>();
    final Map<String, Account> accounts = new HashMap<>();
    /** The SMS account that logged in last; sendMsg, trfBal and inv carry no session, so they act for it. */
    Account current;
    int seq;

    static final class User {
        final String id;
        String nick = "";
        String code;
        String password;
        String status = "online";
        String custom = "";
        Session session;
        final Map<String, Buddy> roster = new LinkedHashMap<>();
        final Set<String> requests = new LinkedHashSet<>();
        final Set<String> blocked = new HashSet<>();
        final List<String> inbox = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Buddy {
        String sub;
        String group = "";
        String alias = "";

        Buddy(String sub) {
            this.sub = sub;
        }
    }

    static final class Session {
        final String sid;
        final User user;
        String lastBox;
        String lastBatch;
        long lastSeen = System.currentTimeMillis();
        int polls;
        boolean replaced;
        final Map<String, String> timeouts = new HashMap<>();

        Session(String sid, User user) {
            this.sid = sid;
            this.user = user;
        }
    }

    static final class Room {
        final String id;
        final String owner;
        String dname;
        final Map<String, String> members = new LinkedHashMap<>();
        final Map<String, String> invited = new HashMap<>();

        Room(String id, String owner, String dname) {
            this.id = id;
            this.owner = owner;
            this.dname = dname;
        }
    }

    static final class Account {
        final String number;
        String password;
        String nonce;
        String sid = "0";
        String session;
        int balance;

        Account(String number) {
            this.number = number;
        }
    }

    /** One element of a client request: upper-case name, attributes as sent, raw body. */
    static final class El {
        String name;
        final Map<String, String> attrs = new HashMap<>();
        String body = "";

        String attr(String key) {
            String v = attrs.get(key);
            return v == null || v.equals("null") ? "" : v;
        }
    }

    StandIn(String domain, String fileServer, long holdMs, long idleMs) {
        this.domain = domain;
        this.fileServer = fileServer;
        this.holdMs = holdMs;
        this.idleMs = idleMs;
    }

    public static void main(String[] args) throws IOException {
        int imPort = Integer.getInteger("standin.imPort", 8081);
        int webPort = Integer.getInteger("standin.webPort", 80);
        long hold = Long.getLong("standin.holdMs", 20000);
        final StandIn s = running = new StandIn(System.getProperty("standin.domain", "chat.example"),
                System.getProperty("standin.fileServer", "files.example:" + imPort), hold,
                Long.getLong("standin.idleMs", Math.max(3 * hold, 30000)));
        for (int port : new int[] { imPort, webPort }) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            server.createContext("/", s);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        new Timer("standin-expiry", true).schedule(new TimerTask() {
            public void run() {
                s.expire();
            }
        }, 1000, 1000);
        System.out.println(USAGE);
        System.out.println("StandIn: IM + registration on 127.0.0.1:" + imPort + ", SMS API + subscription check on 127.0.0.1:"
                + webPort + ", files on both; domain " + s.domain + ", file URLs http://" + s.fileServer
                + "/ft/..., long-poll hold " + hold + " ms; outbox: http://127.0.0.1:" + imPort + "/_standin/outbox?to=<number>");
    }

    // ---- HTTP dispatch ----

    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath();
        String query = x.getRequestURI().getRawQuery();
        Map<String, String> q = params(query);
        String reply = "";
        String type = "text/xml; charset=utf-8";
        try {
            byte[] body = readAll(x.getRequestBody());
            if (path.startsWith("/ft/")) {
                byte[] data = file(path.substring(4));
                x.getResponseHeaders().set("Content-Type", "application/octet-stream");
                x.sendResponseHeaders(data == null ? 404 : 200, data == null || data.length == 0 ? -1 : data.length);
                if (data != null && data.length > 0) {
                    x.getResponseBody().write(data);
                }
                x.close();
                return;
            } else if (path.equals("/_standin/outbox")) {
                if (!x.getRemoteAddress().getAddress().isLoopbackAddress()) {
                    send(x, 403, "text/plain", "loopback only");
                    return;
                }
                type = "text/plain; charset=utf-8";
                reply = outbox(q.get("to"));
            } else if (path.startsWith("/api/")) {
                type = "text/plain; charset=utf-8";
                try {
                    reply = smsApi(path.substring(5), q.containsKey("q") ? q.get("q") : "");
                } catch (RuntimeException e) {
                    reply = "21|x|Bad request.|  ";
                }
            } else if (path.endsWith("/subscriptioncheck.php")) {
                type = "text/plain; charset=utf-8";
                // Every request gets this same refusal, whatever its path before the file name or
                // its query, so a MIDlet run against this program never sees an active
                // subscription, whereas a real subscription check answers according to the
                // subscriber.
                reply = "1|Your subscription is not active.|0|Subscription check refused by the local stand-in.|0||0|";
            } else if (q.containsKey("umsrequest_type")) {
                reply = registration(q);
            } else if ("POST".equals(x.getRequestMethod())) {
                reply = im(new String(body, StandardCharsets.UTF_8), cookie(x.getRequestHeaders().getFirst("Cookie")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(x, 200, type, reply);
    }

    static void send(HttpExchange x, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            OutputStream out = x.getResponseBody();
            out.write(b);
        }
        x.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query split by hand and percent-decoded; a '+' the client sends raw in numbers becomes a space. */
    static Map<String, String> params(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null) {
            for (String p : query.split("&")) {
                int eq = p.indexOf('=');
                String v = eq < 0 ? "" : p.substring(eq + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception e) {
                    // not percent-encoded: kept as it is
                }
                m.put(eq < 0 ? p : p.substring(0, eq), v);
            }
        }
        return m;
    }

    static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String c : header.split(";")) {
            c = c.trim();
            if (c.startsWith("SESSMUNDU=")) {
                return c.substring(10);
            }
        }
        return null;
    }

    // ---- small helpers ----

    /** XML escaping for everything emitted: the MIDlet's parser starts a tag at any '<' and toggles quoting at '"'. */
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** A user id: the digits of the part before any "@domain". */
    static String id(String s) {
        return digits(bare(s));
    }

    /** A room id or name without any "@domain". */
    static String bare(String s) {
        int at = s.indexOf('@');
        return (at < 0 ? s : s.substring(0, at)).trim();
    }

    String jid(String id) {
        return id + "@" + domain;
    }

    String roomJid(String roomId) {
        return roomId + "@muc." + domain;
    }

    String token(int len, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    String hexToken() {
        return token(16, "0123456789abcdef");
    }

    static String progress(String code, String text) {
        return "<response type=\"progress\" im=\"" + IM + "\" code=\"" + code + "\">" + esc(text) + "</response>";
    }

    /** Queues an event for the user; it is kept until the user's next poll, across logins. */
    void put(User u, String xml) {
        u.inbox.add(xml);
        notifyAll();
    }

    /** Queues an event only while the user is logged in (presence and the like). */
    void putOnline(User u, String xml) {
        if (u.session != null) {
            put(u, xml);
        }
    }

    // ---- registration (GET :8081 /?umsrequest_type=) ----

    synchronized String registration(Map<String, String> q) {
        String type = q.get("umsrequest_type");
        String id = digits(q.get("uname"));
        if ("register".equals(type)) {
            if (id.length() < 6) {
                return "<registration type=\"invalid\"/>";
            }
            User u = users.get(id);
            if (u == null) {
                users.put(id, u = new User(id));
            }
            u.nick = nick(q.get("ums_user_nick"), id);
            u.code = token(6, "0123456789");
            String mode = System.getProperty("standin.regKey", "");
            if (!mode.equals("sms")) {
                smsOut(id, "Your activation code is " + u.code);
            }
            if (mode.isEmpty()) {
                return "<registration type=\"success\"/>";
            }
            // The code also goes back as the client's "key" (MunduLite.responseOfRegistration reads
            // xorBytes(decodeToBytes(key), keyBytes)): "delivery" = SMS sent but delivery unsure (the client offers
            // "No Code???"), "sms" = no SMS to this number (the client asks the user to send "UMREG <key>" and
            // verifies with the key).
            String key = Digest128.toHex(StringUtil.xorBytes(u.code.getBytes(StandardCharsets.UTF_8), StringUtil.keyBytes));
            return "<registration type=\"success\" key=\"" + key + "\"" + (mode.equals("delivery") ? " delivery=\"unsure\"" : "") + "/>";
        }
        if ("verify".equals(type)) {
            User u = users.get(id);
            if (u == null || u.code == null || !u.code.equals(q.get("registration_key"))) {
                return "<verification type=\"failure\"/>";
            }
            u.code = null;
            u.password = token(8, "abcdefghijkmnpqrstuvwxyz23456789");
            return "<verification type=\"success\" password=\"" + u.password + "\"/>";
        }
        return "<registration type=\"failure\"/>";
    }

    /** The nick arrives as StringUtil.encode (hex of UTF-8); anything else is taken as it is. */
    static String nick(String raw, String id) {
        if (raw == null || raw.length() == 0) {
            return id;
        }
        if (raw.length() % 2 == 0 && raw.matches("[0-9a-fA-F]+")) {
            try {
                String s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(StringUtil.hexDecode(raw))).toString();
                if (!s.matches(".*\\p{Cntrl}.*")) {
                    return s;
                }
            } catch (CharacterCodingException e) {
                // not hex-coded UTF-8: taken as it is
            }
        }
        return raw;
    }

    void smsOut(String to, String text) {
        outbox.add(new String[] { to, text });
        System.out.println("SMS to " + to + ": " + text);
    }

    synchronized String outbox(String to) {
        StringBuilder b = new StringBuilder();
        for (String[] m : outbox) {
            if (to == null) {
                b.append(m[0]).append(' ').append(m[1]).append('\n');
            } else if (m[0].equals(digits(to))) {
                b.append(m[1]).append('\n');
            }
        }
        return b.toString();
    }

    // ---- IM gateway (POST :8081, <IM_CLIENT>...</IM_CLIENT>) ----

    /** Lenient scan of the request's elements: values are not XML-escaped and may hold quotes. */
    static List<El> parse(String s) {
        List<El> out = new ArrayList<>();
        int i = 0;
        while ((i = s.indexOf('<', i)) >= 0) {
            int end = s.indexOf('>', i);
            if (end < 0) {
                break;
            }
            String tag = s.substring(i + 1, end);
            i = end + 1;
            Matcher nm = NAME.matcher(tag);
            if (!nm.find() || nm.group().equalsIgnoreCase("IM_CLIENT")) {
                continue;
            }
            El e = new El();
            e.name = nm.group().toUpperCase();
            boolean empty = tag.trim().endsWith("/");
            String rest = tag.substring(nm.end());
            if (empty) {
                rest = rest.substring(0, rest.lastIndexOf('/'));
            }
            Matcher m = ATTR.matcher(rest);
            List<int[]> found = new ArrayList<>();
            while (m.find()) {
                found.add(new int[] { m.start(1), m.end(1), m.end() });
            }
            for (int k = 0; k < found.size(); k++) {
                int[] f = found.get(k);
                String v = rest.substring(f[2], k + 1 < found.size() ? found.get(k + 1)[0] - 1 : rest.length()).trim();
                if (v.endsWith("\"")) {
                    v = v.substring(0, v.length() - 1);
                }
                e.attrs.put(rest.substring(f[0], f[1]), v);
            }
            if (!empty) {
                int close = i;
                while (close >= 0 && !s.regionMatches(true, close, "</" + e.name, 0, e.name.length() + 2)) {
                    close = s.indexOf("</", close + 1);
                }
                if (close >= 0) {
                    e.body = s.substring(i, close);
                    i = s.indexOf('>', close) + 1;
                    if (i == 0) {
                        i = s.length();
                    }
                }
            }
            out.add(e);
        }
        return out;
    }

    synchronized String im(String body, String sid) throws InterruptedException {
        Session s = sid == null ? null : sessions.get(sid);
        StringBuilder reply = new StringBuilder();
        for (El e : parse(body)) {
            if (e.name.equals("LOGIN")) {
                reply.append(login(e));
                continue;
            }
            if (e.name.equals("REQUEST")) {
                // a poll the client sent along with its LOGOUT gets nothing: it must not log in again
                return s == null && loggedOut.contains(sid) ? "" : poll(s, e.attr("box"));
            }
            User u = s != null && !s.replaced ? s.user : null;
            if (u == null) {
                User byLogin = users.get(id(e.attr("login")));
                u = byLogin != null && byLogin.session != null ? byLogin : null;
            }
            if (u == null) {
                continue;
            }
            switch (e.name) {
                case "MESSAGE":
                    message(u, e);
                    break;
                case "MESSAGE_ACK": {
                    String from = senders.remove(e.attr("mid"));
                    User to = users.get(from != null ? from : id(e.attr("name")));
                    if (to != null) {
                        put(to, "<message_ack login=\"" + jid(u.id) + "\" name=\"" + jid(to.id) + "\" id=\""
                                + esc(e.attr("mid")) + "\"/>");
                    }
                    break;
                }
                case "FRIENDSHIP":
                    friendship(u, e.attr("type"), users.get(id(e.attr("name"))), e);
                    break;
                case "NICKNAME": {
                    User b = users.get(id(e.attr("name")));
                    Buddy x = b == null ? null : u.roster.get(b.id);
                    if (x != null) {
                        x.alias = StringUtil.decode(e.attr("nickname"));
                        put(u, update(b, u));
                    }
                    break;
                }
                case "GROUP": {
                    Buddy x = u.roster.get(id(e.attr("contact")));
                    if (x != null && "movecontact".equals(e.attr("type"))) {
                        x.group = StringUtil.decode(e.attr("newgroup"));
                    } else {
                        put(u, "<move_contact im=\"" + IM + "\" name=\"" + esc(e.attr("contact")) + "\" old_group=\""
                                + esc(e.attr("group")) + "\" new_group=\"" + esc(e.attr("newgroup")) + "\"/>");
                    }
                    break;
                }
                case "STATUS":
                    u.status = status(e.attr("code"));
                    u.custom = StringUtil.decode(e.attr("custom"));
                    presence(u);
                    break;
                case "PHONELIST":
                    reply.append("<phonelist>").append(phoneList(u, e.body)).append("</phonelist>");
                    break;
                case "FILE":
                    reply.append(file(u, e));
                    break;
                case "ROOM":
                    reply.append(room(u, e));
                    break;
                case "LOGOUT": {
                    Session ended = s != null && s.user == u && !s.replaced ? s : u.session;
                    if (ended != null) {
                        loggedOut.add(ended.sid);
                    }
                    end(ended);
                    reply.append("<logout/>");
                    break;
                }
                case "TIMEOUT":
                case "POLL_TIMEOUT":
                case "SOCKET_TIMEOUT":
                    if (u.session != null) {
                        u.session.timeouts.put(e.name, e.attr("time"));
                    }
                    break;
                default:
                    break;
            }
        }
        return reply.toString();
    }

    String login(El e) {
        User u = users.get(id(e.attr("login")));
        if (u == null || u.password == null || !StringUtil.md5Hex(u.password).equalsIgnoreCase(e.attr("pass"))) {
            return "<response type=\"error\" im=\"" + IM + "\" code=\"106\">Invalid user name or password</response>";
        }
        if (u.session != null) {
            u.session.replaced = true;
        }
        Session s = new Session(hexToken(), u);
        sessions.put(s.sid, s);
        u.session = s;
        u.status = "invisible".equals(e.attr("mode")) ? "invisible" : "online";
        List<String> first = new ArrayList<>();
        first.add(progress("103", "Loading contacts"));
        StringBuilder b = new StringBuilder("<buddies im=\"" + IM + "\">");
        for (String id : u.roster.keySet()) {
            b.append(entry(users.get(id), u));
        }
        first.add(b.append("</buddies>").toString());
        first.add("<rooms/>");
        for (Room r : rooms.values()) {
            if (r.members.containsKey(u.id)) {
                first.add("<room roomname=\"" + roomJid(r.id) + "\" dname=\"" + esc(r.dname) + "\"/>");
            }
        }
        first.add(progress("104", "Online"));
        for (String id : u.roster.keySet()) {
            User b2 = users.get(id);
            if (b2.session != null && mutual(u, b2)) {
                first.add(update(b2, u));
            }
        }
        for (String id : u.requests) {
            first.add(approve(users.get(id), "confirm"));
        }
        u.inbox.addAll(0, first);
        presence(u);
        notifyAll();
        return "<im_server session=\"" + s.sid + "\"/>" + progress("101", "Connecting");
    }

    /**
     * The long poll. A repeated box gets its batch again (the client retries after a network error);
     * otherwise the reply waits up to the hold time for events and always ends with the next box.
     */
    String poll(Session s, String box) throws InterruptedException {
        if (s == null) {
            return "<logout timeout=\"true\"/>";
        }
        s.lastSeen = System.currentTimeMillis();
        s.polls++;
        try {
            long end = s.lastSeen + holdMs;
            while (true) {
                if (s.replaced) {
                    sessions.remove(s.sid);
                    return "<login_form/>";
                }
                if (sessions.get(s.sid) != s) {
                    return "";
                }
                if (box.equals(s.lastBox)) {
                    return s.lastBatch;
                }
                long left = end - System.currentTimeMillis();
                if (!s.user.inbox.isEmpty() || left <= 0) {
                    break;
                }
                wait(left);
            }
            StringBuilder b = new StringBuilder();
            for (String ev : s.user.inbox) {
                b.append(ev);
            }
            s.user.inbox.clear();
            int n;
            try {
                n = Integer.parseInt(box.trim()) + 1;
            } catch (NumberFormatException ex) {
                n = 1;
            }
            s.lastBox = box;
            s.lastBatch = b.append("<box next=\"").append(n).append("\"/>").toString();
            return s.lastBatch;
        } finally {
            s.polls--;
            s.lastSeen = System.currentTimeMillis();
        }
    }

    /** Ends sessions that have not polled for the idle time; their users go offline. */
    synchronized void expire() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.polls == 0 && now - s.lastSeen > idleMs) {
                System.out.println("session of " + s.user.id + " expired");
                end(s);
            }
        }
    }

    void end(Session s) {
        if (s == null) {
            return;
        }
        sessions.remove(s.sid);
        if (s.user.session == s) {
            s.user.session = null;
            presence(s.user);
        }
        notifyAll();
    }

    // ---- roster and presence ----

    static boolean mutual(User a, User b) {
        Buddy x = a.roster.get(b.id);
        Buddy y = b.roster.get(a.id);
        return x != null && y != null && x.sub.equals("both") && y.sub.equals("both");
    }

    /** What the viewer sees of the user's status: real only for a mutual, unblocked, visible buddy. */
    static String statusFor(User u, User viewer) {
        if (u.session == null || u.status.equals("invisible") || !mutual(u, viewer) || viewer.blocked.contains(u.id)) {
            return "offline";
        }
        return u.status;
    }

    String nickFor(User u, User viewer) {
        Buddy x = viewer.roster.get(u.id);
        return x != null && x.alias.length() > 0 ? x.alias : u.nick;
    }

    String update(User u, User viewer) {
        Buddy x = viewer.roster.get(u.id);
        String st = statusFor(u, viewer);
        return "<update im=\"" + IM + "\" name=\"" + jid(u.id) + "\" nickname=\"" + esc(nickFor(u, viewer)) + "\" group=\""
                + esc(x == null ? "" : x.group) + "\" status=\"" + st + "\" custom=\""
                + esc(st.equals("offline") ? "" : u.custom) + "\" blocked=\""
                + (viewer.blocked.contains(u.id) ? "yes" : "no") + "\"/>";
    }

    String entry(User u, User viewer) {
        Buddy x = viewer.roster.get(u.id);
        String st = statusFor(u, viewer);
        return "<b name=\"" + jid(u.id) + "\" nickname=\"" + esc(nickFor(u, viewer)) + "\" group=\"" + esc(x.group)
                + "\" status=\"" + st + "\" subscription=\"" + x.sub + "\" custom=\""
                + esc(st.equals("offline") ? "" : u.custom) + "\"/>";
    }

    String approve(User from, String type) {
        return "<buddyapprove im=\"" + IM + "\" name=\"" + jid(from.id) + "\" nickname=\"" + esc(from.nick)
                + "\" type=\"" + type + "\"/>";
    }

    /** Tells the user's online mutual buddies the user's current status. */
    void presence(User u) {
        for (String id : u.roster.keySet()) {
            User v = users.get(id);
            if (mutual(u, v) && !v.blocked.contains(u.id)) {
                putOnline(v, update(u, v));
            }
        }
    }

    static String status(String code) {
        switch (code.trim()) {
            case "2": return "busy";
            case "3": return "away";
            case "5": return "idle";
            case "4":
            case "13": return "invisible";
            default: return "online";
        }
    }

    void friendship(User a, String type, User b, El e) {
        if (b == null || b == a) {
            return;
        }
        String group = StringUtil.decode(e.attr("group"));
        if (type.equals("add")) {
            Buddy x = a.roster.get(b.id);
            if (x == null) {
                a.roster.put(b.id, x = new Buddy("to"));
            }
            x.group = group;
            if (e.attr("nickname").length() > 0) {
                x.alias = StringUtil.decode(e.attr("nickname"));
            }
            if (!mutual(a, b)) {
                b.requests.add(a.id);
                putOnline(b, approve(a, "confirm"));
            }
        } else if (type.equals("authorize")) {
            // a accepts b's request
            if (!a.requests.remove(b.id)) {
                return;
            }
            b.requests.remove(a.id);
            Buddy x = a.roster.get(b.id);
            if (x == null) {
                a.roster.put(b.id, x = new Buddy("both"));
                x.group = group;
            }
            x.sub = "both";
            Buddy y = b.roster.get(a.id);
            if (y == null) {
                b.roster.put(a.id, y = new Buddy("both"));
            }
            y.sub = "both";
            putOnline(a, "<buddies im=\"" + IM + "\">" + entry(b, a) + "</buddies>" + update(b, a));
            putOnline(b, "<buddies im=\"" + IM + "\">" + entry(a, b) + "</buddies>" + update(a, b));
        } else if (type.equals("deny")) {
            if (a.requests.remove(b.id)) {
                Buddy y = b.roster.get(a.id);
                if (y != null && !y.sub.equals("both")) {
                    b.roster.remove(a.id);
                }
                put(b, approve(a, "deny"));
            }
        } else if (type.equals("remove")) {
            a.roster.remove(b.id);
            a.requests.remove(b.id);
            b.requests.remove(a.id);
            if (b.roster.remove(a.id) != null) {
                putOnline(b, update(a, b));
            }
        } else if (type.equals("block") || type.equals("unblock")) {
            if (type.equals("block")) {
                a.blocked.add(b.id);
            } else {
                a.blocked.remove(b.id);
            }
            put(a, update(b, a));
        }
    }

    // ---- messages, phone list, files ----

    void message(User from, El e) {
        User to = users.get(id(e.attr("name")));
        if (to == null || to.blocked.contains(from.id)) {
            return;
        }
        put(to, "<message im=\"" + IM + "\" name=\"" + jid(from.id) + "\" nickname=\"" + esc(from.nick) + "\" mid=\""
                + mid(from) + "\">" + e.body.replace("\"", "&quot;") + "</message>");
    }

    String mid(User sender) {
        String mid = Integer.toString(++seq);
        senders.put(mid, sender.id);
        return mid;
    }

    /** Registered ids among the numbers: digits, leading zeros dropped, equal over at least 7 final digits. */
    String phoneList(User u, String body) {
        Set<String> found = new LinkedHashSet<>();
        for (String n : body.split(",")) {
            String d = digits(n).replaceFirst("^0+", "");
            for (User v : users.values()) {
                String shorter = d.length() < v.id.length() ? d : v.id;
                if (v != u && v.password != null && shorter.length() >= 7
                        && (v.id.endsWith(d) || d.endsWith(v.id))) {
                    found.add(v.id);
                }
            }
        }
        return String.join(",", found);
    }

    String file(User u, El e) {
        String to = bare(e.attr("name"));
        Room r = rooms.get(to);
        if (e.attr("type").equals("geturl")) {
            String fid = Integer.toString(++seq);
            String name = StringUtil.decode(e.attr("file_name"));
            files.put(fid, Base64.getMimeDecoder().decode(e.body.trim()));
            String url = "http://" + fileServer + "/ft/" + fid + "?name=" + StringUtil.urlEncode(name);
            return "<file type=\"notification\" name=\"" + (r != null ? roomJid(r.id) : jid(id(to))) + "\" filename=\""
                    + esc(name) + "\" file_size=\"" + esc(e.attr("file_size")) + "\">" + esc(url) + "</file>";
        }
        if (e.attr("type").equals("sendurl")) {
            String url = esc(StringUtil.decode(e.body.trim()));
            if (r != null) {
                for (String m : r.members.keySet()) {
                    if (!m.equals(u.id)) {
                        put(users.get(m), fileUrl(roomJid(r.id), u, url));
                    }
                }
            } else {
                User v = users.get(id(to));
                if (v != null && !v.blocked.contains(u.id)) {
                    put(v, fileUrl(jid(u.id), u, url));
                }
            }
        }
        return "";
    }

    String fileUrl(String name, User from, String url) {
        return "<file type=\"url\" im=\"" + IM + "\" name=\"" + name + "\" nickname=\"" + esc(from.nick) + "\" mid=\""
                + mid(from) + "\">" + url + "</file>";
    }

    synchronized byte[] file(String idAndName) {
        int cut = idAndName.indexOf('/');
        return files.get(cut < 0 ? idAndName : idAndName.substring(0, cut));
    }

    // ---- conference rooms ----

    String room(User u, El e) {
        String id = bare(e.attr("roomname"));
        Room r = rooms.get(id);
        String jid = roomJid(id);
        String op = e.attr("operation");
        String note = esc(StringUtil.decode(e.attr("message")));
        if (op.equals("create")) {
            if (id.length() == 0 || r != null) {
                return "<room type=\"create_fail\" roomname=\"" + jid + "\" message=\"Room " + esc(id)
                        + " already exists\"/>";
            }
            rooms.put(id, r = new Room(id, u.id, StringUtil.decode(e.attr("dname"))));
            r.members.put(u.id, StringUtil.decode(e.attr("roomnick")));
            return "<room type=\"created\" roomname=\"" + jid + "\" dname=\"" + esc(r.dname) + "\"/>";
        }
        if (op.equals("get_member_list")) {
            StringBuilder b = new StringBuilder("<room_mem roomname=\"" + jid + "\" owner=\""
                    + (r == null ? "" : jid(r.owner)) + "\"/>");
            if (r != null) {
                for (String m : r.members.keySet()) {
                    b.append("<member id=\"").append(jid(m)).append("\"/>");
                }
            }
            return b.toString();
        }
        if (op.equals("join")) {
            if (r == null || !r.invited.containsKey(u.id) && !r.members.containsKey(u.id)) {
                return "<room type=\"join_fail\" im=\"" + IM + "\" roomname=\"" + jid
                        + "\">You have no invitation to this room</room>";
            }
            r.invited.remove(u.id);
            r.members.put(u.id, StringUtil.decode(e.attr("roomnick")));
            toMembers(r, null, "<room type=\"joined\" roomname=\"" + jid + "\" buddy=\"" + jid(u.id) + "\"/>");
            return "";
        }
        if (op.equals("deny")) {
            String invitor = r == null ? null : r.invited.remove(u.id);
            User v = users.get(invitor != null ? invitor : id(e.attr("buddy")));
            if (v != null) {
                put(v, "<room type=\"denied\" roomname=\"" + jid + "\" buddy=\"" + jid(u.id) + "\">" + note + "</room>");
            }
            return "";
        }
        if (op.equals("destroy")) {
            if (r == null || !r.owner.equals(u.id)) {
                return "<room type=\"destroy_fail\" roomname=\"" + jid + "\">"
                        + (r == null ? "No such room" : "Only the owner can destroy this room") + "</room>";
            }
            rooms.remove(id);
            toMembers(r, null, "<room type=\"destroyed\" roomname=\"" + jid + "\">The owner closed the room</room>");
            return "<room type=\"destroy_success\" roomname=\"" + jid + "\"/>";
        }
        if (op.equals("leave")) {
            if (r != null && r.members.remove(u.id) != null) {
                toMembers(r, null, "<room type=\"left\" roomname=\"" + jid + "\" buddy=\"" + jid(u.id) + "\">" + note
                        + "</room>");
                if (r.members.isEmpty()) {
                    rooms.remove(id);
                }
            }
            return "<room type=\"leave\" roomname=\"" + jid + "\">" + note + "</room>";
        }
        if (r == null || !r.members.containsKey(u.id)) {
            return "";
        }
        if (op.equals("invite")) {
            User v = users.get(id(e.attr("buddy")));
            if (v != null && !r.members.containsKey(v.id)) {
                if (e.attr("dname").length() > 0) {
                    r.dname = StringUtil.decode(e.attr("dname"));
                }
                r.invited.put(v.id, u.id);
                put(v, "<room type=\"invited\" roomname=\"" + jid + "\" invitor=\"" + jid(u.id) + "\" dname=\""
                        + esc(r.dname) + "\">" + note + "</room>");
            }
        } else if (op.equals("message")) {
            toMembers(r, null, "<room type=\"message\" roomname=\"" + jid + "\" roomnick=\""
                    + esc(StringUtil.decode(e.attr("roomnick"))) + "\" im=\"" + IM + "\">"
                    + e.attr("message").replace("\"", "&quot;") + "</room>");
        }
        return "";
    }

    void toMembers(Room r, String except, String xml) {
        for (String m : r.members.keySet()) {
            if (!m.equals(except)) {
                put(users.get(m), xml);
            }
        }
    }

    // ---- SMS web service (GET :80 /api/*.aspx) ----

    static final String INCORRECT = "21|x|Incorrect Username or Password.|  ";
    static final String EXPIRED = "12|x|Your session has expired.|  ";

    static String text(String hex) {
        return new String(StringUtil.hexDecode(hex), StandardCharsets.UTF_8);
    }

    /** The value of key in "a=1&b=2"; for the last key of sendMsg ("m") the rest of the text. */
    static String value(String text, String key, boolean rest) {
        String t = "&" + text;
        int i = t.indexOf("&" + key + "=");
        if (i < 0) {
            return "";
        }
        int from = i + key.length() + 2;
        int to = rest ? -1 : t.indexOf('&', from);
        return to < 0 ? t.substring(from) : t.substring(from, to);
    }

    synchronized String smsApi(String api, String q) {
        if (api.equals("chkUpg.aspx")) {
            // The query is ignored and the answer is always that no upgrade exists, whereas a real
            // upgrade check can report one.
            return "N|no upgrade";
        }
        if (api.equals("sub.aspx")) {
            String query = text(q.substring(0, q.indexOf('.')));
            String num = value(query, "m", false);
            if (!StringUtil.sign(query, StringUtil.deriveKey(num + "<SUBSCRIBE_KEY_SALT>")).equals(q)) {
                return "21|The request could not be verified.|error|  ";
            }
            if (digits(num).length() < 6) {
                return "21|Please enter a valid mobile number.|error|  ";
            }
            Account a = accounts.get(digits(num));
            if (a == null) {
                accounts.put(digits(num), a = new Account(digits(num)));
            }
            a.password = token(6, "0123456789");
            smsOut(a.number, "Your SMS password is " + a.password);
            return "1|Your password has been sent to you by SMS.|ok|  ";
        }
        if (api.equals("reg.aspx")) {
            String query = text(q.substring(0, q.indexOf('.')));
            Account a = accounts.get(digits(value(query, "m", false)));
            if (a == null || !StringUtil.sign(query, StringUtil.deriveKey(a.password + "<REGISTER_KEY_SALT>")).equals(q)) {
                return INCORRECT;
            }
            a.nonce = token(9, "0123456789");
            return "18|" + a.nonce + "|challenge|  ";
        }
        if (api.equals("creg.aspx")) {
            // sign(S1, deriveKey(pwd + sid)) + S1 + sid, where S1 is the reg request's q
            int dot = q.indexOf('.');
            String s1 = text(q.substring(0, dot));
            String mac = q.substring(dot + 1, dot + 33);
            String rest = q.substring(dot + 33);
            String query = text(s1.substring(0, s1.indexOf('.')));
            Account a = accounts.get(digits(value(query, "m", false)));
            if (a == null || a.nonce == null || !rest.equals(s1 + a.nonce)
                    || !StringUtil.sign(query, StringUtil.deriveKey(a.password + "<REGISTER_KEY_SALT>")).equals(s1)
                    || !mac.equals(StringUtil.md5Hex(s1 + StringUtil.deriveKey(a.password + a.nonce)))) {
                return INCORRECT;
            }
            a.sid = a.nonce;
            a.nonce = null;
            a.session = hexToken();
            current = a;
            String plain = "s=" + a.session + "&t=" + hexToken() + "&cs=" + CURRENCY + "&v=" + SMS_VERSION;
            byte[] c = StringUtil.decrypt(plain.getBytes(StandardCharsets.UTF_8), StringUtil.deriveKey(a.password + a.sid));
            return "1|" + a.sid + "|ok|  " + Digest128.toHex(c) + "0000000000";
        }
        String query = text(q);
        if (api.equals("getBal.aspx") || api.equals("chngPwd.aspx")) {
            Account a = null;
            for (Account b : accounts.values()) {
                if (value(query, "s", false).equals(b.session)) {
                    a = b;
                }
            }
            if (a == null) {
                return EXPIRED;
            }
            if (api.equals("chngPwd.aspx")) {
                a.password = value(query, "p", false);
                return "1|" + a.sid + "|ok|  ";
            }
            return "1|" + a.sid + "|ok|  " + a.balance;
        }
        Account a = current;
        if (a == null) {
            return EXPIRED;
        }
        if (api.equals("sendMsg.aspx")) {
            if (a.balance < 1) {
                return "21|" + a.sid + "|Insufficient credits.|  ";
            }
            a.balance--;
            smsOut(digits(value(query, "d", false)), "From +" + a.number + ": " + value(query, "m", true));
            return "1|" + a.sid + "|ok|  " + a.balance + "|0";
        }
        if (api.equals("trfBal.aspx")) {
            Account to = accounts.get(digits(value(query, "fu", false)));
            int amount = Integer.parseInt(value(query, "a", false).trim());
            if (to == null || to == a) {
                return "21|" + a.sid + "|The recipient has no account.|  ";
            }
            if (amount <= 0 || amount > a.balance) {
                return "21|" + a.sid + "|Insufficient credits.|  ";
            }
            a.balance -= amount;
            to.balance += amount;
            smsOut(to.number, "+" + a.number + " has sent you " + amount + " credits.");
            return "1|" + a.sid + "|ok|  " + a.balance;
        }
        if (api.equals("inv.aspx")) {
            smsOut(digits(value(query, "fu", false)), "+" + a.number + " invites you to the SMS service.");
            return "1|" + a.sid + "|ok|  ";
        }
        return "19|x|Unknown request.|  ";
    }
}
