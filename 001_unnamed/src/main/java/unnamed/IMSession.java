/*
 * Builds client requests as XML elements inside an IM_CLIENT envelope, sends them through
 * RequestWorker objects, and parses the server's XML replies into calls on the shared
 * MunduLite.m_controller. sendRequest turns a numeric request type and a separator-delimited
 * string into elements. Types 6 and 20 are held in m_temp until stop() sends them together; some
 * types open a fresh worker per request, and the rest go through the long-lived serverConnector.
 * onData walks the reply tags in order: it stores the session id, advances m_boxID and polls again
 * on each box tag, and routes errors, progress, roster, message and room tags. startPolling,
 * onEvent and onError keep the PollTimer loop alive.
 */
package unnamed;

import com.raltelin.MunduLite;
import com.raltelin.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Acts as both the state listener and the transfer listener for its own RequestWorker instances:
 * each worker is created with this as callback, so connection, data, error and network events all
 * come back into onStatus, onData, onError and onEvent. The shared fields below carry the session
 * between those callbacks. sendRequest, stop and onData are synchronized on this instance, so a
 * reply is never parsed while a request body is being built.
 */
public final class IMSession implements StateListener, TransferListener
{
    /**
     * Box sequence value sent in every poll request. It starts at "1", is replaced by the "next"
     * attribute of each box tag in onData, and is put back to "1" by resetBoxId and reset. onError
     * treats the value "1" as "no box received yet" when it decides how to handle a 502, 503 or
     * 504.
     */
    private String m_boxID;
    /**
     * Running poll timer, or null when polling is stopped. startPolling only creates one while
     * this is null; onEvent and onError call into it, so both need it set.
     */
    private PollTimer poller;
    /**
     * Long-lived worker created by initialiseSession for connection type 1. sendRequest uses it
     * for every type that does not open its own worker. onStatus compares its request id with the
     * connected id. onData ignores replies while it is null.
     */
    private RequestWorker serverConnector;
    /**
     * Second worker, created next to serverConnector but only started by startPolling; onEvent
     * closes and replaces it on each reconnect attempt.
     */
    private RequestWorker pollConnector;
    /**
     * True when a poll should be sent; start3 sends one only while this is set. onData sets it on
     * every non-empty reply and clears it when a box tag arrives, because the box handler already
     * sends the next poll itself.
     */
    private boolean m_pollPending;
    /**
     * Screen value read from ProtocolConfig in initialiseSession; only the value 1 makes new
     * workers there.
     */
    private int m_connectionType;
    /**
     * Session id taken from the im_server tag and sent as the cookie value on most requests. The
     * value "0" counts as "no session": box tags are not followed up and
     * ProtocolConfig.userPassword is not updated.
     */
    private String m_sessionID;
    /**
     * Pending MESSAGE and room-message elements from types 6 and 20, stored without the envelope;
     * stop() wraps, sends and empties it, and reset drops it.
     */
    private StringBuffer m_temp;
    /**
     * im attribute of the response tag being handled, passed to the error and progress calls; it
     * is set back to null after each response tag.
     */
    private String currentIm;
    /**
     * Number of poll restarts made by onEvent since the last reply that arrived on m_connectionID;
     * once it reaches 4, onEvent stops retrying and reports no network.
     */
    private int m_reconnectCounter;
    /**
     * Request id of the latest poll worker made by onEvent; data arriving with this id proves the
     * reconnect worked and resets m_reconnectCounter.
     */
    private int m_connectionID;
    /**
     * Shared across all sessions; starts at 1 in the static block, grows by one for each
     * message_ack tag that has a non-empty id, and is sent as the mid attribute of FILE requests.
     */
    private static int m_msg_ack_count;
    
    /**
     * A new session starts at box "1" with no workers, no session id and no pending poll.
     */
    public IMSession() {
        this.m_boxID = "1";
    }
    
