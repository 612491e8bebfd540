/*
 * Exposes the caller's list of strings through a public field.
 */
package unnamed;

import java.util.ArrayList;

public class ItemList {

    public ArrayList<String> items;

    public ItemList(ArrayList<String> items){
        super();
        this.items = items;
    }

}
