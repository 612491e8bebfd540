/*
 * Mutable holder for two int values that are set by the constructor and can be reassigned freely
 * afterward.
 */
package unnamed;

public class IntPair {
   public int first;
   public int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }
}
