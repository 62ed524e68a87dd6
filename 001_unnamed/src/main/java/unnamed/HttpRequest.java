/*
 * Builds and sends HTTP requests for a host, port and path kept in AbstractRecord fields, and
 * returns the response body. init parses the name into scheme, host, port and path and prebuilds
 * url2, while parseData queues request bodies. Each execute sends the head of the queue as a POST,
 * or a GET when the queue is empty, and returns the body for status 200. It also retries status
 * 503 and records the response headers, then clears url2 and the connection. onClose clears all of
 * this state.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpRequest extends AbstractRecord
{

    private HttpConnection conn;
    /**
     * Full request URL. execute clears it after each finished request and rebuilds it only while a
     * body is queued.
     */
    private String url2;
    private Vector pendingData;
    private boolean secure;
    /**
     * Maps a lower-cased header name to a String, or to a String[] when the name repeated.
     */
    private Hashtable responseHeaders;
    private String responseMessage;
    /**
     * Static, so it totals the POST body bytes written by every instance.
     */
    private static int totalBytesSent;
    /**
     * Counts 503 replies; execute stops retrying once it passes 3 and then sets it back to 0.
     */
    private byte retries;
    int responseCode;

    /**
     * Example: for a name with an https prefix, host h, port 8080 and path /a, secure becomes
     * true, name becomes h, port 8080 and url /a. url2 then repeats those parts with summary
     * appended. A colon after the first slash stays in the path, and the port keeps its value from
     * super.init.
     */
    final void init(String s, int i, String s1, String s2)
    {
        super.init(s, i, s1, s2);
        if (name.toLowerCase().startsWith("http://"))
        {
            name = name.substring(name.indexOf("://") + 3);
        } else
        if (name.toLowerCase().startsWith("https://"))
        {
            secure = true;
            name = name.substring(name.indexOf("://") + 3);
        }
        int j = name.indexOf(":");
        int k = name.indexOf("/");
        String s3 = name;
        if (k != -1)
        {
            if (j != -1)
            {
                if (j < k)
                {
                    name = name.substring(0, j);
                    port = Integer.parseInt(s3.substring(j + 1, k));
                } else
                {
                    name = name.substring(0, k);
                }
            } else
            {
                name = name.substring(0, k);
            }
            url = s3.substring(k);
        } else
        if (j != -1)
        {
            name = name.substring(0, j);
            port = Integer.parseInt(s3.substring(j + 1));
        }
        StringBuffer stringbuffer = new StringBuffer();
        if (!secure)
        {
            stringbuffer.append("http://");
        } else
        {
            stringbuffer.append("https://");
        }
        stringbuffer.append(name);
        if (port != 80)
        {
            stringbuffer.append(":").append(port);
        }
        if (url != null && url.length() > 0)
        {
            if (!url.startsWith("/"))
            {
                stringbuffer.append("/");
            }
            stringbuffer.append(url);
        }
        if (summary != null && summary.length() > 0)
        {
            stringbuffer.append(summary);
        }
        url2 = stringbuffer.toString();
        stringbuffer.delete(0, stringbuffer.length());
    }

    /**
     * Opens url2, so init must have built it. With flag true the request is sent at once, and a
     * status of 400 or more closes the connection and throws an IOException with the server's
     * message, leaving enabled unchanged.
     */
    final void setConnected(boolean flag)
    {
        try
        {
            conn = (HttpConnection)Connector.open(url2);
            if (flag)
            {
                responseCode = conn.getResponseCode();
                if (responseCode >= 400)
                {
                    String message = conn.getResponseMessage();
                    conn.close();
                    conn = null;
                    throw new IOException(message);
                }
            }
            enabled = true;
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    final void onClose()
    {
        enabled = false;
        name = null;
        url = null;
        port = 0;
        url2 = null;
        if (conn != null)
        {
            try
            {
                conn.close();
                conn = null;
            }
            catch (Exception exception) { }
        }
        if (pendingData != null)
        {
            pendingData.removeAllElements();
            pendingData = null;
        }
        if (responseHeaders != null)
        {
            responseHeaders.clear();
            responseHeaders = null;
        }
        if (responseHeaders != null)
        {
            responseHeaders.clear();
            responseHeaders = null;
        }
        secure = false;
        responseMessage = null;
        responseCode = 0;
    }

    /**
     * Queues a body for a later execute; each call adds one element at the end.
     */
    final void parseData(byte abyte0[])
    {
        if (pendingData == null)
        {
            pendingData = new Vector(1, 1);
        }
        pendingData.addElement(abyte0);
    }

    /**
     * Returns the body on status 200 and null otherwise, with the server's message then kept for
     * getResponseMessage. Failures are rethrown unchecked once the streams and connection are
     * closed.
     */
    final byte[] execute()
    {
        DataOutputStream dataoutputstream = null;
        DataInputStream datainputstream = null;
        byte abyte0[] = null;
        boolean answered = false;
        try
        {
            // url2 is null after a finished request. With nothing queued there is nothing to send,
            // and null comes back without opening any connection.
            if (url2 == null)
            {
                if (pendingData == null || pendingData.size() <= 0)
                {
                    return null;
                }
                final StringBuffer buffer = new StringBuffer();
                if (secure)
                {
                    buffer.append("https://");
                } else
                {
                    buffer.append("http://");
                }
                buffer.append(name);
                if (port != 80)
                {
                    buffer.append(":");
                    buffer.append(port);
                }
                if (url != null && url.length() > 0)
                {
                    buffer.append(url);
                }
                if (summary != null && summary.length() > 0)
                {
                    buffer.append(summary);
                }
                url2 = buffer.toString();
                buffer.delete(0, buffer.length());
            }
            if (conn == null)
            {
                conn = (HttpConnection)Connector.open(url2);
            }
            // Headers go on while the connection is still in setup state, before the body is
            // written or the status is read.
            if (attributes != null && attributes.size() > 0)
            {
                applyRequestHeaders();
            }
            if (pendingData != null && pendingData.size() != 0)
            {
                conn.setRequestMethod("POST");
                dataoutputstream = conn.openDataOutputStream();
                // Only the head of the queue is sent; later bodies wait for later execute calls.
                abyte0 = (byte[])pendingData.firstElement();
                dataoutputstream.write(abyte0);
                pendingData.removeElementAt(0);
                totalBytesSent += abyte0.length;
                instanceCount += abyte0.length;
                dataoutputstream.close();
            } else
            {
                conn.setRequestMethod("GET");
            }
            // This sends the request; answered then stops the catch block from requeuing a body
            // the server has replied to.
            responseCode = conn.getResponseCode();
            answered = true;
            storeResponseHeaders();
            byte abyte1[] = null;
            if (responseCode == 200)
            {
                datainputstream = conn.openDataInputStream();
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                int j;
                while ((j = datainputstream.read()) != -1)
                {
                    bytearrayoutputstream.write(j);
                }
                abyte1 = bytearrayoutputstream.toByteArray();
                // Request headers are dropped after a 200, so later requests from this record send
                // none unless new ones are set.
                if (attributes != null)
                {
                    attributes.clear();
                    attributes = null;
                }
                bytearrayoutputstream.close();
                datainputstream.close();
            } else
            if (responseCode == 503)
            {
                // Example: starting from 0, three 503 replies in turn give three recursive
                // retries, each with the same body back at the head of the queue. A fourth 503
                // stops, resets retries and keeps the message. url2 stays set during a retry, so
                // the rebuild and the empty-queue check are skipped.
                retries++;
                if (retries <= 3)
                {
                    if (abyte0 != null)
                    {
                        pendingData.insertElementAt(abyte0, 0);
                    }
                    conn.close();
                    conn = null;
                    // the retried request closes its own connection
                    return execute();
                } else
                {
                    retries = 0;
                    responseMessage = conn.getResponseMessage();
                }
            } else
            {
                responseMessage = conn.getResponseMessage();
            }
            conn.close();
            conn = null;
            url2 = null;
            return abyte1;
        }
        catch (Throwable throwable)
        {
            // A body sent without a status back goes to the head again, so a retry resends it.
            if (abyte0 != null && !answered && pendingData != null)
            {
                pendingData.insertElementAt(abyte0, 0);
            }
            try
            {
                if (dataoutputstream != null)
                {
                    dataoutputstream.close();
                }
            }
            catch (Exception exception) { }
            try
            {
                if (datainputstream != null)
                {
                    datainputstream.close();
                }
            }
            catch (Exception exception) { }
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception exception) { }
                conn = null;
            }
            throw sneakyThrow(throwable);
        }
    }

    final String getResponseMessage()
    {
        return responseMessage;
    }

    /**
     * Copies each attributes entry into the request as a header; keys and values must be Strings
     * or the casts fail.
     */
    private void applyRequestHeaders() throws IOException
    {
        String s;
        for (final Enumeration enumeration = attributes.keys(); enumeration.hasMoreElements(); conn.setRequestProperty(s, (String)attributes.get(s)))
        {
            s = (String)enumeration.nextElement();
        }

    }

    /**
     * The index loop stops at the first index with no header key. Example: two Set-Cookie fields
     * become a String[2] under set-cookie, and a third copies that into a String[3].
     */
    private void storeResponseHeaders() throws IOException
    {
        if (responseHeaders != null)
        {
            if (responseHeaders.size() > 0)
            {
                responseHeaders.clear();
            }
        } else
        {
            responseHeaders = new Hashtable();
        }
        // repeated header names are collected into a String[]
        int j = 0;
        for (String s = conn.getHeaderFieldKey(0); s != null; s = conn.getHeaderFieldKey(++j))
        {
            final String s1 = s.toLowerCase();
            if (!responseHeaders.containsKey(s1))
            {
                responseHeaders.put(s1, conn.getHeaderField(j));
            } else
            {
                String as[];
                if (responseHeaders.get(s1) instanceof String)
                {
                    String s2 = (String)responseHeaders.get(s1);
                    as = new String[2];
                    as[0] = s2;
                    as[1] = conn.getHeaderField(j);
                } else
                {
                    String as1[] = (String[])responseHeaders.get(s1);
                    as = new String[as1.length + 1];
                    System.arraycopy(as1, 0, as, 0, as1.length);
                    as[as1.length] = conn.getHeaderField(j);
                }
                responseHeaders.put(s1, as);
            }
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
