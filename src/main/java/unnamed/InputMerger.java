/*
 * Subclasses combine a list of WorkData into one result, and createInstance builds a subclass by
 * reflection from its fully qualified class name.
 */
package unnamed;

import java.util.List;

public abstract class InputMerger {
    public static final String TAG = Logger2.tagFor("InputMerger");
    public static InputMerger createInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // If the class is missing, has no accessible no-argument constructor or is not an
            // InputMerger, the error is logged and null is returned.
            InputMerger merger = (InputMerger) clazz.newInstance();
            return merger;
        } catch (Exception e) {
            Logger2.getInstance().error(TAG, "Trouble instantiating + " + className, e);
            return null;
        }
    }
    public abstract WorkData merge(List<WorkData> inputs);
}
