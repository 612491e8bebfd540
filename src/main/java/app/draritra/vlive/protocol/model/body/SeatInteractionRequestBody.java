package app.draritra.vlive.protocol.model.body;

/**
 * A seat action (apply, invite, accept, reject, leave ...) on seat no; processId ties the answer to its request.
 */
public class SeatInteractionRequestBody {

    public int no;
    public int type;
    public long processId;

    public SeatInteractionRequestBody(int no, int type, long processId) {
        this.no = no;
        this.type = type;
        this.processId = processId;
    }

}
