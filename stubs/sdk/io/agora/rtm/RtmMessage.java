// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; logging in and joining channels succeed at once,
// and messages arrive only through the deliver methods that a transport calls.
package io.agora.rtm;

/** A text message of a channel or a peer. */
public class RtmMessage {

    private final String text;

    public RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
