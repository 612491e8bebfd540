/*
 * Pairs a user id with a device id for a login request, both set by the constructor.
 */
package app.draritra.vlive.protocol.model.body;

public class LoginRequestBody {

    public String userId;
    public String deviceId;

    public LoginRequestBody(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

}
