/*
 * Keeps the local state of a room's seats and reports changes that affect the current user. One
 * SeatItem per seat is created up front, and updateStates feeds server seat messages into
 * refreshSeatStates. That method compares old and new states and fires RoomSeatListener callbacks
 * when this user gains a seat, loses it or has their audio mute changed. The current user's id is
 * read from the config profile once at construction, and the listener must be set through
 * setSeatListener before callbacks can fire.
 */
package app.draritra.vlive.ui.components;

import android.app.Activity;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.Config;
import app.draritra.vlive.agora.rtm.model.SeatStateMessage;
import app.draritra.vlive.protocol.model.model.Seat;
import app.draritra.vlive.protocol.model.model.User;

import java.util.ArrayList;
import java.util.List;

public class RoomSeat {

    public static final int VIDEO_MUTED = 0;

    public static final int AUDIO_MUTED_BY_ME = 0;
    public static final int MUTE_NONE = 1;
    public static final int AUDIO_MUTED_BY_OWNER = 2;

    public List<SeatItem> mSeatList;

    /**
     * Static, so every new RoomSeat overwrites the seat count seen by all instances.
     */
    public static int MAX_SEAT;

    public RoomSeatListener mListener;
    public String mMyUserId;

    public RoomSeat(Activity context, int maxSeat) {
        // Seats are held at list positions 0 to maxSeat-1, each starting empty and unmuted.
        MAX_SEAT = maxSeat;
        mSeatList = new ArrayList<>(MAX_SEAT);
        for(int i=0; i<MAX_SEAT; i++) {
            mSeatList.add(new SeatItem(i));
        }
        Config config = config();
        mMyUserId = config.getUserProfile().getUserId();
    }

    public RoomSeat(int maxSeat) {
        MAX_SEAT = maxSeat;
        mSeatList = new ArrayList<>(MAX_SEAT);
        for(int i=0; i<MAX_SEAT; i++) {
            mSeatList.add(new SeatItem(i));
        }
        Config config = config();
        mMyUserId = config.getUserProfile().getUserId();
    }

    private Config config() {
        return DraritraManager.getInstance().config();
    }

    private void clearSeatStates(SeatItem item) {
        item.userId = null;
        item.userName = null;
        item.avatar = null;
        item.rtcUid = 0;
        item.audioMuteState = MUTE_NONE;
        item.seatState = 0;
    }

    /**
     * audioMuteState takes the user's enableAudio value directly, so the MUTE constants are read
     * as enableAudio values.
     */
    private void setSeatStates(SeatItem item, Seat seat, User user) {
        item.userId = user.userId;
        item.userName = user.userName;
        item.avatar = user.avatar;
        item.rtcUid = user.uid;
        item.verified = user.verified;
        item.groups = user.groups;
        item.audioMuteState = user.enableAudio;
        item.seatState = seat.state;
    }

    /**
     * Only seats in state 1 match, and userId must be non-null because equals is called on it.
     */
    public SeatItem getSeatItem(String userId) {
        for(SeatItem item : mSeatList) {
            if (item.seatState == 1 && userId.equals(item.userId)) {
                return item;
            }
        }
        return null;
    }

    public SeatItem getSeatItem(int index) {
        if (index >= 0 && index < MAX_SEAT) {
            return mSeatList.get(index);
        }
        return null;
    }

    /**
     * A null list refreshes each seat with no seat or user, which keeps every current state,
     * because the state is only taken from a non-null seat.
     */
    public void updateStates(List<SeatStateMessage.SeatStateMessageDataItem> list) {
        if (list == null) {
            for(int i=0; i<MAX_SEAT; i++) {
                refreshSeatStates(i, null, null);
            }
        }
        else {
            for(int i=0; i<list.size(); i++) {
                SeatStateMessage.SeatStateMessageDataItem item = list.get(i);
                Seat avatarItem = item.seat;
                // Message seat numbers start at 1 while list indexes start at 0, so seat no 3
                // updates index 2.
                refreshSeatStates(avatarItem.no - 1, avatarItem, item.user);
            }
        }
    }

