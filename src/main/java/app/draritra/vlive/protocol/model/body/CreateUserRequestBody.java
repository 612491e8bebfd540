/*
 * Builds the body of a user creation request. The anonymous flag is copied from the global user
 * profile held by DraritraManager, so that config must be loaded before construction. When no
 * first or last name is given, both are derived from the full user name by parseUserName, whose
 * order depends on UserUtil.isLastNameFirstLanguage.
 */
package app.draritra.vlive.protocol.model.body;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.utils.UserUtil;

public class CreateUserRequestBody {

    public String userName;
    public String userFirstName;
    public String userLastName;
    public String avatar;
    public boolean anonymous;
    public String userId;

    public CreateUserRequestBody(String userName, String userFirstName, String userLastName, String userId, String avatar) {
        this.userName = userName;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.userId = userId;
        this.avatar = avatar;
        DraritraManager manager = DraritraManager.getInstance();
        anonymous = manager.config().getUserProfile().getAnonymous();
        // Names are derived only when both parts are null or empty; if either one is supplied,
        // both are kept exactly as passed.
        if (isEmptyName(userFirstName) && isEmptyName(userLastName)) {
            parseUserName(userName);
        }
    }

    private boolean isEmptyName(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Splits on the first space of the trimmed name. For "Jane Doe Smith" the first name is "Jane"
     * and the last name is "Doe Smith", or the reverse roles in a last-name-first language. A
     * single word becomes the first name only, and a null or empty name leaves both parts null.
     */
    public void parseUserName(String userName) {
        userFirstName = null;
        userLastName = null;
        if (userName != null && !userName.isEmpty()) {
            String trimmedName = userName.trim();
            String[] names = trimmedName.split(" ");
            if (names.length > 1) {
                if (UserUtil.isLastNameFirstLanguage()) {
                    userLastName = names[0];
                    userFirstName = trimmedName.substring(names[0].length() + 1);
                } else {
                    userFirstName = names[0];
                    userLastName = trimmedName.substring(names[0].length() + 1);
                }
            } else {
                userFirstName = names[0];
            }
        }
    }
}
