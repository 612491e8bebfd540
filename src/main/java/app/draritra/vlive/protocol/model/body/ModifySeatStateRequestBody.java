package app.draritra.vlive.protocol.model.body;

/**
 * New state of one seat.
 */
public class ModifySeatStateRequestBody {

    public int no;
    public int state;

    public ModifySeatStateRequestBody(int no, int state) {
        this.no = no;
        this.state = state;
    }

}
