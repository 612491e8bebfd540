package app.draritra.vlive.protocol.model.request;

/**
 * Request 107: switch a member's audio, video or chat.
 */
public class ModifyUserStateRequest extends Request {

    public String token;
    public String roomId;
    public String userId;
    public int enableAudio;
    public int enableVideo;
    public int enableChat;

    public ModifyUserStateRequest(String token, String roomId, String userId, int enableAudio, int enableVideo, int enableChat) {
        this.token = token;
        this.roomId = roomId;
        this.userId = userId;
        this.enableAudio = enableAudio;
        this.enableVideo = enableVideo;
        this.enableChat = enableChat;
    }

}