    /**
     * Builds one request of the given type from s, where "Þ" separates records and "Ø" separates
     * the fields of a record; field positions are fixed per type, so a short record throws
     * ArrayIndexOutOfBoundsException. Looping types handle every piece the record split returns
     * except the last one, so callers end each record with the separator. After the switch, the
     * type picks the way the body is sent: a fresh worker, the shared serverConnector, or nothing
     * for the buffered types 6 and 20.
     */
    public final synchronized void sendRequest(final int type, final String s) {
        final StringBuffer sb;
        (sb = new StringBuffer(150)).append("<IM_CLIENT>");
        switch (type) {
            case 0: {
                // A poll carries only the current box id; the session is identified by the cookie
                // added when it is sent.
                sb.append("<REQUEST type=\"poll\" box=\"").append(this.m_boxID).append("\"").append(" />");
                break;
            }
            case 1: {
                // Login: one LOGIN element per record, so several services can be logged in with a
                // single request.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    // The field count picks the login form. More than four fields means fields[4]
                    // and fields[5] hold a server and port, and the login name gets the fixed
                    // domain suffix. With exactly four fields, the login is sent as given and no
                    // server attributes are added.
                    final int fieldCount = (fields = StringUtil.split(records[i], "Ø")).length;
                    System.out.println(new StringBuffer().append("length").append(fieldCount).toString());
                    // The password in fields[2] is replaced by its StringUtil.encode form before
                    // it is put into the attribute; the other login fields are inserted as they
                    // are.
                    fields[2] = StringUtil.encode(fields[2], true);
                    sb.append("<LOGIN im=\"").append(fields[0]).append("\"");
                    if (fieldCount > 4) {
                        sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    }
                    else {
                        sb.append(" login=\"").append(fields[1]).append("\"");
                    }
                    sb.append(" pass=\"").append(fields[2]).append("\"");
                    sb.append(" mode=\"");
                    // Only the exact string "false" gives visible mode; any other value, including
                    // "False" or an empty field, gives invisible.
                    if (fields[3].equals("false")) {
                        sb.append("visible");
                    }
                    else {
                        sb.append("invisible");
                    }
                    // Both branches close the mode attribute's quote; the long form also adds the
                    // server and port attributes before the fixed attributes that follow.
                    if (fieldCount > 4) {
                        sb.append("\"");
                        sb.append(" xmpp_server=\"").append(fields[4]).append("\"");
                        sb.append(" xmpp_port=\"").append(fields[5]).append("\"").append(" ");
                    }
                    else {
                        sb.append("\"").append(" ");
                    }
                    // The mechanism and the three timeouts are fixed. They are the same values
                    // that types 2, 3 and 4 send on their own.
                    sb.append("mech=\"plain").append("\"");
                    sb.append(" timeout=\"1440").append("\"");
                    sb.append(" poll_timeout=\"0.5").append("\"");
                    sb.append(" socket_timeout=\"6").append("\"").append(" />");
                    ++i;
                }
                break;
            }
            case 2: {
                // Types 2, 3 and 4 each send one fixed timeout value, apart from a login.
                sb.append("<TIMEOUT time=\"1440").append("\"").append(" />");
                break;
            }
            case 3: {
                sb.append("<POLL_TIMEOUT time=\"0.5").append("\"").append(" />");
                break;
            }
            case 4: {
                sb.append("<SOCKET_TIMEOUT time=\"6").append("\"").append(" />");
                break;
            }
            case 5: {
                final String[] fields;
                // Status change: fields are code, custom text and im, in that order; none of them
                // is encoded.
                sb.append("<STATUS code=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                sb.append(" custom=\"").append(fields[1]).append("\"");
                sb.append(" im=\"").append(fields[2]).append("\"");
                sb.append(" />");
                break;
            }
            case 6: {
                // chat messages are collected in m_temp and sent together later
                if (this.m_temp == null) {
                    // Created on first use and kept until reset, so messages from several calls
                    // pile up here until stop() sends them.
                    this.m_temp = new StringBuffer(100);
                }
                final String[] fields;
                // Only ProtocolConfig.xmppProtocol gets the fixed domain appended to the login;
                // other services send the login as given.
                this.m_temp.append("<MESSAGE im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    this.m_temp.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    this.m_temp.append(" login=\"").append(fields[1]).append("\"");
                }
                this.m_temp.append(" name=\"").append(fields[2]).append("\"").append(">");
                try {
                    // The text is turned into UTF-8 bytes and back into a String with the platform
                    // default charset, then wrapped in escaped font markup so it travels as the
                    // element's text rather than as child elements.
                    this.m_temp.append("&lt;font color=\"#000000\"&gt;").append(new String(fields[3].getBytes("UTF-8"))).append("&lt;/font&gt;");
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                this.m_temp.append("</MESSAGE>");
                break;
            }
            case 7: {
                // Logout, one element per record; for ProtocolConfig.umsProtocol the login gets
                // the fixed domain suffix, other services send it as given.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    if ((fields = StringUtil.split(records[i], "Ø"))[0].equals(ProtocolConfig.umsProtocol)) {
                        sb.append("<LOGOUT im=\"").append(fields[0]).append("\"").append(" login=\"").append(fields[1]).append("@chat.example").append("\"").append(" />");
                    }
                    else {
                        sb.append("<LOGOUT im=\"").append(fields[0]).append("\"").append(" login=\"").append(fields[1]).append("\"").append(" />");
                    }
                    ++i;
                }
                break;
            }
            case 8: {
                final String[] fields;
                // Friendship request with more than five fields: the long form also sends a
                // nickname and takes type from fields[5], and both login and name get the domain
                // suffix.
                if ((fields = StringUtil.split(s, "Ø")).length > 5) {
                    System.out.println("ADD_REQUEST_ACCEPT Inside if ");
                    sb.append("<FRIENDSHIP im=\"").append(fields[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" name=\"").append(fields[2]).append("@chat.example").append("\"");
                    sb.append(" nickname=\"").append(fields[3]).append("\"");
                    sb.append(" group=\"").append(fields[4]).append("\"");
                    sb.append(" type=\"").append(fields[5]).append("\"");
                    sb.append(" />");
                    // This break leaves the whole switch, so the five-field form below runs only
                    // when the split gave five or fewer fields.
                    break;
                }
                System.out.println("ADD_REQUEST_ACCEPT Inside ELSE ");
                sb.append("<FRIENDSHIP im=\"").append(fields[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    sb.append(" login=\"").append(fields[1]).append("\"");
                }
                sb.append(" name=\"").append(fields[2]).append("\"");
                sb.append(" group=\"").append(fields[3]).append("\"");
                sb.append(" type=\"").append(fields[4]).append("\"");
                sb.append(" />");
                break;
            }
            case 9: {
                final String[] fields;
                // Type 9 sends login, name, group and type from fields 1 to 4, with the domain
                // suffix on login and name for every protocol.
                sb.append("<FRIENDSHIP im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                sb.append(" name=\"").append(fields[2]).append("@chat.example").append("\"");
                sb.append(" group=\"").append(fields[3]).append("\"");
                sb.append(" type=\"").append(fields[4]).append("\"");
                sb.append(" />");
                break;
            }
            case 10: {
                // Unlike the other single-record types, the group request splits s on the record
                // separator "Þ", so its six fields must be separated by that character.
                final String[] fields = StringUtil.split(s, "Þ");
                sb.append("<GROUP im=\"").append(fields[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    sb.append(" login=\"").append(fields[1]).append("\"");
                }
                sb.append(" type=\"").append(fields[2]).append("\"");
                sb.append(" group=\"").append(fields[3]).append("\"");
                sb.append(" contact=\"").append(fields[4]).append("\"");
                sb.append(" newgroup=\"").append(fields[5]).append("\"");
                sb.append(" />");
                break;
            }
            case 11: {
                final String[] fields;
                // Type 11 always sends an empty group and takes type from fields[3].
                sb.append("<FRIENDSHIP im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                sb.append(" name=\"").append(fields[2]).append("@chat.example").append("\"");
                sb.append(" group=\"").append("").append("\"");
                sb.append(" type=\"").append(fields[3]).append("\"");
                sb.append(" />");
                break;
            }
            case 12: {
                final String[] fields = StringUtil.split(s, "Ø");
                // Nickname change for the buddy in fields[2]; only the XMPP login gets the domain
                // suffix.
                sb.append("<NICKNAME im=\"").append(fields[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    sb.append(" login=\"").append(fields[1]).append("\"");
                }
                sb.append(" name=\"").append(fields[2]).append("\"");
                sb.append(" nickname=\"").append(fields[3]).append("\"");
                sb.append(" />");
                break;
            }
            case 13: {
                // Phone list: each record becomes one PHONELIST element whose text is fields[3],
                // sent as it is.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<PHONELIST im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" type=\"").append(fields[2]).append("\"").append(">");
                    sb.append(fields[3]).append("</PHONELIST>");
                    ++i;
                }
                break;
            }
            case 14: {
                final String[] fields;
                // File request: the mid attribute is the current shared ack counter rather than a
                // field of s, and fields[6] becomes the element text.
                sb.append("<FILE im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                sb.append(" login=\"").append(fields[1]).append("\"");
                sb.append(" name=\"").append(fields[2]).append("\"");
                sb.append(" file_name=\"").append(fields[3]).append("\"");
                sb.append(" file_size=\"").append(fields[4]).append("\"");
                sb.append(" type=\"").append(fields[5]).append("\"");
                sb.append(" mid=\"").append(IMSession.m_msg_ack_count).append("\"").append(">");
                sb.append(fields[6]);
                sb.append("</FILE>");
                break;
            }
            case 15: {
                // Room requests from here on add the user's conference nickname, encoded, as
                // roomnick. Each debug line prints the whole envelope built so far, not just the
                // current record.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" operation=\"").append(fields[3]).append("\"");
                    sb.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"");
                    sb.append(" dname=\"").append(fields[4]).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Create Room Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 16: {
                // Each record here needs at least eight fields, because dname is read from
                // fields[7].
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" buddy=\"").append(fields[3]).append("@chat.example").append("\"");
                    sb.append(" message=\"").append(fields[4]).append("\"");
                    sb.append(" operation=\"").append(fields[5]).append("\"");
                    sb.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"");
                    sb.append(" dname=\"").append(fields[7]).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Create Room Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 17: {
                // Same layout as type 16 but without dname; the operation value in fields[5] tells
                // the server what to do with the room.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" buddy=\"").append(fields[3]).append("@chat.example").append("\"");
                    sb.append(" message=\"").append(fields[4]).append("\"");
                    sb.append(" operation=\"").append(fields[5]).append("\"");
                    sb.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Join Conf Invitation Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 18: {
                // Built the same way as type 17; the two differ only in the operation value the
                // caller puts in fields[5] and in the log label.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" buddy=\"").append(fields[3]).append("@chat.example").append("\"");
                    sb.append(" message=\"").append(fields[4]).append("\"");
                    sb.append(" operation=\"").append(fields[5]).append("\"");
                    sb.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Deny Conf Invitation Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 19: {
                final String[] records = StringUtil.split(s, "Þ");
                // Four-field room record: login, room name and operation, plus the conference
                // nickname.
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" operation=\"").append(fields[3]).append("\"");
                    sb.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Get Conf Buddies Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 20: {
                // Room messages are buffered like type 6 chat messages and sent by stop().
                if (this.m_temp == null) {
                    this.m_temp = new StringBuffer(100);
                }
                final String[] fields;
                this.m_temp.append("<ROOM im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    this.m_temp.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    this.m_temp.append(" login=\"").append(fields[1]).append("\"");
                }
                this.m_temp.append(" roomname=\"").append(fields[2]).append("\"");
                // The operation is fixed to "message" here instead of being taken from s.
                this.m_temp.append(" operation=\"").append("message").append("\"");
                this.m_temp.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"");
                try {
                    // The text sits inside an attribute value here, so the font markup escapes its
                    // quotes as well; the same charset round trip as for type 6 applies.
                    this.m_temp.append(" message=\"").append("&lt;font color=&quot;#000000&quot;&gt;").append(new String(fields[3].getBytes("UTF-8"))).append("&lt;/font&gt;").append("\"").append(">");
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                this.m_temp.append("</ROOM>");
                break;
            }
            case 21: {
                // Room record with a message in fields[3] and the operation in fields[4].
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" message=\"").append(fields[3]).append("\"");
                    sb.append(" operation=\"").append(fields[4]).append("\"");
                    sb.append(" roomnick=\"").append(StringUtil.encode(MunduLite.m_controller.getNicknameForConference(), true)).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Create Room Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 22: {
                // Room record with only room name and operation.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<ROOM im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                    sb.append(" roomname=\"").append(fields[2]).append("\"");
                    sb.append(" operation=\"").append(fields[3]).append("\"").append(">");
                    sb.append("</ROOM>");
                    System.out.println(new StringBuffer().append("Destroy Room Request ").append(sb.toString()).toString());
                    ++i;
                }
                break;
            }
            case 23: {
                final String[] fields;
                // Types 23 and 24 build the same element; both give login and name the domain
                // suffix whatever the protocol, so only the type value in fields[4] tells them
                // apart.
                sb.append("<FRIENDSHIP im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                sb.append(" name=\"").append(fields[2]).append("@chat.example").append("\"");
                sb.append(" group=\"").append(fields[3]).append("\"");
                sb.append(" type=\"").append(fields[4]).append("\"");
                sb.append(" />");
                break;
            }
            case 24: {
                final String[] fields;
                sb.append("<FRIENDSHIP im=\"").append((fields = StringUtil.split(s, "Ø"))[0]).append("\"");
                if (fields[0].equals(ProtocolConfig.xmppProtocol)) {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                else {
                    sb.append(" login=\"").append(fields[1]).append("@chat.example").append("\"");
                }
                sb.append(" name=\"").append(fields[2]).append("@chat.example").append("\"");
                sb.append(" group=\"").append(fields[3]).append("\"");
                sb.append(" type=\"").append(fields[4]).append("\"");
                sb.append(" />");
                break;
            }
            case 25: {
                System.out.println("Alex IN IM SESSION MESSAGE_ACK 1 : ");
                // One MESSAGE_ACK per record, echoing the mid the server sent with a message;
                // login and name are sent without a suffix.
                final String[] records = StringUtil.split(s, "Þ");
                int i = 0;
                while (i < records.length - 1) {
                    final String[] fields;
                    sb.append("<MESSAGE_ACK im=\"").append((fields = StringUtil.split(records[i], "Ø"))[0]).append("\"");
                    sb.append(" login=\"").append(fields[1]).append("\"");
                    sb.append(" name=\"").append(fields[2]).append("\"");
                    sb.append(" mid=\"").append(fields[3]).append("\"");
                    sb.append(" />");
                    ++i;
                }
                break;
            }
        }
        sb.append("</IM_CLIENT>");
        // Each poll opens its own worker to the fixed server on port 8081 and sends the session
        // cookie, so a poll never waits on the shared connector.
        if (type == 0) {
            final byte[] bytes = sb.toString().getBytes();
            final RequestWorker connector;
            (connector = new RequestWorker(this, (byte)1)).startRequest("http://im-server.example", 8081, null);
            connector.setHeader("Content-Length", Integer.toString(bytes.length));
            connector.setHeader("Cookie", new StringBuffer().append("SESSMUNDU=").append(this.m_sessionID).toString());
            System.out.println(new StringBuffer().append("BOX_PACKET SESSIONID ").append(this.m_sessionID).toString());
            connector.sendBody(bytes);
        }
        else if (type == 8 || type == 11 || type == 16 || type == 17 || type == 18 || type == 19 || type == 21 || type == 22) {
            final byte[] bytes = sb.toString().getBytes();
            final RequestWorker connector;
            (connector = new RequestWorker(this, (byte)1)).startRequest("http://im-server.example", 8081, null);
            connector.setHeader("Content-Length", Integer.toString(bytes.length));
            connector.setHeader("Cookie", new StringBuffer().append("SESSMUNDU=").append(this.m_sessionID).toString());
            System.out.println(new StringBuffer().append("ADD CONTACT REQUEST SESSIONID ").append(this.m_sessionID).toString());
            connector.sendBody(bytes);
        }
        else if (type == 13 || type == 15 || type == 9 || type == 23 || type == 24) {
            final byte[] bytes = sb.toString().getBytes();
            final RequestWorker connector;
            (connector = new RequestWorker(this, (byte)1)).startRequest("http://im-server.example", 8081, null);
            connector.setHeader("Content-Length", Integer.toString(bytes.length));
            connector.setHeader("Cookie", new StringBuffer().append("SESSMUNDU=").append(this.m_sessionID).toString());
            System.out.println(new StringBuffer().append("SENDING PHONE LIST SESSIONID ").append(this.m_sessionID).toString());
            connector.sendBody(bytes);
        }
        else if (type == 2 || type == 3 || type == 4 || type == 25) {
            final byte[] bytes = sb.toString().getBytes();
            final RequestWorker connector;
            (connector = new RequestWorker(this, (byte)1)).startRequest("http://im-server.example", 8081, null);
            connector.setHeader("Content-Length", Integer.toString(bytes.length));
            connector.setHeader("Cookie", new StringBuffer().append("SESSMUNDU=").append(this.m_sessionID).toString());
            connector.sendBody(bytes);
        }
        else if (type != 6 && type != 20) {
            final byte[] bytes = sb.toString().getBytes();
            // Only file and logout requests reset the length and cookie headers on the shared
            // worker. Their cookie is ProtocolConfig.userPassword, which onData sets to the latest
            // session id other than "0". Other types reuse whatever headers the worker already
            // holds.
            if (type == 14 || type == 7) {
                this.serverConnector.setHeader("Content-Length", Integer.toString(bytes.length));
                this.serverConnector.setHeader("Cookie", new StringBuffer().append("SESSMUNDU=").append(ProtocolConfig.userPassword).toString());
                System.out.println(new StringBuffer().append("SESSMUNDU=").append(this.m_sessionID).toString());
            }
            this.serverConnector.sendBody(bytes);
        }
        sb.delete(0, sb.length());
    }
    
    /**
     * Reads the connection type. For type 1 with no worker yet, it creates and starts
     * serverConnector and creates pollConnector, which startPolling starts later. Otherwise it
     * replays onStatus with the existing worker's id, so the login stanza is sent again on the
     * open connection. Any exception is only logged.
     */
    public final void initialiseSession() {
        System.out.println("Inside initialiseSession");
        this.m_connectionType = ProtocolConfig.getCurrentScreen();
        System.out.println(new StringBuffer().append("m_connectionType ").append(this.m_connectionType).append(" objIMServerConnector ").append(this.serverConnector).toString());
        try {
            if (this.serverConnector == null && this.m_connectionType == 1) {
                System.out.println("m_connectionType HTTP");
                this.serverConnector = new RequestWorker(this, (byte)1);
                this.serverConnector.startRequest("http://im-server.example", 8081, null);
                this.pollConnector = new RequestWorker(this, (byte)1);
            }
            else {
                this.onStatus(this.serverConnector.getRequestId());
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("exception in initialiseSession ").append(ex).toString());
        }
    }
    
    /**
     * Sends a poll only when one is pending, then clears the flag. onData calls it when a success
     * response carries poll_timeout="true"; sendRequest takes the instance lock, but this check
     * does not.
     */
    public final void start3() {
        System.out.println(new StringBuffer().append("pollEventFired called...").append(this.m_pollPending).toString());
        if (this.m_pollPending) {
            this.sendRequest(0, "");
            this.m_pollPending = false;
        }
    }
    
    /**
     * Sends every message buffered by types 6 and 20 as one request. The closing tag is added to
     * m_temp itself and the opening tag to sb, so two buffered chat messages go out as one
     * envelope holding two MESSAGE elements. m_temp is then emptied so the next batch starts
     * fresh.
     */
    public final synchronized void stop() {
        if (this.m_temp != null) {
            final StringBuffer sb = new StringBuffer(30);
            // Locks the buffer as well as this instance while it is read, sent and cleared.
            synchronized (this.m_temp) {
                if (this.m_temp.length() > 0) {
                    this.m_temp.append("</IM_CLIENT>");
                    sb.append("<IM_CLIENT>").append(this.m_temp.toString());
                    final byte[] bytes = sb.toString().getBytes();
                    final RequestWorker connector;
                    (connector = new RequestWorker(this, (byte)1)).startRequest("http://im-server.example", 8081, null);
                    connector.setHeader("Content-Length", Integer.toString(bytes.length));
                    connector.setHeader("Cookie", new StringBuffer().append("SESSMUNDU=").append(this.m_sessionID).toString());
                    connector.sendBody(bytes);
                    System.out.println(new StringBuffer().append("sendBufferedPackets ").append(sb.toString()).toString());
                    this.m_temp.delete(0, this.m_temp.length());
                }
            }
            sb.delete(0, sb.length());
        }
    }
    
    /**
     * Parses one server reply. Tags are handled in the order they appear until readNextTag returns
     * 0. Room-member data is gathered across tags in the local roomName, roomOwner and vector and
     * applied after the loop, as is the login-complete step. Any exception or error while parsing
     * ends the loop, so later tags in the same reply are lost.
     */
    @Override
    public final synchronized void onData(final byte[] array, final int connectionID) {
        System.out.println(new StringBuffer().append("p_connectionID ").append(connectionID).toString());
        boolean loginComplete = false;
        String roomName = null;
        String roomOwner = null;
        Vector vector = null;
        // Data on the poll worker made by onEvent shows the reconnect worked, so the retry budget
        // starts again at zero.
        if (this.m_connectionID == connectionID) {
            System.out.println("m_reconnectCounter reset to 0");
            this.m_reconnectCounter = 0;
        }
        // Nothing is parsed after stopListen or reset, or for an empty reply; the steps after the
        // loop then find their locals unset and do nothing.
        if (this.serverConnector != null && array.length > 0) {
            InputStream head = null;
            try {
                // Any reply marks a poll as due; the box handler below clears it again because it
                // sends the next poll itself.
                this.m_pollPending = true;
                if (array.length != 0) {
                    final XmlReader xmlParser = new XmlReader(head = new ByteArrayInputStream(array));
                    while (xmlParser.readNextTag() != 0) {
                        final String tagName;
                        if ((tagName = xmlParser.getTagName()).equals("im_server")) {
                            // The session id is stored even when it is "0", but only a non-"0"
                            // value is copied to ProtocolConfig.userPassword for the file and
                            // logout cookies.
                            if (xmlParser.getAttribute("session") != null) {
                                this.m_sessionID = xmlParser.getAttribute("session");
                                System.out.println(new StringBuffer().append("SESSION ID IS ---------------------").append(this.m_sessionID).toString());
                                if (this.m_sessionID != null && !this.m_sessionID.equals("0")) {
                                    ProtocolConfig.userPassword = this.m_sessionID;
                                }
                            }
                        }
                        else if (tagName.equals("box")) {
                            // A box tag moves m_boxID to its next value and sends the next poll
                            // with it at once, then resets the poll timer's timeout. With no
                            // session id, or with "0", the box id is not updated and no poll is
                            // sent.
                            this.m_pollPending = false;
                            System.out.println(new StringBuffer().append("-----------BOX------------- ").append(xmlParser.getAttribute("next")).toString());
                            final String nextBox = xmlParser.getAttribute("next");
                            if (this.m_sessionID != null) {
                                System.out.println(new StringBuffer().append(" m_sessionID.trim() ").append(this.m_sessionID.trim()).toString());
                                if (!"0".equals(this.m_sessionID.trim())) {
                                    this.m_boxID = nextBox;
                                    this.sendRequest(0, "");
                                    if (this.poller != null) {
                                        this.poller.resetTimeout();
                                    }
                                }
                                else {
                                    System.out.println("Inside Else IN BOXRECEIVED");
                                }
                            }
                        }
                        else if (tagName.equals("response")) {
                            // currentIm is set for this response only and cleared after it,
                            // whatever its type.
                            final String responseType = xmlParser.getAttribute("type");
                            this.currentIm = xmlParser.getAttribute("im");
                            if (responseType.equals("error")) {
                                final StringBuffer sb = new StringBuffer();
                                // Error codes map to a byte reason for removeService; the message
                                // is the protocol's display name, ": " and the tag body. Codes
                                // 107, 113, 122 and 127 share reason 18. Unlisted codes do
                                // nothing. A missing or non-numeric code throws, and the outer
                                // catch ends parsing of this reply.
                                switch (Integer.parseInt(xmlParser.getAttribute("code"))) {
                                    case 106: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)12, sb.toString());
                                        break;
                                    }
                                    case 108: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)10, sb.toString());
                                        break;
                                    }
                                    case 109: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)51, sb.toString());
                                        break;
                                    }
                                    case 110: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)52, sb.toString());
                                        break;
                                    }
                                    case 111: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)53, sb.toString());
                                        break;
                                    }
                                    case 112: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)54, sb.toString());
                                        break;
                                    }
                                    case 113: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)18, sb.toString());
                                        break;
                                    }
                                    case 114: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)55, sb.toString());
                                        break;
                                    }
                                    case 115: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)20, sb.toString());
                                        break;
                                    }
                                    case 116: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)56, sb.toString());
                                        break;
                                    }
                                    case 117: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)57, sb.toString());
                                        break;
                                    }
                                    case 118: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)58, sb.toString());
                                        break;
                                    }
                                    case 119: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)59, sb.toString());
                                        break;
                                    }
                                    case 120: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)60, sb.toString());
                                        break;
                                    }
                                    case 121: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)61, sb.toString());
                                        break;
                                    }
                                    case 122: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)18, sb.toString());
                                        break;
                                    }
                                    case 123: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)62, sb.toString());
                                        break;
                                    }
                                    case 124: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)63, sb.toString());
                                        break;
                                    }
                                    case 125: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)50, sb.toString());
                                        break;
                                    }
                                    case 126: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)64, sb.toString());
                                        break;
                                    }
                                    case 127: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)18, sb.toString());
                                        break;
                                    }
                                    case 107: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)18, sb.toString());
                                        break;
                                    }
                                    case 207: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)47, sb.toString());
                                        break;
                                    }
                                    case 208: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)48, sb.toString());
                                        break;
                                    }
                                    case 209: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)67, sb.toString());
                                        break;
                                    }
                                    case 210: {
                                        sb.append(ProtocolConfig.protocolDisplayName(this.currentIm)).append(":").append(" ").append(xmlParser.readUntilCloseTag());
                                        MunduLite.m_controller.removeService(this.currentIm, (byte)68, sb.toString());
                                        break;
                                    }
                                }
                                sb.delete(0, sb.length());
                            }
                            else if (responseType.equals("progress")) {
                                // The first progress response starts polling; later calls do
                                // nothing because the poller already exists. The body text is
                                // shown as the login status.
                                this.startPolling();
                                MunduLite.m_controller.setLoginStatus(this.currentIm, xmlParser.readUntilCloseTag());
                                final String code;
                                (code = xmlParser.getAttribute("code")).equals("101");
                                // Code 103 opens the contact screen. Code 104 (trimmed) marks
                                // login as complete, which triggers the room and phone-list steps
                                // after the loop, and replaces the status text with the saved
                                // status message.
                                if (code.equals("103")) {
                                    MunduLite.m_controller.displayContactUIScreen();
                                }
                                if ("104".equals(code.trim())) {
                                    loginComplete = true;
                                    MunduLite.m_controller.setLoginStatus(this.currentIm, PreferenceManager.getStatusMessage(this.currentIm));
                                }
                            }
                            else if (responseType.equals("success")) {
                                final String pollTimeout;
                                // A success response with poll_timeout="true" forces a poll
                                // straight away through start3.
                                if ((pollTimeout = xmlParser.getAttribute("poll_timeout")) != null && pollTimeout.equals("true")) {
                                    System.out.println(" poll_timeout received ");
                                    this.m_pollPending = true;
                                    this.start3();
                                }
                            }
                            this.currentIm = null;
                        }
                        else if (tagName.equals("buddies")) {
                            System.out.println("***************RECEIVED BUDDY LIST***************");
                            final String im = xmlParser.getAttribute("im");
                            System.out.println(new StringBuffer().append("***********t_imValue ").append(im).toString());
                            final String buddyList;
                            // An empty buddies body still tells the controller the roster arrived,
                            // passing the service node for that im; otherwise the nested buddy
                            // tags are parsed by processBuddyList.
                            if ((buddyList = xmlParser.readUntilCloseTag()) == null || buddyList.length() == 0) {
                                MunduLite.m_controller.rosterReceived(MunduLite.m_controller.getServiceNode(im));
                            }
                            else {
                                processBuddyList(buddyList, im);
                            }
                        }
                        else if (tagName.equals("message")) {
                            System.out.println("--------- message ---------------");
                            final String nickname;
                            // A message whose nickname starts with the user's own conference
                            // nickname is only logged. The nickname attribute is required; without
                            // it the call throws and parsing of the reply ends.
                            if ((nickname = xmlParser.getAttribute("nickname")).startsWith(MunduLite.m_controller.getNicknameForConference())) {
                                System.out.println(new StringBuffer().append("ONRECEIVE IN IMSESSION CONF_MESSAGE NICKNAME").append(nickname).toString());
                            }
                            else {
                                // The body is normalized, then decoded, then stripped of HTML, in
                                // that order, before it is shown.
                                final String text = StringUtil.stripHtml(StringUtil.decode(StringUtil.normalize(xmlParser.readUntilCloseTag())));
                                final String im = xmlParser.getAttribute("im");
                                String name = xmlParser.getAttribute("name");
                                final String mid = xmlParser.getAttribute("mid");
                                // An acknowledgement is requested when either name or mid is
                                // non-empty; both values are passed to the controller as they
                                // came.
                                if ((name != null && !name.equals("")) || (mid != null && !mid.equals(""))) {
                                    MunduLite.m_controller.makeMessageAckStanza(name, mid);
                                }
                                // For ProtocolConfig.aimProtocol the sender name goes through
                                // StringUtil.formatName before display.
                                if (im.equals(ProtocolConfig.aimProtocol)) {
                                    name = StringUtil.formatName(name);
                                }
                                MunduLite.m_controller.IMReceived(im, name, text, nickname);
                            }
                        }
                        else if (tagName.equals("update")) {
                            final String name = xmlParser.getAttribute("name");
                            final String nickname = xmlParser.getAttribute("nickname");
                            // Group and custom text are stripped of HTML; the other attributes,
                            // including status and blocked, go to the controller as they are.
                            final String group = StringUtil.stripHtml(xmlParser.getAttribute("group"));
                            final String custom = StringUtil.stripHtml(xmlParser.getAttribute("custom"));
                            MunduLite.m_controller.receivedUpdate(xmlParser.getAttribute("im"), name, nickname, group, xmlParser.getAttribute("status"), custom, xmlParser.getAttribute("blocked"));
                        }
                        else if (tagName.equals("logout")) {
                            System.out.println(" logout received ");
                            final String timeout;
                            // Only timeout="true" counts as a server-side logout; any other or
                            // missing value is handled as a normal logout.
                            if ((timeout = xmlParser.getAttribute("timeout")) != null && "true".equals(timeout)) {
                                MunduLite.m_controller.logoutRecvdFromServer();
                            }
                            else {
                                MunduLite.m_controller.logoutSuccessful();
                            }
                        }
                        else if (tagName.equals("login_form")) {
                            // A login form in the reply means the server dropped the session, so
                            // the user is told to log in again with error reason 24.
                            MunduLite.m_controller.onError((byte)24, "You have been disconnected from services. Please login again ");
                        }
                        else if (tagName.equals("buddyapprove")) {
                            final String im = xmlParser.getAttribute("im");
                            final String fullName = xmlParser.getAttribute("name");
                            // The sender name is cut at the fixed domain suffix; a name without
                            // that suffix makes substring throw and ends parsing of the reply.
                            final String name = fullName.substring(0, fullName.indexOf("@chat.example"));
                            final String nickname = xmlParser.getAttribute("nickname");
                            final String approveType;
                            // Only "confirm" and "deny" are acted on; other approval types are
                            // ignored.
                            if ((approveType = xmlParser.getAttribute("type")).equals("confirm")) {
                                MunduLite.m_controller.onReceiveAddRequest(im, name, nickname);
                            }
                            else if (approveType.equals("deny")) {
                                MunduLite.m_controller.onDenyAddRequest(im, name);
                            }
                        }
                        else if (tagName.equals("move_contact")) {
                            System.out.println("move contact error received");
                            MunduLite.m_controller.onMoveContactError(xmlParser.getAttribute("im"), xmlParser.getAttribute("name"), xmlParser.getAttribute("old_group"), xmlParser.getAttribute("new_group"));
                        }
                        else if (tagName.equals("phonelist")) {
                            // The phone list body is passed to the controller unparsed.
                            MunduLite.m_controller.onReceiveRegisteredPhnLst(xmlParser.readUntilCloseTag());
                        }
                        else if (tagName.equals("file")) {
                            System.out.println("--------- file ---------------");
                            // A notification means the upload has finished. The body is the file's
                            // URL, which is passed on with name, file name and size so a
                            // file-transfer stanza can be sent to the buddy.
                            if (xmlParser.getAttribute("type").equals("notification")) {
                                MunduLite.m_controller.ftsession.finishUpload();
                                final String url = xmlParser.readUntilCloseTag();
                                MunduLite.m_controller.makeFileTransferStanzaForSendingURL(xmlParser.getAttribute("name"), xmlParser.getAttribute("filename"), xmlParser.getAttribute("file_size"), url);
                            }
                            else {
                                final String decoded;
                                System.out.println(new StringBuffer().append("t_txtMsg: ").append(decoded = StringUtil.decode(StringUtil.normalize(xmlParser.readUntilCloseTag()))).toString());
                                final String text = StringUtil.stripHtml(decoded);
                                final String im = xmlParser.getAttribute("im");
                                String name = xmlParser.getAttribute("name");
                                final String nickname = xmlParser.getAttribute("nickname");
                                final String roomNick = xmlParser.getAttribute("roomnick");
                                final String mid = xmlParser.getAttribute("mid");
                                if (im.equals(ProtocolConfig.aimProtocol)) {
                                    name = StringUtil.formatName(name);
                                }
                                // A file message is shown and acknowledged unless its roomnick
                                // equals the user's own conference nickname; a missing or empty
                                // roomnick counts as someone else.
                                if (roomNick == null || roomNick.equals("") || !roomNick.equals(MunduLite.m_controller.getNicknameForConference())) {
                                    if ((name != null && !name.equals("")) || (mid != null && !mid.equals(""))) {
                                        MunduLite.m_controller.makeMessageAckStanza(name, mid);
                                    }
                                    MunduLite.m_controller.IMReceived(im, name, text, nickname);
                                }
                            }
                        }
                        else if (tagName.equals("rooms")) {
                            System.out.println("SAM IN IM SESSION ON RECEIVE ROOMS ");
                        }
                        else if (tagName.equals("room")) {
                            final String roomType = xmlParser.getAttribute("type");
                            roomName = xmlParser.getAttribute("roomname");
                            xmlParser.getAttribute("operation");
                            final String displayName = xmlParser.getAttribute("dname");
                            // A room with no type is a room-list entry. A non-empty dname is
                            // joined to the room name with ":", so "r1" and "Team" give "r1:Team",
                            // and the room is registered with an empty member. dname must be
                            // present here.
                            if (roomType == null) {
                                if (!displayName.equals("")) {
                                    roomName = new StringBuffer().append(roomName).append(":").append(displayName).toString();
                                }
                                MunduLite.m_controller.addConfRoomToHashtable(roomName, UiStrings.EMPTY);
                            }
                            else {
                                try {
                                    final Vector<String> alertData = new Vector<String>();
                                    final String type = xmlParser.getAttribute("type");
                                    final String roomJid = xmlParser.getAttribute("roomname");
                                    String roomPrefix = null;
                                    if (type != null) {
                                        if (type.equals("created")) {
                                            System.out.println("------------type = success------------------- ");
                                            // The room prefix is the part before "@"; with no "@"
                                            // it stays null and null is passed to addConfRoom.
                                            if (roomJid.indexOf("@") != -1) {
                                                roomPrefix = roomJid.substring(0, roomJid.indexOf("@"));
                                            }
                                            final String roomDisplayName = xmlParser.getAttribute("dname");
                                            MunduLite.m_controller.addConfRoom(roomPrefix);
                                            MunduLite.m_controller.m_contactsIMMgr.contactListScreen.addRoomToGroup(roomJid, roomDisplayName);
                                            // After a room is created, it is added to the contact
                                            // list group and the pending conference invitations
                                            // are sent.
                                            MunduLite.m_controller.sendConfInviteRequest();
                                        }
                                        else if (type.equals("create_fail")) {
                                            System.out.println("------------type = create_fail------------------- ");
                                            System.out.println("Error creating conf room !!!");
                                            MunduLite.m_controller.displayConferenceAlert((byte)92, xmlParser.getAttribute("message"), null);
                                        }
                                        else if (type.equals("invited")) {
                                            System.out.println("You are invited for conf!!!");
                                            final String invitor = xmlParser.getAttribute("invitor");
                                            xmlParser.readUntilCloseTag();
                                            final String roomDisplayName = xmlParser.getAttribute("dname");
                                            alertData.addElement(roomJid);
                                            alertData.addElement(invitor);
                                            alertData.addElement(roomDisplayName);
                                            String buddyName;
                                            final TreeNode favoriteNode;
                                            // The invitor is looked up among favourites by the
                                            // part before "@". A favourite's text is cut at its
                                            // last space, so "Ann Lee" becomes "Ann Lee" cut to
                                            // "Ann"; a text with no space is used whole. Without a
                                            // favourite the bare id is shown.
                                            if ((favoriteNode = MunduLite.m_controller.getFavoritesBuddyNode(ProtocolConfig.umsProtocol, invitor.substring(0, invitor.indexOf("@")))) != null) {
                                                final FormItem buddyNode = (FormItem)favoriteNode;
                                                if ((buddyName = favoriteNode.text).indexOf(" ") != -1) {
                                                    buddyName = buddyName.substring(0, buddyName.lastIndexOf(' '));
                                                }
                                            }
                                            else {
                                                buddyName = invitor.substring(0, invitor.indexOf("@"));
                                            }
                                            MunduLite.m_controller.displayConferenceAlert((byte)87, new StringBuffer().append(buddyName).append(" has invited you for a conference.").toString(), alertData);
                                        }
                                        else if (type.equals("joined")) {
                                            final String buddy = xmlParser.getAttribute("buddy");
                                            System.out.println(new StringBuffer().append("SAM IN IM SESSION onReceiveConfRoomResponse() : ").append(buddy).toString());
                                            System.out.println(new StringBuffer().append("SAM IN IM SESSION onReceiveConfRoomResponse() : ").append(roomJid).toString());
                                            MunduLite.m_controller.addConfRoomToHashtable(roomJid, buddy);
                                            String buddyName;
                                            final TreeNode favoriteNode;
                                            if ((favoriteNode = MunduLite.m_controller.getFavoritesBuddyNode(ProtocolConfig.umsProtocol, buddy.substring(0, buddy.indexOf("@")))) != null) {
                                                final FormItem buddyNode = (FormItem)favoriteNode;
                                                if ((buddyName = favoriteNode.text).indexOf(" ") != -1) {
                                                    buddyName = buddyName.substring(0, buddyName.lastIndexOf(' '));
                                                }
                                            }
                                            else {
                                                buddyName = buddy.substring(0, buddy.indexOf("@"));
                                            }
                                            // The room title is the room id up to its last "-":
                                            // for "team-42@host" the last "-" is at index 4, so
                                            // "team" is shown.
                                            MunduLite.m_controller.displayConferenceAlert((byte)102, new StringBuffer().append(buddyName).append(" has joined room ").append(roomJid.substring(0, roomJid.lastIndexOf('-'))).toString(), alertData);
                                        }
                                        else if (type.equals("denied")) {
                                            System.out.println("Buddy denied conf invitation!!!");
                                            final String buddy;
                                            // Both the buddy and room ids are cut at "@" first;
                                            // the room title shown is then cut again at its last
                                            // "-".
                                            final String buddyId = (buddy = xmlParser.getAttribute("buddy")).substring(0, buddy.indexOf("@"));
                                            final String roomId = roomJid.substring(0, roomJid.indexOf("@"));
                                            xmlParser.readUntilCloseTag();
                                            String buddyName;
                                            final TreeNode favoriteNode;
                                            if ((favoriteNode = MunduLite.m_controller.getFavoritesBuddyNode(ProtocolConfig.umsProtocol, buddyId)) != null) {
                                                final FormItem buddyNode = (FormItem)favoriteNode;
                                                if ((buddyName = favoriteNode.text).indexOf(" ") != -1) {
                                                    buddyName = buddyName.substring(0, buddyName.lastIndexOf(' '));
                                                }
                                            }
                                            else {
                                                buddyName = buddyId;
                                            }
                                            MunduLite.m_controller.displayConferenceAlert((byte)88, new StringBuffer().append(buddyName).append(" has denied your conference invitation for room ").append(roomId.substring(0, roomId.lastIndexOf('-'))).toString(), null);
                                        }
                                        else if (type.equals("leave")) {
                                            System.out.println(new StringBuffer().append("Buddy leave the room!!! ").append(roomJid).toString());
                                            // The body is read and logged only; the alert carries
                                            // just the room id in a one-element vector.
                                            final String body = xmlParser.readUntilCloseTag();
                                            System.out.println(new StringBuffer().append("Buddy leave the room!!! ").append(body).toString());
                                            final Vector<String> rooms;
                                            (rooms = new Vector<String>()).addElement(roomJid);
                                            final String roomTitle = roomJid.substring(0, roomJid.lastIndexOf('-'));
                                            MunduLite.m_controller.displayConferenceAlert((byte)95, new StringBuffer().append("You have left the room ").append(roomTitle).toString(), rooms);
                                        }
                                        else if (type.equals("left")) {
                                            // Another member left: the name shown is worked out
                                            // the same way as for invitations, and the alert
                                            // carries the room id.
                                            final String buddy = xmlParser.getAttribute("buddy");
                                            final String body = xmlParser.readUntilCloseTag();
                                            xmlParser.getAttribute("roomNick");
                                            System.out.println(new StringBuffer().append("Buddy leave the room!!! ").append(body).toString());
                                            final Vector<String> rooms;
                                            (rooms = new Vector<String>()).addElement(roomJid);
                                            String buddyName;
                                            final TreeNode favoriteNode;
                                            if ((favoriteNode = MunduLite.m_controller.getFavoritesBuddyNode(ProtocolConfig.umsProtocol, buddy.substring(0, buddy.indexOf("@")))) != null) {
                                                final FormItem buddyNode = (FormItem)favoriteNode;
                                                if ((buddyName = favoriteNode.text).indexOf(" ") != -1) {
                                                    buddyName = buddyName.substring(0, buddyName.lastIndexOf(' '));
                                                }
                                            }
                                            else {
                                                buddyName = buddy.substring(0, buddy.indexOf("@"));
                                            }
                                            MunduLite.m_controller.displayConferenceAlert((byte)100, new StringBuffer().append(buddyName).append(" has left room ").append(roomJid.substring(0, roomJid.lastIndexOf('-'))).toString(), rooms);
                                        }
                                        else if (type.equals("destroy_fail")) {
                                            // The server's own body text is shown as the alert
                                            // message when destroying a room fails.
                                            final String body = xmlParser.readUntilCloseTag();
                                            System.out.println(new StringBuffer().append(" roomname ").append(roomJid).append(" room destroy_fail !!! ").append(body).toString());
                                            final Vector<String> rooms;
                                            (rooms = new Vector<String>()).addElement(roomJid);
                                            MunduLite.m_controller.displayConferenceAlert((byte)98, body, rooms);
                                        }
                                        else if (type.equals("destroy_success")) {
                                            // nothing to do; the "destroyed" notification follows
                                        }
                                        else if (type.equals("destroyed")) {
                                            // A destroyed room is reported with its title cut at
                                            // the last "-", and the room id is passed so the
                                            // controller can drop it.
                                            final String body = xmlParser.readUntilCloseTag();
                                            System.out.println(new StringBuffer().append(" roomname ").append(roomJid).append(" room destroy_success!!! ").append(body).toString());
                                            final Vector<String> rooms;
                                            (rooms = new Vector<String>()).addElement(roomJid);
                                            MunduLite.m_controller.displayConferenceAlert((byte)99, new StringBuffer().append("Room ").append(roomJid.substring(0, roomJid.lastIndexOf('-'))).append(" no longer exist").toString(), rooms);
                                        }
                                        else if (type.equals("message")) {
                                            final String roomNick;
                                            // Room messages from the user's own room nickname are
                                            // only logged; others are shown with the room id in
                                            // place of a sender name.
                                            if ((roomNick = xmlParser.getAttribute("roomnick")).startsWith(MunduLite.m_controller.getNicknameForConference())) {
                                                System.out.println(new StringBuffer().append("ONRECEIVE IN IMSESSION CONF_MESSAGE NICKNAME").append(roomNick).toString());
                                            }
                                            else {
                                                final String text = StringUtil.stripHtml(StringUtil.decode(StringUtil.normalize(xmlParser.readUntilCloseTag())));
                                                final String im = xmlParser.getAttribute("im");
                                                MunduLite.m_controller.IMReceived(im, roomJid, text, roomNick);
                                            }
                                        }
                                        else if (type.equals("join_fail")) {
                                            final String im = xmlParser.getAttribute("im");
                                            final FormItem confBuddyNode;
                                            // If the room already has a conference node for this
                                            // im, the room is removed from the contact group
                                            // before the failure alert is shown.
                                            if ((confBuddyNode = MunduLite.m_controller.getConfBuddyNode(im, roomJid)) != null) {
                                                System.out.println("------------room exist in Group Node--------------");
                                                MunduLite.m_controller.m_contactsIMMgr.contactListScreen.removeRoomFromGroup(roomJid);
                                            }
                                            final String body = xmlParser.readUntilCloseTag();
                                            MunduLite.m_controller.displayConferenceAlert((byte)101, body, null);
                                        }
                                    }
                                }
                                catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // The room name is cleared after every room tag, so member data is
                            // applied only if a room_mem tag comes after the last room tag in the
                            // reply.
                            roomName = null;
                        }
                        else if (tagName.equals("room_mem")) {
                            // A new room_mem replaces the room and owner, but the member vector is
                            // not cleared, so members from all member tags in the reply end up in
                            // one list.
                            if (roomName != null) {
                                roomName = null;
                            }
                            if (roomOwner != null) {
                                roomOwner = null;
                            }
                            roomName = xmlParser.getAttribute("roomname");
                            roomOwner = xmlParser.getAttribute("owner");
                            System.out.println(new StringBuffer().append("room_mem owner value ").append(roomOwner).toString());
                        }
                        else if (tagName.equals("member")) {
                            final String memberId = xmlParser.getAttribute("id");
                            if (vector == null) {
                                vector = new Vector();
                            }
                            vector.addElement(memberId);
                        }
                        else if (tagName.equals("room_update")) {
                            final String updatedRoom = xmlParser.getAttribute("roomname");
                            final String status;
                            // The status attribute is required; an offline room is only logged,
                            // and other statuses are ignored.
                            if ((status = xmlParser.getAttribute("status")).equals("offline")) {
                                System.out.println(new StringBuffer().append("ALEX IN ONRECIEVE  IMSESSION 969 room_update ").append(updatedRoom).append(" ").append(status).toString());
                            }
                        }
                        else if (tagName.equals("message_ack")) {
                            xmlParser.getAttribute("login");
                            xmlParser.getAttribute("name");
                            final String ackId;
                            // Each acknowledgement with a non-empty id advances the shared counter
                            // that the next FILE request sends as its mid.
                            if ((ackId = xmlParser.getAttribute("id")) != null && !ackId.equals("")) {
                                ++IMSession.m_msg_ack_count;
                                System.out.println(new StringBuffer().append("Alex In Onreceive IMSESSION 1048 Message_Ack ").append(IMSession.m_msg_ack_count).toString());
                            }
                        }
                    }
                }
            }
            catch (Throwable t) {
                // Running out of memory disconnects the user through the controller; any other
                // error or exception is only logged. Either way the remaining tags of this reply
                // are dropped.
                if (t instanceof OutOfMemoryError) {
                    MunduLite.m_controller.on_OutofMemorry_Error((byte)27, "You have been disconnected from services due to insufficient memory. Please relaunch application ");
                }
                else {
                    System.out.println(new StringBuffer().append("------------- onReceive error -------------- ").append(t).toString());
                    t.printStackTrace();
                }
            }
            // The input stream is closed whether or not parsing succeeded, and a failure to close
            // is only logged.
            try {
                if (head != null) {
                    head.close();
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // These run once, after the whole reply has been parsed, so the rooms and phone list are
        // requested only after every tag of the login reply has been handled.
        if (loginComplete) {
            MunduLite.m_controller.addAllRoomsToGroupNode();
            MunduLite.m_controller.setPhoneListRequest();
        }
        // The member list is sent only when a room, an owner and at least one member were all seen
        // in this reply.
        if (vector != null && roomName != null && roomOwner != null) {
            MunduLite.m_controller.setBuddiesInConf(roomName, vector, roomOwner);
        }
    }
    
    /**
     * Parses the buddy tags nested in a buddies body, where o is the im value used for node lookup
     * and creation. Each buddy id is the name up to "@", or the whole name. Subscription "both"
     * makes the buddy a favourite, creating and storing a node if none exists. "none" or "to"
     * marks a pending request, and any other value only updates an existing node's status. Any
     * exception is logged and ends the rest of the list.
     */
    private static void processBuddyList(final String s, final Object o) {
        try {
            final ByteArrayInputStream head = new ByteArrayInputStream(s.getBytes());
            final XmlReader xmlParser = new XmlReader(head);
            while (xmlParser.readNextTag() != 0) {
                StringUtil.stripHtml(StringUtil.normalize(xmlParser.getAttribute("group")));
                final String name = xmlParser.getAttribute("name");
                String nickname;
                // A nickname that is blank after normalizing falls back to the full name; a
                // missing nickname stays null, so no display text is set later.
                if ((nickname = xmlParser.getAttribute("nickname")) != null && (nickname = StringUtil.normalize(nickname)).equals("")) {
                    nickname = name;
                }
                final String status = xmlParser.getAttribute("status");
                final String buddyId;
                if (name.indexOf("@") != -1) {
                    buddyId = name.substring(0, name.indexOf("@"));
                }
                else {
                    buddyId = name;
                }
                final String subscription = xmlParser.getAttribute("subscription");
                final FormItem buddyNode = MunduLite.m_controller.getBuddyNode(o, buddyId);
                // The subscription attribute is required; without it the comparison throws and the
                // remaining buddies are skipped.
                if (subscription.equals("both")) {
                    if (buddyNode != null) {
                        MunduLite.m_controller.m_contactsIMMgr.contactListScreen.addFavorite(buddyNode);
                        buddyNode.setStatusCode(ProtocolConfig.parseStatusCode(status));
                        // The custom text is set as the hint only for buddies who are not offline,
                        // so an offline buddy keeps the hint it had before.
                        if (!status.equals("offline")) {
                            buddyNode.setHint(xmlParser.getAttribute("custom"));
                        }
                    }
                    else {
                        // A new node uses the bare id with node type 11. With a nickname, its
                        // display text is nickname, UiStrings.SPACE and id, such as "Ann" and
                        // "ann1" giving "Ann ann1". The node is then added to favourites, written
                        // to PIM and added to the contacts.
                        final FormItem newBuddyNode = new FormItem(buddyId, o, (byte)11);
                        if (nickname != null && !nickname.equals(UiStrings.EMPTY)) {
                            newBuddyNode.setDisplayText(new StringBuffer().append(nickname).append(UiStrings.SPACE).append(buddyId).toString());
                        }
                        MunduLite.m_controller.m_contactsIMMgr.contactListScreen.addFavorite(newBuddyNode);
                        ContactListScreen.writeToPIM(newBuddyNode);
                        MunduLite.m_controller.m_contactsIMMgr.contactListScreen.addContact(newBuddyNode);
                    }
                }
                else if (subscription.equals("none") || subscription.equals("to")) {
                    MunduLite.m_controller.setRequestedBuddy(buddyId);
                }
                else if (buddyNode != null) {
                    buddyNode.setStatusCode(ProtocolConfig.parseStatusCode(status));
                    if (!status.equals("offline")) {
                        buddyNode.setHint(xmlParser.getAttribute("custom"));
                    }
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("registeredUMBuddyListReceived error").append(ex).toString());
        }
    }
    
    /**
     * Stops the poll timer and drops it, so a later startPolling can create a new one.
     */
    public final void stopPolling() {
        System.out.println("stopPolling called..........");
        if (this.poller != null) {
            this.poller.stop();
        }
        this.poller = null;
        System.out.println("stopPolling called done..........");
    }
    
    /**
     * Closes and drops both workers. onData then ignores any replies and startPolling has no
     * worker to start, until initialiseSession creates new ones.
     */
    public final void stopListen() {
        System.out.println("stopListen called..........");
        if (this.serverConnector != null) {
            this.serverConnector.close();
            this.serverConnector = null;
        }
        if (this.pollConnector != null) {
            this.pollConnector.close();
            this.pollConnector = null;
        }
        System.out.println("stopListen called done..........");
    }
    
    /**
     * Makes the next poll start the box sequence again from "1".
     */
    public final void resetBoxId() {
        this.m_boxID = "1";
    }
    
    /**
     * Clears the session id. Until a new im_server tag sets it, box tags are not followed up and
     * cookies carry the text "null", because appending a null String does that.
     */
    public final void resetCookie() {
        try {
            this.m_sessionID = null;
            System.out.println(new StringBuffer().append("RESET COOKIE CALLED------------------------->").append(this.m_sessionID).toString());
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("IMSession Exception in resetCookie ").append(ex.getMessage()).toString());
        }
    }
    
    /**
     * Returns the session to its start state. Buffered messages are discarded, the poll worker is
     * closed, and the server worker and poller references are dropped, so initialiseSession will
     * build new workers.
     */
    public final void reset() {
        this.m_reconnectCounter = 0;
        this.m_temp = null;
        this.serverConnector = null;
        if (this.pollConnector != null) {
            this.pollConnector.close();
            this.pollConnector = null;
        }
        this.m_boxID = "1";
        this.poller = null;
    }
    
    /**
     * Called when a worker connects. Only the shared server worker counts: it gets the Host
     * header, and the controller is asked to send the login stanza. serverConnector must be set
     * when this is called.
     */
    @Override
    public final void onStatus(final int n) {
        System.out.println(new StringBuffer().append("onConnect ").append(n).toString());
        System.out.println(new StringBuffer().append("objIMServerConnector.getConnectionID() ").append(this.serverConnector.getRequestId()).toString());
        if (this.serverConnector.getRequestId() == n) {
            System.out.println("imserver id in onConnect()");
            this.serverConnector.setHeader("Host", "im-server.example:8081");
            MunduLite.m_controller.sendLoginStanza();
        }
    }
    
    /**
     * Sorts HTTP error codes by their first digit. 3xx and 4xx are reported as error 20. 502, 503
     * and 504 are reported too if no box has been received yet (box id still "1"). Any other 5xx,
     * for example a 503 after the first box, marks a poll as due and expires the poller so polling
     * is retried. Other codes are only logged.
     */
    @Override
    public final void onError(final int n, final String s) {
        System.out.println(new StringBuffer().append("BAD response code recd .... ").append(n).append(" p_respMsg = ").append(s).toString());
        final String value;
        if ((value = Integer.toString(n)).startsWith("3") || value.startsWith("4")) {
            MunduLite.m_controller.onError((byte)20, new StringBuffer().append("Error ").append(value).append(": ").append(s).toString());
        }
        else if (value.startsWith("5")) {
            if ((value.equals("502") || value.equals("503") || value.equals("504")) && this.m_boxID.equals("1")) {
                MunduLite.m_controller.onError((byte)20, new StringBuffer().append("Error ").append(value).append(": ").append(s).toString());
            }
            else {
                this.m_pollPending = true;
                // This retry path needs a running poller; it is reached only after m_boxID has
                // moved past "1" or for 5xx codes outside 502 to 504.
                this.poller.expire();
            }
        }
    }
    
    /**
     * Starts polling only when no poller exists and a poll worker is available. The worker's
     * request is started, the thread sleeps 200 ms to give it time to connect, then a PollTimer
     * runs on its own thread.
     */
    private void startPolling() {
        System.out.println(new StringBuffer().append("insidem startPolling() poller = ").append(this.poller).append(" objPollConnector = ").append(this.pollConnector).toString());
        if (this.poller == null && this.pollConnector != null) {
            this.pollConnector.startRequest("http://im-server.example", 8081, null);
            try {
                Thread.sleep(200L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            this.poller = new PollTimer(this);
            final PollTimer poller = this.poller;
            System.out.println("STARTPOLL CALLED");
            final Thread thread;
            (thread = new Thread(poller)).start();
        }
    }
    
    /**
     * Handles a network failure. While fewer than four restarts have been made and polling is
     * active, the poll worker and poller are replaced, a poll is marked due and the counter goes
     * up. Counters 0 to 3 allow four restarts before the no-network alert. Without a poller the
     * user is told the server is unreachable.
     */
    @Override
    public final void onEvent(final byte b, final int connectionID) {
        System.out.println(new StringBuffer().append("onNetworkError Called ").append(MunduLite.m_controller.getLoggedInServices().size()).append(" m_reconnectCounter ").append(this.m_reconnectCounter).toString());
        if (this.m_reconnectCounter < 4) {
            if (this.poller != null) {
                try {
                    this.pollConnector.close();
                    this.pollConnector = null;
                    this.pollConnector = new RequestWorker(this, (byte)1);
                    // The new worker's id is remembered, so the next data arriving on it resets
                    // m_reconnectCounter in onData.
                    this.m_connectionID = this.pollConnector.getRequestId();
                    System.out.println(new StringBuffer().append("onNetworkError ").append(this.m_connectionID).toString());
                }
                catch (Exception ex) {
                    System.out.println(new StringBuffer().append("Exception While Closing PollConnecttor ").append(ex).toString());
                }
                try {
                    System.out.println("poller.stopPoll called to stop existing poll");
                    this.poller.stop();
                    this.poller = null;
                }
                catch (Exception ex) {
                    System.out.println(new StringBuffer().append("Exception While Callin stopPoll ").append(ex).toString());
                }
                System.out.println(new StringBuffer().append("startPolling called to stop existing poll ").append(this.m_reconnectCounter).toString());
                this.m_pollPending = true;
                ++this.m_reconnectCounter;
                this.startPolling();
            }
            else {
                System.out.println(new StringBuffer().append("-------OnNetworkError--------- ").append(this.poller).append("IMSession").toString());
                MunduLite.m_controller.showAlertOn_noNetwork((byte)20, "Server is currently unreachable. Please try again later.");
            }
        }
        else {
            // Out of retries: a poll is still marked due, and the user is told no network is
            // available.
            this.m_pollPending = true;
            System.out.println(new StringBuffer().append("on Network Error called inside IMSession >>>> error code ").append(b).append(" connectionID ").append(connectionID).toString());
            MunduLite.m_controller.showAlertOn_noNetwork((byte)44, "No network available");
        }
        System.out.println(new StringBuffer().append("Outside if-else").append(b).toString());
    }
    
    /**
     * Completion callback from the workers; this session needs no action when a transfer ends.
     */
    @Override
    public final void onDone() {
    }
    
    static {
        // The counter starts at 1, so the first FILE request sends mid "1" before any
        // acknowledgement has arrived.
        IMSession.m_msg_ack_count = 1;
    }
}
