/*
 * Abstract base holding a record's name, port, URL, summary and attributes. Subclasses supply data
 * parsing, close handling and connection toggling, while init fills the four common fields.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

abstract class AbstractRecord {
    String name;
    String url;
    String summary;
    int port;
    Hashtable attributes;
    boolean enabled;
    static long lastSyncTime;
    static int instanceCount;

    abstract void parseData( byte[] data ) throws IOException;

    abstract void onClose();

    abstract void setConnected( boolean value ) throws IOException;


    void init( String name, int port, String url, String summary ) {        
        this.name = name;
        this.port = port;
        this.url = url;
        this.summary = summary;
    }

}
