/*
 * Sends a text message or closes with a code and reason, and each operation returns a boolean
 * result.
 */
package unnamed;

public interface WebSocketSink {
   boolean close(int code, String reason);

   boolean send(String text);
}
