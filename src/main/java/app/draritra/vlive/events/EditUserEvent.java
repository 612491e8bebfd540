/*
 * Carries one int edit type. The constants name the known kinds, but the constructor accepts any
 * int without checking it.
 */
package app.draritra.vlive.events;

public class EditUserEvent {

  public static final int TYPE_UNKNOWN = -1;
  public static final int TYPE_NAME = 1;
  public static final int TYPE_AVATAR = 2;
  public static final int TYPE_DESCRIPTION = 3;

  public int type;

  public EditUserEvent(int type) {
    this.type = type;
  }

  public int getType() {
    return this.type;
  }

}
