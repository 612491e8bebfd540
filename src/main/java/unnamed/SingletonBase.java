/*
 * Abstract base that gives subclasses one shared static instance field.
 */
package unnamed;

public abstract class SingletonBase {
    public static SingletonBase instance;
}
