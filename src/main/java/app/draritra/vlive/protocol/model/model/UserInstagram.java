/*
 * Holds an Instagram username, read through getUserName.
 */
package app.draritra.vlive.protocol.model.model;

public class UserInstagram {

    public String username;

    public String getUserName()
    {
        return username;
    }

}
