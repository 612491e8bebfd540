package app.draritra.vlive.protocol.model.model;

public class UserTwitter {

    public String name;
    public String handle;

    public String getName() {
        return name;
    }

    public String getHandle() {
        return handle;
    }

}
