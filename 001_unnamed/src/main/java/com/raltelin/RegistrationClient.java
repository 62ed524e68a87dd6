/*
 * Registers a user and verifies a registration key over HTTP, passing each server reply to the
 * application's controller. The work is done through two request workers that share this object as
 * their listener. `register` or `verify` builds a query string and starts a worker. When the
 * worker reports status, `onStatus` tells that same worker to send its request. `onData` then
 * matches the reply to a worker by request id and hands it to the controller with the stored user
 * details. Any event or error callback removes the wait screen and shows one connection-failed
 * alert.
 */
package com.raltelin;

import unnamed.RequestWorker;
import unnamed.StringUtil;
import unnamed.TransferListener;
import unnamed.UiStrings;

public final class RegistrationClient implements TransferListener {
    /**
     * Worker for the register request; `onData` and `onStatus` compare incoming ids against it, so
     * a stale worker from an earlier call stays matched until it is replaced.
     */
    private RequestWorker registerConnection;
    private RequestWorker verifyConnection;
    /**
     * Set only by `register`, so a verification reply passes on the prefix from the last
     * registration, or null if none ran.
     */
    private String userPrefix;
    private String userName;
    private String requestUrl;
    private String nickname;

    public final void register(String userPrefix, String userName, String nickname) {
        try {
            this.userPrefix = userPrefix;
            this.userName = userName;
            this.nickname = nickname;
            // The nickname is encoded with StringUtil.encode while prefix and name are joined raw
            // into one uname value, e.g. prefix "ab" and name "cd" give uname=abcd.
            requestUrl = new StringBuffer().append("/?umsrequest_type=register&uname=").append(userPrefix).append(userName).append("&ums_user_nick=").append(StringUtil.encode(nickname)).append("&device_type=j2me").toString();
            registerConnection = new RequestWorker(this, (byte) 1);
            registerConnection.startRequest("http://registration.example", 8081, requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void verify(String userName, String registrationKey) {
        try {
            this.userName = userName;

            // When the controller's key field is not UiStrings.EMPTY and either its delivery
            // report or that key is null, the caller's registrationKey is ignored and
            // UiStrings.EMPTY is sent in its place.
            if (!MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported.equals(UiStrings.EMPTY) && (MunduLite.m_controller.deliveryReportForUserWhereSMSSendingNotSure == null || MunduLite.m_controller.keyForUserWhereSMSSendingNotSupported == null)) {
                requestUrl = new StringBuffer().append("/?umsrequest_type=verify&uname=").append(userName).append("&registration_key=").append(UiStrings.EMPTY).append("&mode=WebIM").toString();
            } else {
                requestUrl = new StringBuffer().append("/?umsrequest_type=verify&uname=").append(userName).append("&registration_key=").append(registrationKey).append("&mode=WebIM").toString();
            }
            verifyConnection = new RequestWorker(this, (byte) 1);
            verifyConnection.startRequest("http://registration.example", 8081, requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onData(byte[] response, int id) {
        // matched by the worker's own id, which startRequest sets before the worker thread starts
        if (registerConnection != null && id == registerConnection.getRequestId()) {
            // The wait screen is cleared before the controller handles the reply, so any screen
            // that reply opens is not covered by it.
            MunduLite.m_controller.removePleaseWait();
            MunduLite.m_controller.responseOfRegistration(userPrefix, userName, nickname, response);
            // The worker is closed only after the controller has consumed the response bytes.
            registerConnection.close();

        } else if (verifyConnection != null && id == verifyConnection.getRequestId()) {
            MunduLite.m_controller.removePleaseWait();
            MunduLite.m_controller.responseOfVerification(userPrefix, userName, response);
            verifyConnection.close();
        }
    }

    public final void onDone() {
    }

    /**
     * The worker reports status before sending, and only here is its request actually sent.
     */
    public final void onStatus(int id) {
        // matched by the worker's own id, as in onData
        if (registerConnection != null && id == registerConnection.getRequestId()) {
            registerConnection.sendRequest();
        } else if (verifyConnection != null && id == verifyConnection.getRequestId()) {
            verifyConnection.sendRequest();
        }
    }

    /**
     * Event and error paths give the same alert, and neither closes the worker.
     */
    public final void onEvent(byte event, int clientId) {
        MunduLite.m_controller.removePleaseWait();
        MunduLite.m_controller.showAlertOn_noNetwork((byte) 44, "Connection failed. Please check your network settings or try again later");
    }

    public final void onError(int id, String error) {
        MunduLite.m_controller.removePleaseWait();
        MunduLite.m_controller.showAlertOn_noNetwork((byte) 44, "Connection failed. Please check your network settings or try again later");
    }
}
