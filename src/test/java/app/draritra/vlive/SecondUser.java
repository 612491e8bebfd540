package app.draritra.vlive;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.ClientProxyListener;
import app.draritra.vlive.protocol.model.request.LoginRequest;
import app.draritra.vlive.protocol.model.request.RoomRequest;
import app.draritra.vlive.protocol.model.request.SeatInteractionRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * A second user of the live-room stand-in on another device: its own ClientProxy (the module's
 * request classes and endpoints) and its own RTM client; it keeps what the server answered and the
 * messages it got.
 */
final class SecondUser {
    final ClientProxy proxy;
    final List<Object> answers = new CopyOnWriteArrayList<>();
    final List<String> messages = new CopyOnWriteArrayList<>();
    final RtmClient rtm;
    String userId;
    String token;
    String channel;
    RtmChannel rtmChannel;

    private final Context context;

    SecondUser(Context context) throws Exception {
        this.context = context;
        proxy = new ClientProxy(context);
        proxy.registerProxyListener((ClientProxyListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ClientProxyListener.class}, (p, method, args) -> {
                    answers.add(method.getName().equals("onResponseError") ? args[0] + ":" + args[1] : args[0]);
                    return null;
                }));
        rtm = RtmClient.createInstance(context, "second", new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
            }

            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
                messages.add(message.getText());
            }

            @Override
            public void onTokenExpired() {
            }

            @Override
            public void onPeersOnlineStatusChanged(java.util.Map<String, Integer> peersStatus) {
            }
        });
    }

    <T> T answer(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Object answer : answers) {
                if (type.isInstance(answer)) {
                    answers.remove(answer);
                    return type.cast(answer);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + answers);
    }

    /** Makes an account with this name and logs in (to the server and RTM). */
    SecondUser signUp(String name) throws InterruptedException {
        proxy.sendRequest(1, new UserRequest(name, "", "", null, ""));
        userId = answer(CreateUserResponse.class).data.userId;
        proxy.sendRequest(3, new LoginRequest(userId, app.draritra.vlive.utils.AnalyticUtils.getDeviceId(context)));
        LoginResponse login = answer(LoginResponse.class);
        token = login.data.userToken;
        rtm.login(login.data.rtmToken, userId, null);
        return this;
    }

    /** A user's profile as the server gives it to this user. */
    UserProfileResponse profile(String userId) throws InterruptedException {
        proxy.sendRequest(8, new UserRequest(token, userId, null, null));
        return answer(UserProfileResponse.class);
    }

    EnterRoomResponse enter(String roomId) throws InterruptedException {
        proxy.sendRequest(102, new RoomRequest(token, roomId, userId, null));
        EnterRoomResponse entered = answer(EnterRoomResponse.class);
        channel = entered.data.room.channelName;
        rtmChannel = rtm.createChannel(channel, new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int memberCount) {
            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {
            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                messages.add(message.getText());
            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {
            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {
            }
        });
        rtmChannel.join(null);
        return entered;
    }

    /** Creates a room (as the module's create page sends it) and enters it. */
    String createRoom(String name) throws InterruptedException {
        app.draritra.vlive.protocol.model.request.CreateRoomRequest request = new app.draritra.vlive.protocol.model.request.CreateRoomRequest();
        request.token = token;
        request.type = 2;
        request.roomName = name;
        proxy.sendRequest(100, request);
        String roomId = answer(app.draritra.vlive.protocol.model.response.CreateRoomResponse.class).data;
        enter(roomId);
        return roomId;
    }

    void seat(String roomId, String otherUserId, int no, int type, long ts) {
        SeatInteractionRequest request = new SeatInteractionRequest(token, roomId, otherUserId, no, type);
        request.processId = ts;
        proxy.sendRequest(110, request);
    }

    /** Waits for a message whose text holds all the parts. */
    String message(String... parts) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String message : messages) {
                boolean all = true;
                for (String part : parts) {
                    all &= message.contains(part);
                }
                if (all) {
                    messages.remove(message);
                    return message;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no message with " + String.join(", ", parts) + " in " + messages);
    }

    void leave(String roomId) {
        rtmChannel.leave(null);
        proxy.sendRequest(103, new RoomRequest(token, roomId));
    }
}
