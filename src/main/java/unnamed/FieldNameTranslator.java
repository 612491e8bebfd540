package unnamed;

import java.lang.reflect.Field;

/** Translates the names of java fields. */
public interface FieldNameTranslator {
  /**
   * Translates the name of a field.
   *
   * @param f a reflective field
   * @return a translated field name
   */
  String translateName(Field f);
}
