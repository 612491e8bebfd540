package app.draritra.vlive.events;

/**
 * Posted when the user leaves the room on purpose (SDK leaveRoom, leave button).
 */
public class LeaveRoomEvent {
}
