// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; messages travel through the live-room stand-in
// server named by the system property "liveserver.url" (RtmClient's transport); without it, logging
// in and joining channels succeed and no message arrives.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {

    void onMemberCountUpdated(int memberCount);

    void onAttributesUpdated(List<RtmChannelAttribute> attributeList);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
