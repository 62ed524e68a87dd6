/*
 * Opens a socket through a fixed SOCKS4 proxy and asks it to connect on to the dotted IPv4 address
 * held in the inherited name. `setConnected` opens the proxy socket and its streams. It then
 * builds the 9-byte SOCKS4 CONNECT request and passes it to the inherited `parseData`. Next it
 * calls `read`, which returns exactly the 8-byte proxy reply while `granted` is false. Reply code
 * 90 sets `granted`, and after that `read` delegates to the plain socket reading of `SocketLink`.
 * Other reply codes become IOExceptions. These and any other throwable leave the method unwrapped
 * through `rethrow`.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class SocksProxyConnection extends SocketLink {

    private String host = "proxy.example";

    private int proxyPort = 8775;

    private boolean granted;

    final void setConnected(boolean enabled) {
        try {
            // As in SocketLink, a socket:// prefix on the stored name is stripped first
            if (this.name.toLowerCase().startsWith("socket://")) {
                this.name = this.name.substring(this.name.indexOf("://") + 3);
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("socket://").append(this.host).append(":").append(this.proxyPort);
            // A non-empty summary is appended directly after the proxy port in the connection URL.
            if (this.summary != null && this.summary.length() > 0) {
                stringBuffer.append(this.summary);
            }
            // Mode 3 is Connector.READ_WRITE; options 3 and 4 set the receive and send buffer
            // sizes.
            this.socket = (SocketConnection) Connector.open(stringBuffer.toString(), 3);
            this.socket.setSocketOption((byte) 3, 11092);
            this.socket.setSocketOption((byte) 4, 4092);
            this.output = this.socket.openDataOutputStream();
            this.input = this.socket.openDataInputStream();
            SocksProxyConnection connection = this;
            // SOCKS4 CONNECT: version, command, port, IPv4 address, empty user id
            byte[] request = new byte[9];
            request[0] = 4;
            request[1] = 1;
            // The port is sent high byte first; e.g. 8080 (0x1F90) becomes 0x1F, 0x90.
            request[2] = (byte) (connection.port >> 8);
            request[3] = (byte) connection.port;
            byte[] address = connection.ipToBytes();
            // The address must parse to exactly four parts: more overflows the request array, and
            // fewer leaves zero bytes.
            System.arraycopy(address, 0, request, 4, address.length);
            request[8] = 0;
            super.parseData(request);
            byte[] reply = connection.read();
            // A null or empty reply skips the status check, so granted stays false without an
            // exception.
            if (reply != null && reply.length > 0) {
                // The status code is the second reply byte.
                switch (reply[1]) {
                    case 90:
                        connection.granted = true;
                        break;
                    case 91:
                        throw new IOException("SOCKS4 request rejected or failed.");
                    case 92:
                        throw new IOException("SOCKS4 request rejected becasue SOCKS server cannot connect to identd on the client.");
                    case 93:
                        throw new IOException("SOCKS4 request rejected because the client program and identd report different user-ids.");
                    default:
                        throw new IOException("SOCKS4 unknown proxy response");
                }
            }
            stringBuffer.delete(0, stringBuffer.length());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    final void onClose() {
        this.host = null;
        super.onClose();
    }

    final byte[] read() throws IOException {
        // Before the grant, exactly 8 bytes are read in a loop, because a single read may return
        // fewer.
        if (this.granted) {
            return super.read();
        }
        byte[] b = new byte[8];
        int off = 0;
        while (off < 8) {
            int n = this.input.read(b, off, 8 - off);
            if (n < 0) {
                throw new IOException("SOCKS4 proxy reply incomplete");
            }
            off += n;
        }
        return b;
    }

    private byte[] ipToBytes() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int fIndex = 0;
        int nIndex = this.name.indexOf('.');
        while (nIndex != -1) {
            stream.write(Integer.parseInt(this.name.substring(fIndex, nIndex)));
            fIndex = nIndex + 1;
            nIndex = this.name.indexOf('.', fIndex);
        }
        stream.write(Integer.parseInt(this.name.substring(fIndex)));
        byte[] ip = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
        }
        return ip;
    }

    /**
     * The unchecked cast to T is erased, so the original throwable, checked or not, is thrown
     * unchanged without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
