package unnamed;

/**
 * Immutable state of the encoder.
 */
public final class ParseState {
    /**
     * Empty chain, mode 0, no pending bytes, zero cost.
     */
    public static final ParseState INITIAL = new ParseState(ChainHandler.EMPTY, 0, 0, 0);

    public final ChainHandler head;
    /** Current mode */
    public final int state;
    /** Current pending byte count, or 0 for none */
    public final int length;
    /** Number of bits generated so far */
    public final int cost;

    public ParseState(ChainHandler head, int state, int length, int cost) {
        this.head = head;
        this.state = state;
        this.length = length;
        this.cost = cost;
    }

    /** Returns the state after adding one more pending byte, flushing when the pending run is full. */
    public ParseState afterLiteral(int position) {
        ChainHandler head = this.head;
        int state = this.state;
        int cost = this.cost;
        // Modes 4 and 2 latch to mode 0 before counting bytes. The table packs the code in the low
        // 16 bits and its bit count from bit 16 up.
        if (state == 4 || state == 2) {
            int f = ModeEncoder.LATCH_TABLE[state][0];
            head = new BitsChainHandler(head, f & 0xffff, f >> 16);
            cost += f >> 16;
            state = 0;
        }
        // The first byte and the 32nd each cost 18 bits, the 63rd costs 9, and all others 8. For
        // example, three pending bytes cost 18+8+8 = 34.
        int bits = (length == 0 || length == 31) ? 18 : (length == 62) ? 9 : 8;
        ParseState next = new ParseState(head, state, length + 1, cost + bits);
        // A run is flushed at 2078 bytes. position+1 makes the run start at position+1-2078, e.g.
        // bytes 0–2077 start at 0.
        return next.length == 2078 ? next.flushPending(position + 1) : next;
    }

    public ParseState flushPending(int position) {
        // A no-op with nothing pending; position must be one past the last pending byte.
        if (length == 0) return this;
        ChainHandler head = new ByteRunChainHandler(this.head, position - length, length);
        return new ParseState(head, state, 0, cost);
    }

    /**
     * Compares this state's cost plus the cost of latching to o's mode. Ten bits are added when o
     * has pending bytes and this has none or a longer run. Ties count as better.
     */
    public boolean isBetterThan(ParseState o) {
        int bits = this.cost + (ModeEncoder.LATCH_TABLE[this.state][o.state] >> 16);
        if (o.length > 0 && (this.length == 0 || this.length > o.length)) {
            bits += 10;
        }
        return bits <= o.cost;
    }

    /** Returns the state after latching to the given mode and appending a code. */
    public ParseState addMatch(int state2, int distance) {
        int cost = this.cost;
        ChainHandler head = this.head;
        int state1 = this.state;
        if (state2 != state1) {
            int f = ModeEncoder.LATCH_TABLE[state1][state2];
            head = new BitsChainHandler(head, f & 0xffff, f >> 16);
            cost += f >> 16;
        }
        // Codes in mode 2 are 4 bits wide; in other modes they are 5.
        int e = (state2 == 2) ? 4 : 5;
        head = new BitsChainHandler(head, distance, e);
        return new ParseState(head, state2, 0, cost + e);
    }

    /** Returns the state after shifting to the given mode for a single code. */
    public ParseState addRep(int index, int bits) {
        ChainHandler head = this.head;
        int e = (this.state == 2) ? 4 : 5;
        head = new BitsChainHandler(head, ModeEncoder.SHIFT_TABLE[state][index], e);
        head = new BitsChainHandler(head, bits, 5);
        return new ParseState(head, state, 0, cost + e + 5);
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", ModeEncoder.MODE_NAMES[state], cost, length);
    }
}
