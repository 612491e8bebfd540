/*
 * Contract for storing items and for removing, clearing or fetching them by int id.
 */
package unnamed;

public interface Registry {
  <T> void add(T item);
  void remove(int id);
  void clearAll();
  <T> T getOrNull(int id, Class<T> clazz);
  <T> T require(int id, Class<T> clazz);
}
