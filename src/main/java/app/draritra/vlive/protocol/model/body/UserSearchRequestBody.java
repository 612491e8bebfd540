/*
 * Holds the name and user name terms of a user search request.
 */
package app.draritra.vlive.protocol.model.body;

public class UserSearchRequestBody {
    public String name;
    public String userName;

    public UserSearchRequestBody(String name, String userName) {
        this.name = name;
        this.userName = userName;
    }
}