    // Seat states: 0 empty, 1 taken by a speaker, 2 closed, 3 temporarily taken
    public void refreshSeatStates(int index, Seat seat, User user) {
        // Indexes past the end are ignored.
        if (index >= mSeatList.size()) {
            return;
        }
        SeatItem seatItem = mSeatList.get(index);
        int state = seatItem.seatState;
        if (seat != null) {
            state = seat.state;
        }
        // When the state changes, three cases follow: a speaker leaving (1 to 0 or 2) clears the
        // seat; an empty or temporarily taken seat going to 1 with a user copies that user in; any
        // other change only records the new state, for example 0 to 2.
        if (seatItem.seatState != state) {
            if (seatItem.seatState == 1 && (state == 0 || state == 2)) {
                // Speaker left the seat
                if (mListener != null && mMyUserId.equals(seatItem.userId)) {
                    mListener.onMeBecomeAudience();
                }
                clearSeatStates(seatItem);
                seatItem.seatState = state;
            }
            else if (state == 1 && (seatItem.seatState == 0 || seatItem.seatState == 3) && user != null) {
                // Some one become SPEAKER
                if (mListener != null && mMyUserId.equals(user.userId)) {
                    // I become SPEAKER
                    mListener.onMeBecomeBroadcaster(user.enableAudio != MUTE_NONE);
                }
                // micMuted above is true for any enableAudio other than MUTE_NONE, so both 0 and 2
                // count as muted.
                setSeatStates(seatItem, seat, user);
            }
            else {
                seatItem.seatState = state;
            }
        }
        else if (state == 1 && user != null) {
            int lastAudioMuteState = seatItem.audioMuteState;
            if (user.enableAudio != lastAudioMuteState) {
                // Mute state changed
                if (mListener != null && mMyUserId.equals(user.userId)) {
                    mListener.onMyAudioMuted(user.enableAudio != MUTE_NONE);
                }
                seatItem.audioMuteState = user.enableAudio;
            }
        }
    }

    public void setSeatListener(RoomSeatListener listener) {
        mListener = listener;
    }

    /**
     * Returns the position of a random empty seat, or -1 when none is empty. With positions 1 and
     * 4 free, Math.random() * 2 truncates to 0 or 1, so 1 or 4 is returned.
     */
    public int getAvailableSeatPosition() {
        ArrayList<Integer> positions = new ArrayList<>();
        for(SeatItem item : mSeatList) {
            if (item.seatState == 0) {
                positions.add(item.position);
            }
        }
        if (!positions.isEmpty()) {
            return positions.get((int)(Math.random() * positions.size()));
        }
        return -1;
    }

    public boolean isSeatTempTaken() {
        for(SeatItem item : mSeatList) {
            if (item.seatState == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns new User objects rebuilt from occupied seats, so changing them does not touch seat
     * state.
     */
    public List<User> getBroadcasterList() {
        ArrayList<User> list = new ArrayList<>();
        for(SeatItem item : mSeatList) {
            if (item.seatState == 1 && item.userId != null) {
                list.add(getUser(item));
            }
        }

        return list;
    }

    private User getUser(SeatItem item) {
        User user = new User();
        user.userId = item.userId;
        user.userName = item.userName;
        user.avatar = item.avatar;
        user.verified = item.verified;
        // Every user taken from a seat is given role 2.
        user.role = 2;
        user.uid = item.rtcUid;
        user.enableAudio = item.audioMuteState;
        user.groups = item.groups;
        return user;
    }

    public static class SeatItem {
        public int position;
        public String userId;
        public String userName;
        public String avatar;
        public boolean verified;
        public List<Integer> groups;
        public int rtcUid;
        public int audioMuteState;  //0: A icon is muted, 1: audio unmute, 2: A icon with slash
        public int seatState;

        public SeatItem(int pos) {
            position = pos;
            seatState = 0;
            audioMuteState = MUTE_NONE;
        }
    }

    public interface RoomSeatListener {

        void onMyAudioMuted(boolean muted);
        void onMeBecomeBroadcaster(boolean micMuted);
        void onMeBecomeAudience();
    }
}
