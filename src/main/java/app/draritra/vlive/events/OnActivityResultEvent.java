/*
 * Bundles the request code, result code and data of an activity result so they can be posted as
 * one event. The fragment receives it as a sticky EventBus event.
 */
package app.draritra.vlive.events;

import android.content.Intent;

public class OnActivityResultEvent {

  public int mRequestCode;
  public int mResultCode;
  /**
   * May be null. The fragment checks it before reading request 300 results.
   */
  public Intent mData;

  public OnActivityResultEvent(int requestCode, int resultCode, Intent data) {
    this.mRequestCode = requestCode;
    this.mResultCode = resultCode;
    this.mData = data;
  }

  public Intent getData() {
    return mData;
  }

  public int getRequestCode() {
    return mRequestCode;
  }

  public int getResultCode() {
    return mResultCode;
  }

}
