package app.draritra.vlive.protocol.model.request;

/**
 * Request 3: log a user in on this device.
 */
public class LoginRequest extends Request {

    public String userId;
    public String deviceId;

    public LoginRequest(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

}
