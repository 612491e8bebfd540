/*
 * Pairs one character with the SpanExtra returned by getTypeface.
 */
package unnamed;

public interface FontGlyph {
  SpanExtra getTypeface();

  char getCharacter();
}
