/*
 * Holds the answer and token sent together in an admin login request, both set once by the
 * constructor.
 */
package app.draritra.vlive.protocol.model.body;

public class AdminLoginRequestBody {
    public String answer;
    public String token;

    public AdminLoginRequestBody(String answer, String token) {
        this.answer = answer;
        this.token = token;
    }
}
