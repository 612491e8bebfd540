/*
 * Reduces a permission result to a request code and one granted flag. The fragment acts only on
 * code 200, and only when granted.
 */
package app.draritra.vlive.events;

public class RequestPermissionsResultEvent {

  public int mRequestCode;
  public boolean mPermissionGranted;

  public RequestPermissionsResultEvent(int requestCode, boolean granted) {
    this.mRequestCode = requestCode;
    this.mPermissionGranted = granted;
  }

  public boolean getIsPermissionGranted() {
    return mPermissionGranted;
  }

  public int getRequestCode() {
    return mRequestCode;
  }

}
