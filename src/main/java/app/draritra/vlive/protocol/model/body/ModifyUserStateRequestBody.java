package app.draritra.vlive.protocol.model.body;

/**
 * A room member's audio, video and chat switches (1 on, 0 off).
 */
public class ModifyUserStateRequestBody {

    public int enableAudio;
    public int enableVideo;
    public int enableChat;

    public ModifyUserStateRequestBody(int enableAudio, int enableVideo, int enableChat) {
        this.enableAudio = enableAudio;
        this.enableVideo = enableVideo;
        this.enableChat = enableChat;
    }

}
