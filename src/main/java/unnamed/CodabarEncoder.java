/*
 * Turns a Codabar message into a row of modules for AbstractBarcodeWriter, with true for bar and
 * false for space. encodeContent first settles the guard characters. Input shorter than two
 * characters, or input without a recognised start guard, is wrapped in A...A, while explicit
 * guards must come from the same set at both ends. It then sizes the output from the body
 * characters and writes each character as seven alternating bar and space elements taken from
 * CodabarSymbols.ENCODINGS, with a one-module space between characters.
 */
package unnamed;

public final class CodabarEncoder extends AbstractBarcodeWriter {

    /**
     * Start/stop guards: a message may open with any of these, but must then close with one of the
     * same four.
     */
    public static final char[] guardCharsA = {'A', 'B', 'C', 'D'};
    public static final char[] guardCharsB = {'T', 'N', '*', 'E'};
    /**
     * Body symbols whose patterns are one module wider than those of digits, '-' and '$'.
     */
    public static final char[] middleSymbols = {'/', ':', '+', '.'};
    public static final char startGuard = guardCharsA[0];

    @Override
    public boolean[] encodeContent(String contents) {

        // Covers empty and one-character input: "" becomes "AA" and "5" becomes "A5A".
        if (contents.length() < 2) {
            contents = startGuard + contents + startGuard;
        } else {
            char start = Character.toUpperCase(contents.charAt(0));
            char end = Character.toUpperCase(contents.charAt(contents.length() - 1));

            boolean isStartAA = CodabarSymbols.contains(guardCharsA, start);
            boolean isEndAA = CodabarSymbols.contains(guardCharsA, end);
            boolean isStartBB = CodabarSymbols.contains(guardCharsB, start);
            boolean isEndBB = CodabarSymbols.contains(guardCharsB, end);

            if (isStartAA) {
                if (!isEndAA)
                    throw new IllegalArgumentException("Invalid start/end guards: " + contents);
            } else if (isStartBB) {
                if (!isEndBB)
                    throw new IllegalArgumentException("Invalid start/end guards: " + contents);
            } else { // does not start with A/B/C/D or T/N/*/E - prepend default
                if (isEndAA || isEndBB)
                    throw new IllegalArgumentException("Invalid start/end guards: " + contents);

                contents = startGuard + contents + startGuard;
            }
        }

        // The two guards count 10 modules each. Example: "A12A" gives 20 + 9 + 9 = 38, plus 3
        // gaps, so 41 modules.
        int resultLength = 20;
        for (int i = 1; i < contents.length() - 1; i++) {
            if (Character.isDigit(contents.charAt(i)) || contents.charAt(i) == '-' || contents.charAt(i) == '$') {
                resultLength += 9;
            } else if (CodabarSymbols.contains(middleSymbols, contents.charAt(i))) {
                resultLength += 10;
            } else {
                throw new IllegalArgumentException("Cannot encode : '" + contents.charAt(i) + '\'');
            }
        }
        // A blank space will be added between the encoding of each character
        resultLength += contents.length() - 1;
        boolean[] result = new boolean[resultLength];
        int position = 0;

        for (int index = 0; index < contents.length(); index++) {
            char branch = Character.toUpperCase(contents.charAt(index));
            if (index == 0 || index == contents.length() - 1) {
                // The alternate start/end guards T/N/*/E are encoded like A/B/C/D
                switch (branch) {
                    case 'A':
                        branch = 'A';
                        break;
                    case 'B':
                        branch = 'B';
                        break;
                    case 'C':
                        branch = 'C';
                        break;
                    case 'D':
                        branch = 'D';
                        break;
                    case 'T':
                        branch = 'A';
                        break;
                    case 'N':
                        branch = 'B';
                        break;
                    case '*':
                        branch = 'C';
                        break;
                    case 'E':
                        branch = 'D';
                        break;
                    default:
                        break;
                }
            }

            // Look up the bar pattern of the character
            int code = 0;
            // A character missing from ALPHABET leaves code at 0, so it is drawn with all narrow
            // elements.
            for (int i = 0; i < CodabarSymbols.ALPHABET.length; i++) {
                if (branch == CodabarSymbols.ALPHABET[i]) {
                    code = CodabarSymbols.ENCODINGS[i];
                    break;
                }
            }
            int counter = 0;
            int count = 0;
            boolean color = true;
            // Bit (6 - counter) of code says whether element counter is wide. A set bit writes two
            // modules of the current color, because count must reach 1 before the toggle, while a
            // clear bit writes one. The seven elements start and end with a bar.
            while (counter < 7) {
                result[position] = color;
                position++;
                if (((code >> (6 - counter)) & 1) == 0 || count == 1) {
                    color = !color;
                    counter++;
                    count = 0;
                } else {
                    count++;
                }
            }
            // No gap follows the last character, matching the contents.length() - 1 spaces counted
            // above.
            if (index < contents.length() - 1) {
                result[position] = false;
                position++;
            }
        }
        return result;
    }
}
