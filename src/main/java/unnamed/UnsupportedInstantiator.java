package unnamed;

/**
 * An {@link Instantiator} that throws {@link UnsupportedOperationException} when
 * attempting to create an instance.
 */
public class UnsupportedInstantiator extends Instantiator {

	@Override
	public <T> T newInstance(Class<T> type) {
		// The message names the class, for example "Cannot allocate class java.lang.String".
		throw new UnsupportedOperationException("Cannot allocate " + type);
	}

}
