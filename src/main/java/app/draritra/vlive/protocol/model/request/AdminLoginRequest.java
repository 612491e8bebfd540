package app.draritra.vlive.protocol.model.request;

/**
 * Request 1001: admin login with the answer to a challenge.
 */
public class AdminLoginRequest extends Request {

    public String token;
    public String answer;
    public String challengeToken;

    public AdminLoginRequest(String token, String answer, String challengeToken) {
        this.token = token;
        this.answer = answer;
        this.challengeToken = challengeToken;
    }

}
