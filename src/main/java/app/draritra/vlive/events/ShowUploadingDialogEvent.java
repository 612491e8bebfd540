package app.draritra.vlive.events;

/**
 * Posted when an avatar upload starts, to show the uploading dialog.
 */
public class ShowUploadingDialogEvent {
}
