package app.draritra.vlive.protocol.model.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An extra option the server offers when a room is created; it travels in the fragments'
 * argument bundles and back to the server in the create call.
 */
public class CreateRoomOption implements Parcelable {

    public String id;
    public String description;

    public CreateRoomOption() {
    }

    protected CreateRoomOption(Parcel in) {
        id = in.readString();
        description = in.readString();
    }

    public static final Creator<CreateRoomOption> CREATOR = new Creator<CreateRoomOption>() {
        @Override
        public CreateRoomOption createFromParcel(Parcel in) {
            return new CreateRoomOption(in);
        }

        @Override
        public CreateRoomOption[] newArray(int size) {
            return new CreateRoomOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
    }

}
