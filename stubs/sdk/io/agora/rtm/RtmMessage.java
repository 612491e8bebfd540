// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; messages travel through the live-room stand-in
// server named by the system property "liveserver.url" (RtmClient's transport); without it, logging
// in and joining channels succeed and no message arrives.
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
