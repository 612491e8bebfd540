package app.draritra.vlive.protocol.model.model;

public class UserFacebook {

    public String name;
    public String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

}
