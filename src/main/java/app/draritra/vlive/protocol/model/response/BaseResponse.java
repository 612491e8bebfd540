package app.draritra.vlive.protocol.model.response;

/**
 * The envelope of every server answer: code 0 is success, otherwise msg says why.
 */
public class BaseResponse {

    public int code;
    public String msg;

}
