/*
 * Single-method factory that turns a WorkRequestValue into a WorkFactory.
 */
package unnamed;

@SuppressWarnings("WeakerAccess")
public interface TransformFactory {
	WorkFactory create(WorkRequestValue requestData);
}
