/*
 * Immutable value holding WebSocket extension settings: a per-message-deflate flag, optional
 * client and server window-bit counts, two no-context-takeover flags and an unknownValues flag.
 * Equality, hashing and the text form all cover exactly these six fields. Any field added must go
 * into all three, so that equal objects keep equal hashes.
 */
package unnamed;

public final class WebSocketExtensions {
    public final boolean perMessageDeflate;

    /**
     * Null means unset; hashCode counts null as 0, and toString prints it as null.
     */
    public final Integer clientMaxWindowBits;

    public final boolean clientNoContextTakeover;

    public final Integer serverMaxWindowBits;

    public final boolean serverNoContextTakeover;

    public final boolean unknownValues;

    /**
     * 完整 6 参构造
     */
    public WebSocketExtensions(
            boolean perMessageDeflate,
            Integer clientMaxWindowBits,
            boolean clientNoContextTakeover,
            Integer serverMaxWindowBits,
            boolean serverNoContextTakeover,
            boolean unknownValues) {
        this.perMessageDeflate = perMessageDeflate;
        this.clientMaxWindowBits = clientMaxWindowBits;
        this.clientNoContextTakeover = clientNoContextTakeover;
        this.serverMaxWindowBits = serverMaxWindowBits;
        this.serverNoContextTakeover = serverNoContextTakeover;
        this.unknownValues = unknownValues;
    }

    /**
     * 无参（全部给默认值）构造
     */
    public WebSocketExtensions() {
        this(false, null, false, null, false, false);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof WebSocketExtensions)) return false;
        WebSocketExtensions other = (WebSocketExtensions) object;
        // Booleans are compared with ==, and the two Integer fields through ye2.a, in field order;
        // evaluation stops at the first mismatch.
        return perMessageDeflate == other.perMessageDeflate
                && ye2.a(
                clientMaxWindowBits,
                other.clientMaxWindowBits)
                && clientNoContextTakeover == other.clientNoContextTakeover
                && ye2.a(
                serverMaxWindowBits,
                other.serverMaxWindowBits)
                && serverNoContextTakeover == other.serverNoContextTakeover
                && unknownValues == other.unknownValues;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with a multiplier of 31, counting booleans as 1 or 0 and null
        // as 0. Example: the no-argument instance hashes to 0, and setting only perMessageDeflate
        // gives 1 multiplied by 31 five times, 31^5 = 28629151.
        int result = perMessageDeflate ? 1 : 0;
        result = 31 * result
                + (clientMaxWindowBits != null
                ? clientMaxWindowBits.hashCode()
                : 0);
        result = 31 * result + (clientNoContextTakeover ? 1 : 0);
        result = 31 * result
                + (serverMaxWindowBits != null
                ? serverMaxWindowBits.hashCode()
                : 0);
        result = 31 * result + (serverNoContextTakeover ? 1 : 0);
        result = 31 * result + (unknownValues ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Example: the no-argument instance prints WebSocketExtensions(perMessageDeflate=false,
        // clientMaxWindowBits=null, ...), closed by ')'.
        return "WebSocketExtensions("
                + "perMessageDeflate=" + perMessageDeflate + ", "
                + "clientMaxWindowBits=" + clientMaxWindowBits + ", "
                + "clientNoContextTakeover=" + clientNoContextTakeover + ", "
                + "serverMaxWindowBits=" + serverMaxWindowBits + ", "
                + "serverNoContextTakeover=" + serverNoContextTakeover + ", "
                + "unknownValues=" + unknownValues + ')';
    }
}
