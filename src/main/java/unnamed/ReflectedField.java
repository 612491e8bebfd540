/*
 * Final class with no fields; its constructor takes a reflected Field and keeps nothing.
 */
package unnamed;

import java.lang.reflect.Field;

public final class ReflectedField  {
    public ReflectedField(Field field) {

    }
}
