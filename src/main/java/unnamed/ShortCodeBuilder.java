/*
 * Expands a code of at least seven characters into a twelve-character one. The first character is
 * kept, and the six after it are regrouped with zeros inserted according to the sixth of them. An
 * eighth character, if present, is appended. Shorter input makes getChars throw.
 */
package unnamed;

public final class ShortCodeBuilder extends BaseCodec {

    public static final int[][] DIGIT_MAPS = new int[][]{
        { 56, 52, 50, 49, 44, 38, 35, 42, 41, 37 },
        {  7, 11, 13, 14, 19, 25, 28, 21, 22, 26 }
    };

    public static String encode(final String fullCode) {
        // Position 0 alone and substring[1,6]
        final char[] digitPairs = new char[6];
        fullCode.getChars(1, 7, digitPairs, 0);

        final StringBuilder codeBuilder = new StringBuilder(12);
        codeBuilder.append(fullCode.charAt(0));

        // Example: "01234565" takes the default branch and gives 0, 12345, 0000, 6 and then 5,
        // which makes "012345000065".
        switch (digitPairs[5]) {
            case '0':
            case '1':
            case '2':
                codeBuilder.append(digitPairs, 0, 2);
                codeBuilder.append(digitPairs[5]); // '0', '1' or '2'
                codeBuilder.append("0000");
                codeBuilder.append(digitPairs, 2, 3);
                break;
            case '3':
                codeBuilder.append(digitPairs, 0, 3);
                codeBuilder.append("00000");
                codeBuilder.append(digitPairs, 3, 2);
                break;
            case '4':
                codeBuilder.append(digitPairs, 0, 4);
                codeBuilder.append("00000");
                codeBuilder.append(digitPairs[4]);
                break;
            default:
                codeBuilder.append(digitPairs, 0, 5);
                codeBuilder.append("0000");
                codeBuilder.append(digitPairs[5]);
        }

        // Position 7
        if (fullCode.length() >= 8) {
            codeBuilder.append(fullCode.charAt(7));
        }

        return codeBuilder.toString();
    }

}
