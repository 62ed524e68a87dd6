/*
 * Checks the user's subscription with one HTTP request and passes the reply to a chat listener.
 * `checkSubscription` marks the login manager's alert as shown and trims the shared auth token at
 * its first '@'. It then hashes `ProtocolConfig.userName` with `Digest128` and starts a request
 * that carries token, hash and build id. When the worker reports status, `onStatus` sends the
 * request. `onData` decodes the reply and hands it to `ChatListener.onMessage`.
 */
package unnamed;

import com.raltelin.MunduLite;

public final class SubscriptionChecker implements TransferListener {
    private RequestWorker connection;

    private ChatListener listener;

    public SubscriptionChecker(ChatListener chatListener) {
        this.listener = chatListener;
    }

    public final void checkSubscription() {
        MunduLite.m_controller.m_loginMgr.alertShown = true;
        // The trimmed token is written back to the shared static field, e.g. "abc@host" becomes
        // "abc" for every later reader too.
        if (ProtocolConfig.authToken.indexOf("@") != -1) {
            int indexOf = ProtocolConfig.authToken.indexOf("@");
            ProtocolConfig.authToken = ProtocolConfig.authToken.substring(0, indexOf);
        }
        byte[] passwordBytes = ProtocolConfig.userName.getBytes();
        Digest128 digest = new Digest128();
        digest.update(passwordBytes, 0, passwordBytes.length);

        // Digest128.finish fills this 16-byte buffer, which is then turned into hex text for PSWD.
        byte[] result = new byte[16];
        digest.finish(result, 0);
        String passwordHash = Digest128.toHex(result);
        connection = new RequestWorker(this, (byte) 1);
        String subscriptionCheckHttpUrl = new StringBuffer().append("/webapp/public_html/subscriptioncheck.php?MSIN=").append(ProtocolConfig.authToken).append("&PSWD=").append(passwordHash).append("&BLID=").append(MunduLite.m_controller.getAppProperty("Build_Id")).append("&PRID=1").toString();
        // The logged line stops just before &PSWD, so the hash is not printed.
        System.out.println(new StringBuffer().append(" req ").append(subscriptionCheckHttpUrl.substring(0, subscriptionCheckHttpUrl.indexOf("&PSWD="))).toString());
        connection.startRequest("subscription-check.example", 80, subscriptionCheckHttpUrl);
    }

    public final void onData(byte[] data, int requestId) {
        try {
            String string;
            try {
                string = new String(data);
                System.out.println(new StringBuffer().append("data ").append(string).toString());
            } catch (Exception e) {
                string = new String(data);
            }
            // An empty reply makes charAt(0) throw, and the Throwable catch then returns without
            // calling the listener.
            char charAt = string.charAt(0);
            System.out.println(new StringBuffer().append("temp value is :").append((int) charAt).toString());
            this.listener.onMessage(string);
        } catch (Throwable th) {
            return;
        }
    }

    public final void onEvent(byte event, int requestId) {
        System.out.println("onNetworkError Called 1111111");
        this.listener.showError(" No network available..");
    }

    /**
     * A bad response code is only logged, and the listener is not told.
     */
    public final void onError(int requestId, String error) {
        System.out.println("onBadResponseCodeRecd Called");
    }

    /**
     * The request is sent only once the worker reports status.
     */
    public final void onStatus(int requestId) {
        System.out.println("onConnect Called");
        this.connection.sendRequest();
    }

    public final void onDone() {
    }
}
