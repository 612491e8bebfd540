/*
 * Loads the Kotlin ReflectionFactoryImpl by name at class initialization. It falls back to a plain
 * if2 when that class is absent, isn't an if2, or can't be instantiated. createKClass and
 * wrapFunction use the factory only in their null checks.
 */
package unnamed;

public class ReflectionFactoryHolder {
    public static final if2 factory;

    static {
        if2 factoryObj;
        try {
            factoryObj = (if2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl")
                    .newInstance();
        } catch (ClassCastException | ClassNotFoundException e) {
            factoryObj = null;
        } catch (InstantiationException e) {
            factoryObj = null;
        } catch (IllegalAccessException e) {
            factoryObj = null;
        }

        // factory is never null after this line, so the null checks below never throw.
        factory = factoryObj != null ? factoryObj : new if2();
    }

    public static uf2 createKClass(Class c) {
        if (factory == null) {
            throw null;
        }
        return new ue2(c);
    }

    public static wf2 wrapFunction(bf2 function) {
        if (factory == null) {
            throw null;
        }
        return function;
    }
}
