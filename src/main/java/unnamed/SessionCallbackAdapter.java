/*
 * Write action that writes the held session id to the session output, passing null for the two
 * remaining arguments.
 */
package unnamed;

public class SessionCallbackAdapter implements SessionWriter.WriteAction {
    public final SessionHolder sessionHolder;

    public SessionCallbackAdapter(SessionWriter writer, SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    @Override
    public void write(SessionOutput session) throws Exception {
        SessionProtoWriter.writeSession(session, this.sessionHolder.sessionId, null, null);
    }
}
