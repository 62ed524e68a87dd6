/*
 * Sink for error reports with a type code, and for byte payloads tagged with a scheme id.
 */
package unnamed;

public interface LogSink {

  void logError(String message, Throwable stackTrace, int type, Object[] o);

  void logBytes(byte[] bytes, Object[] o, int schemeId);
  
}
