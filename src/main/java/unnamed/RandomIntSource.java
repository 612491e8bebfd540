package unnamed;

import java.util.Random;

/**
 * {@link BaseRandom} that delegates to a {@link #getRandom Random} instance.
 */
public abstract class RandomIntSource extends BaseRandom {

    /**
     * Return the {@link Random} to delegate to.
     */
    public abstract Random getRandom();

    @Override
    public int nextInt() {
        // getRandom() is called again on every draw; the returned Random's sequence decides the
        // output.
        return this.getRandom().nextInt();
    }
}
