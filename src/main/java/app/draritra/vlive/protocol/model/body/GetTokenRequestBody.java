/*
 * Bundles an account, channel name and role for a token request; the constructor takes channelName
 * before role.
 */
package app.draritra.vlive.protocol.model.body;

public class GetTokenRequestBody {
    public String account;
    public String role;
    public String channelName;

    public GetTokenRequestBody(String account, String channelName, String role) {
        this.account = account;
        this.role = role;
        this.channelName = channelName;
    }
}
