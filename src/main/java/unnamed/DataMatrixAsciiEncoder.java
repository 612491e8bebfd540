/*
 * Encodes the character at the context's position in Data Matrix ASCII mode. A digit pair becomes
 * one codeword and a single character becomes one or two. When the look-ahead picks another mode,
 * a switch codeword is written instead and newEncoding is set for the caller to act on.
 */
package unnamed;

/**
 * <p>ASCII encodation for Data Matrix.
 */
public final class DataMatrixAsciiEncoder implements SymbolEncoder {
    @Override
    public void handle(EncoderContext encoderContext) {
        // count the consecutive digits starting at the current position
        String message = encoderContext.message;
        // pos is a local copy, so counting never moves the context; only the run length n is used
        // afterwards.
        int pos = encoderContext.pos;
        int length = message.length();
        int n = 0;
        if (pos < length) {
            char ch = message.charAt(pos);
            while (DataMatrixHelper.isDigit(ch) && pos < length) {
                n++;
                pos++;
                if (pos < length) {
                    ch = message.charAt(pos);
                }
            }
        }
        //step D1: if at least two digits follow, the next codeword is the two-digit value (base 10) + 130
        if (n >= 2) {
            char c1 = encoderContext.message.charAt(encoderContext.pos);
            char c2 = encoderContext.message.charAt(encoderContext.pos + 1);

            if (!DataMatrixHelper.isDigit(c1) || !DataMatrixHelper.isDigit(c2)) {
                throw new IllegalArgumentException("not digits: " + c1 + c2);
            }
            // For "45" the arguments are '5' (53) with -48, 4*10 = 40 and 130, totalling 175, the
            // single codeword for the pair.
            int c = MathHelper.sumInts(c2, -48, (c1 - '0') * 10, 130);
            encoderContext.codewords.append((char) c);
            encoderContext.pos += 2;
        } else {
            int c = encoderContext.getCurrentChar();
            // Result 0 keeps ASCII mode, 1 to 5 name the mode to switch to, and any other value is
            // rejected in the default branch.
            int d = DataMatrixHelper.lookAheadTest(encoderContext.message, encoderContext.pos, 0);
            switch (d) {
                case 0: {
                    // Characters 128 and above get a shift codeword first, then the value minus
                    // 128 plus one; for example 200 becomes the shift followed by 73.
                    if (DataMatrixHelper.isExtendedAscii((char) c)) {
                        encoderContext.codewords.append('\u00eb');
                        c -= 128;
                        encoderContext.codewords.append((char) (c + 1));
                        encoderContext.pos++;
                    } else {
                        // Plain ASCII is stored as its value plus one, so 'A' (65) becomes 66.
                        encoderContext.codewords.append((char) (c + 1));
                        encoderContext.pos++;
                    }
                    break;
                }
                case 1: {
                    // A switch writes only the latch codeword and leaves pos unchanged, so the
                    // next mode's encoder starts on the same character.
                    encoderContext.codewords.append('\u00e6');
                    encoderContext.newEncoding = 1;
                    break;
                }
                case 2: {
                    encoderContext.codewords.append('\u00ef');
                    encoderContext.newEncoding = 2;
                    break;
                }
                case 3: {
                    encoderContext.codewords.append('\u00ee');
                    encoderContext.newEncoding = 3;
                    break;
                }
                case 4: {
                    encoderContext.codewords.append('\u00f0');
                    encoderContext.newEncoding = 4;
                    break;
                }
                case 5: {
                    encoderContext.codewords.append('\u00e7');
                    encoderContext.newEncoding = 5;
                    break;
                }
                default: {
                    throw new IllegalStateException("Illegal mode: " + d);
                }
            }
        }
    }
}
