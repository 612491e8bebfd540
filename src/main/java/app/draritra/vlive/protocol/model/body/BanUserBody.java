package app.draritra.vlive.protocol.model.body;

/**
 * Admin action on a user account; type is block, clearAvatar or resetName.
 */
public class BanUserBody {

    public String account;
    public String type;

    public BanUserBody(String account, String type) {
        this.account = account;
        this.type = type;
    }

}
