/*
 * Builds the body of a user update request, with an optional description in the second
 * constructor. Both constructors copy the anonymous flag from the global user profile in
 * DraritraManager, so that config must exist first. When neither a first nor a last name is given,
 * both are split out of the full user name by parseUserName.
 */
package app.draritra.vlive.protocol.model.body;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.utils.UserUtil;

public class UserRequestBody {

    public String userName;
    public String userFirstName;
    public String userLastName;
    public String avatar;
    public boolean anonymous;
    public String description;

    public UserRequestBody(String userName, String userFirstName, String userLastName, String avatar) {
        this.userName = userName;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.avatar = avatar;

        // The anonymous flag is not a constructor argument; it always reflects the profile setting
        // at construction time.
        DraritraManager manager = DraritraManager.getInstance();
        anonymous = manager.config().getUserProfile().getAnonymous();
        if (isEmptyName(userFirstName) && isEmptyName(userLastName)) {
            parseUserName(userName);
        }
    }


    private boolean isEmptyName(String str) {
        return str == null || str.isEmpty();
    }


    /**
     * Clears both name parts, then fills them from the trimmed name split at the first space. "Ana
     * Maria Lopez" gives first "Ana" and last "Maria Lopez", or last "Ana" and first "Maria Lopez"
     * when UserUtil.isLastNameFirstLanguage is true. One word sets only the first name, and null
     * or empty input leaves both null.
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

    /**
     * Same as the four-argument constructor, with a description stored as given; the name
     * derivation rule is identical.
     */
    public UserRequestBody(String userName, String userFirstName, String userLastName, String avatar, String description) {
        this.userName = userName;
        this.avatar = avatar;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.description = description;

        DraritraManager manager = DraritraManager.getInstance();
        anonymous = manager.config().getUserProfile().getAnonymous();
        if (isEmptyName(userFirstName) && isEmptyName(userLastName)) {
            parseUserName(userName);
        }
    }
}
