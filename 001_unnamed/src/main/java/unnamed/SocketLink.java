package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Wraps a {@link SocketConnection} with data I/O streams
 * for communication over a raw TCP socket.
 */
class SocketLink extends AbstractRecord {

    /** The underlying platform socket. */
    SocketConnection socket;

    /** DataInputStream attached to the socket for inbound data. */
    DataInputStream input;

    /** DataOutputStream attached to the socket for outbound data. */
    DataOutputStream output;

    /** Reset on close; otherwise unused here. */
    private int flags;

    /** Total bytes read since last reset. */
    private int bytesRead;

    /** Total bytes written since last reset. */
    private int bytesWritten;

    /**
     * Opens the underlying socket connection and, unless told otherwise,
     * wraps it in {@link DataInputStream}/{@link DataOutputStream}.
     * <p>
     * The hostname is normalized: if the stored {@link AbstractRecord#name
     * name} already includes a {@code socket://} scheme prefix, that prefix
     * is stripped before the URL is rebuilt.
     *
     * @param connected <code>true</code> to only open the connection,
     *                  without setting socket options or opening streams;
     *                  <code>false</code> to set them up now.
     */
    void setConnected(boolean connected) throws IOException {
        // Normalize the name: strip socket:// prefix if already present
        if (name.toLowerCase().startsWith("socket://")) {
            name = name.substring(name.indexOf("://") + 3);
        }

        // Build the socket URL
        StringBuffer buf;
        (buf = new StringBuffer()).append("socket://").append(name).append(":").append(port);

        if (summary != null && summary.length() > 0) {
            buf.append(summary);
        }

        // Open the raw connection
        this.socket = (SocketConnection)Connector.open(buf.toString(), 3);

        // Mode 3 is Connector.READ_WRITE. With connected true, input and output are not set, so
        // parseData and read need streams opened elsewhere.
        if (!connected) {
            // Configure receive and send buffer sizes
            this.socket.setSocketOption((byte) 3, 11092);
            // Option 3 is SocketConnection.RCVBUF and option 4 is SNDBUF.
            this.socket.setSocketOption((byte) 4, 4092);

            // Open data streams
            this.output = this.socket.openDataOutputStream();
            this.input  = this.socket.openDataInputStream();
        }

        enabled = true;
        buf.delete(0, buf.length());
    }

    /**
     * Tears down the link by closing the socket and streams,
     * resetting all state, and clearing the {@link #attributes} map.
     * Errors are silently swallowed so that cleanup always completes.
     */
    void onClose() {
        try {
            // The state fields are cleared before any close, so they are reset even if a close
            // throws. A throw there skips the closes that follow it.
            enabled = false;
            name = null;
            url = null;
            port = 0;
            flags = 0;
            bytesRead = 0;
            bytesWritten = 0;

            if (attributes != null) {
                attributes.clear();
                attributes = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }

            if (input != null) {
                input.close();
                input = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Writes raw bytes to the socket's output stream and flushes immediately.
     * No-op if <code>data</code> is null or empty.
     *
     * @param data the bytes to send
     * @throws IOException if the underlying stream write fails
     */
    final void parseData(byte[] data) throws IOException {
        // Null or empty data writes nothing and leaves both counters unchanged.
        if (data != null && data.length > 0) {
            output.write(data);
            bytesWritten += data.length;
            instanceCount += data.length;
            output.flush();
        }
    }

    /**
     * Reads all currently available bytes from the socket input stream.
     * <p>
     * If {@link DataInputStream#available()} returns 0, a single byte is read
     * blind via {@link DataInputStream#read()} and combined with any
     * subsequently available bytes; if that first {@code read()} returns
     * {@code -1} (end-of-stream), this method returns {@code null}.
     *
     * @return the bytes read, or {@code null} if the socket has been closed
     * @throws IOException if the underlying stream read fails
     */
    byte[] read() throws IOException {
        int available;
        byte[] result;

        // An available() of 0 does not mean end of stream, so the single read() blocks until a
        // byte or end of stream arrives.
        if ((available = input.available()) == 0) {
            // No data announced -- do a blind single-byte read
            int firstByte = input.read();
            int remaining;

            if ((remaining = input.available()) > 0) {
                result = new byte[remaining + 1];
                result[0] = (byte) firstByte;
                input.read(result, 1, remaining);
            } else if (firstByte == -1) {
                // End of stream
                return null;
            } else {
                // remaining is 0 here, so the result holds only the one byte read.
                result = new byte[remaining + 1];
                result[0] = (byte) firstByte;
            }
        } else {
            result = new byte[available];
            input.read(result, 0, available);
        }

        bytesRead += result.length;
        lastSyncTime += result.length;
        return result;
    }
}
