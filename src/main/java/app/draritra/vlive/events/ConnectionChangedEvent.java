/*
 * Carries one connection flag set at construction and read through getIsConnected.
 */
package app.draritra.vlive.events;

public class ConnectionChangedEvent {

  public boolean mIsConnected;

  public ConnectionChangedEvent(boolean isConnected) {
    this.mIsConnected = isConnected;
  }

  public boolean getIsConnected() {
    return mIsConnected;
  }
}
