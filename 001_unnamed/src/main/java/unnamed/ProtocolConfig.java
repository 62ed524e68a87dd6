package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Static configuration holder: API URLs, server type, protocol identifiers and session state.
 */
public final class ProtocolConfig {

    /**
     * These URLs stay null until buildUrls runs, and buildUrls needs baseUrl and serverType to be
     * set first.
     */
    public static String balanceUrl;
    // Base address all API URLs are built from
    public static String baseUrl;
    public static String transferUrl;
    public static String subscribeUrl;
    public static String registerUrl;
    public static String contactsUrl;
    public static String createAccountUrl;
    public static String sendMessageUrl;
    public static String upgradeUrl;
    public static String changePasswordUrl;
    public static String inviteUrl;
    public static String forgotPasswordUrl;
    public static String buyCreditsUrl;

    // Server type: "S" or "L" selects the URL scheme in buildUrls()
    public static String serverType;

    // Protocol string identifiers
    public static final Object yahooProtocol    = "yah";
    public static final Object xmppProtocol     = "xmpp";
    public static final Object gtalkProtocol     = "jab";
    public static final Object msnProtocol     = "msn";
    public static final Object  aimProtocol       = "aim";
    public static final Object  umsProtocol      = "ums";

    // Display & build info
    public static final Font statusFont = Font.getFont(32, 0, 8);
    public static String defaultLabel     = UiStrings.EMPTY;
    public static String versionNumber;
    public static String buildNumber;

    // Auth/session state
    public static String sessionId = "";
    public static String sessionKey = "";
    public static String accountEmail;
    public static String userName;
    public static String userPassword;

    public static boolean debugMode       = false;

    public static String statusMessage = "";

    public static String aboutText = "";

    // Version display string built by buildVersionString()
    public static String versionLabel = "";

    public static String authToken = "";

    // Character table of the on-screen keyboard
    public static final char[] keyboardChars = new char[]{
        '1','2','3','4','5','6','7','8','9','0',
        'Q','W','E','R','T','Y','U','I','O','P',
        'A','S','D','F','G','H','J','K','L','\u2190','\u2191',
        'Z','X','C','V','B','N','M',
        '.',',','!','@','_',' ',' ',' ',' ','?','"'
    };

    private static int currentScreen_flag;

    public static boolean isFileConnectionSupported() {
    	// A non-null value means the optional file connection API is present on the device.
    	return (System.getProperty("microedition.io.file.FileConnection.version") != null);
    }

    public static boolean isSupportedProtocol(final Object obj) {
        // Returns false for msnProtocol and aimProtocol and true for anything else,
        // including unknown values. A null obj throws NullPointerException.
        return !obj.equals(msnProtocol) && !obj.equals(aimProtocol);
    }

    /** Returns short display name for a protocol object. */
    public static String protocolDisplayName(final Object o) {
        if (o.equals(gtalkProtocol)) {
            return "GTalk";
        }
        if (o.equals(yahooProtocol)) {
            return "Yahoo";
        }
        if (o.equals(msnProtocol)) {
            return "MSN";
        }
        if (o.equals(aimProtocol)) {
            return "AIM";
        }
        if (o.equals(xmppProtocol)) {
            return "Loop";
        }
        if (o.equals(umsProtocol)) {
            return "UM";
        }
        return UiStrings.EMPTY;
    }

    /** Reverse of protocolDisplayName: returns protocol object from display name string. */
    public static Object protocolFromName(final String s) {
        if (s.equals("GTalk")) {
            return gtalkProtocol;
        }
        if (s.equals("Yahoo")) {
            return yahooProtocol;
        }
        if (s.equals("MSN")) {
            return msnProtocol;
        }
        if (s.equals("AIM")) {
            return aimProtocol;
        }
        if (s.equals("Loop")) {
            return xmppProtocol;
        }
        if (s.equals("UM")) {
            return umsProtocol;
        }
        return UiStrings.EMPTY;
    }

    // -------------------------------------------------------------------------
    // Status helpers used across contact list screens
    // -------------------------------------------------------------------------

