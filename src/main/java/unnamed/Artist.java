package unnamed;

import java.util.ArrayList;

/**
 * An artist the search box can suggest: matched on its name or any alias.
 */
public class Artist {
    public String id = "";
    public String name = "";
    public String imageUrl = "";
    public ArrayList<String> aliases = new ArrayList<>();
}
