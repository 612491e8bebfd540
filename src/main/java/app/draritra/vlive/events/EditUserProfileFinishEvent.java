/*
 * Pairs an int type with a result string, both set in the constructor and read through getters.
 */
package app.draritra.vlive.events;

public class EditUserProfileFinishEvent {

  public int mType;
  public String mResult;

  public EditUserProfileFinishEvent(int type, String result) {
    mType = type;
    mResult = result;
  }

  public String getResult() {
    return mResult;
  }
  public int getType() {
    return mType;
  }

}