    /**
     * Converts a status string to an internal status code, or -1 if unknown.
     */
    public static byte parseStatusCode(final String s) {
        // The comparison is case-sensitive. The busy, away and invisible labels are lowercased
        // before comparing; online, offline and idle are compared as stored. A null s throws
        // NullPointerException.
        if (s.compareTo(UiStrings.ONLINE) == 0) {
            return 1;
        }
        if (s.compareTo(UiStrings.OFFLINE) == 0) {
            return 4;
        }
        if (s.compareTo(UiStrings.BUSY.toLowerCase()) == 0) {
            return 2;
        }
        if (s.compareTo(UiStrings.AWAY.toLowerCase()) == 0) {
            return 3;
        }
        if (s.compareTo(UiStrings.IDLE) == 0) {
            return 5;
        }
        if (s.compareTo(UiStrings.INVISIBLE.toLowerCase()) == 0) {
            return 13;
        }
        return -1;
    }

    /** Returns currentScreen_flag. */
    public static int getCurrentScreen() {
        return currentScreen_flag;
    }

    /** Sets currentScreen_flag. */
    public static void setCurrentScreen(final int currentScreen_flag) {
    	ProtocolConfig.currentScreen_flag = currentScreen_flag;
    }

    /** Builds versionLabel from versionNumber. */
    public static void buildVersionString() {
    	// The result is the label, then the version, then ")": version "1.2" gives VERSION_LABEL +
    	// "1.2)". A null versionNumber is appended as "null".
    	versionLabel = new StringBuffer().append(UiStrings.VERSION_LABEL).append(versionNumber).append(")").toString();
    }

    /** Constructs all API endpoint URLs from baseUrl + serverType. */
    public static void buildUrls() {
        // login URL (built but not stored)
        final StringBuffer sb = new StringBuffer();
        sb.append(baseUrl).append("/api/login.aspx?q=");

        // get balance
        balanceUrl = new StringBuffer().append(baseUrl).append("/api/getBal.aspx?q=").toString();

        // transfer balance
        transferUrl = new StringBuffer().append(baseUrl).append("/api/trfBal.aspx?q=").toString();

        // subscribe
        subscribeUrl = new StringBuffer().append(baseUrl).append("/api/sub.aspx?q=").toString();

        // register
        registerUrl = new StringBuffer().append(baseUrl).append("/api/reg.aspx?q=").toString();

        // create account
        createAccountUrl = new StringBuffer().append(baseUrl).append("/api/creg.aspx?q=").toString();

        // send message
        sendMessageUrl = new StringBuffer().append(baseUrl).append("/api/sendMsg.aspx?q=").toString();

        // check upgrade
        upgradeUrl = new StringBuffer().append(baseUrl).append("/api/chkUpg.aspx?v=").toString();

        // change password
        changePasswordUrl = new StringBuffer().append(baseUrl).append("/api/chngPwd.aspx?q=").toString();

        // invite
        inviteUrl = new StringBuffer().append(baseUrl).append("/api/inv.aspx?q=").toString();

        // add schedule (built but not stored)
        final StringBuffer sb2;
        (sb2 = new StringBuffer()).append(baseUrl).append("/api/addSchedule.aspx?q=");

        // WAP schedule (built but not stored)
        final StringBuffer sb3;
        (sb3 = new StringBuffer()).append(baseUrl).append("/api/wapSchedule.aspx?q=");

        // A null serverType throws NullPointerException. Any value other than "S" or "L" leaves
        // forgotPasswordUrl and buyCreditsUrl as they were, which is null on first use.
        if (serverType.equals("S")) {
            forgotPasswordUrl = new StringBuffer().append(baseUrl).append("/wap/frgtpwd.aspx?n=").toString();
            // EULA URL (built but not stored)
            final StringBuffer sb4;
            (sb4 = new StringBuffer()).append(baseUrl).append("/wap/eula.txt");
            // WAP scheduling (built but not stored)
            final StringBuffer sb5;
            (sb5 = new StringBuffer()).append(baseUrl).append("/wap/wapscheduling.aspx?s=");
            // buy credits
            buyCreditsUrl = new StringBuffer().append(baseUrl).append("/waplive/staticbuy.aspx?").toString();
            // buy page (built but not stored)
            final StringBuffer sb6;
            (sb6 = new StringBuffer()).append(baseUrl).append("/wap/buy.aspx?q=int");
        } else if (serverType.equals("L")) {
            // For "L" these two URLs are fixed and do not depend on baseUrl.
            forgotPasswordUrl = "http://m.portal.example/frgtpwd.aspx?n=";
            buyCreditsUrl = "http://m.portal.example/w/staticbuy.aspx?";
        }
    }
}
