package unnamed;

import java.lang.reflect.AccessibleObject;

/**
 * An accessor for getting into otherwise inaccessible things in the class library.
 */
public abstract class ReflectionAccessor {
  public abstract void makeAccessible(AccessibleObject ao);

  /**
   * Chosen once, when the class loads: LegacyAccessor below major version 9, and ModernAccessor
   * from 9 on.
   */
  public static final ReflectionAccessor IMPL =
      JavaVersion.majorVersion < 9 ? new LegacyAccessor() : new ModernAccessor();
}
