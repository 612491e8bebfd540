/*
 * Carries a target user id and a following flag.
 */
package app.draritra.vlive.events;

public class UserFollowOnChangeEvent {

  public String targetUserId;
  public boolean following;

  /**
   * Leaves the id null and the flag false until the public fields are assigned.
   */
  public UserFollowOnChangeEvent() {
  }

  public boolean getFollowing() {
    return following;
  }

  public String getTargetUserId() {
    return targetUserId;
  }

  public UserFollowOnChangeEvent(String targetUserId, boolean following) {
    this.targetUserId = targetUserId;
    this.following = following;
  }

}
