package it.sephiroth.android.library.xtooltip;

/**
 * Stand-in for the ClosePolicy of the xtooltip library (it.sephiroth.android.library.xtooltip,
 * not served): which touches close a tooltip and whether the tooltip swallows them. Own code,
 * written from the app's calls.
 */
public class ClosePolicy {
    public static final int TOUCH_INSIDE = 1 << 1;
    public static final int TOUCH_OUTSIDE = 1 << 2;
    public static final int CONSUME = 1 << 3;

    public final int policy;

    /**
     * policy: a sum of TOUCH_INSIDE, TOUCH_OUTSIDE and CONSUME.
     */
    public ClosePolicy(int policy) {
        this.policy = policy;
    }

    public boolean inside() {
        return (policy & TOUCH_INSIDE) != 0;
    }

    public boolean outside() {
        return (policy & TOUCH_OUTSIDE) != 0;
    }

    public boolean consume() {
        return (policy & CONSUME) != 0;
    }

    public static class Builder {
        private int policy;

        public Builder inside(boolean value) {
            return set(TOUCH_INSIDE, value);
        }

        public Builder outside(boolean value) {
            return set(TOUCH_OUTSIDE, value);
        }

        public Builder consume(boolean value) {
            return set(CONSUME, value);
        }

        private Builder set(int flag, boolean value) {
            policy = value ? policy | flag : policy & ~flag;
            return this;
        }

        public ClosePolicy build() {
            return new ClosePolicy(policy);
        }
    }
}
