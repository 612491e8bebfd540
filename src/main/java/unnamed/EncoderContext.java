/*
 * Tracks the state of encoding a message into codewords: the message as ISO-8859-1 characters, a
 * read position, trailing characters excluded by skipAtEnd, and the codewords emitted so far.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class EncoderContext {
   public Dimension primaryEncoder;
   public int pos;
   public int skipAtEnd;
   public TileLayoutBase symbolInfo;
   public final String message;
   public ResizeMode symbolShape;
   public final StringBuilder codewords;
   public Dimension secondaryEncoder;
   public int newEncoding;

   public EncoderContext(String input) {
      byte[] bytes = input.getBytes(StandardCharsets.ISO_8859_1);
      StringBuilder builder = new StringBuilder(bytes.length);
      int i = 0;

      for(int length = bytes.length; i < length; ++i) {
         char c = (char)(bytes[i] & 255);
         // getBytes replaces characters it cannot map with '?', so a '?' byte whose source char
         // was not '?' means the input held a character outside ISO-8859-1.
         if (c == '?' && input.charAt(i) != '?') {
            throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
         }

         builder.append(c);
      }

      this.message = builder.toString();
      this.symbolShape = ResizeMode.FORCE_NONE;
      this.codewords = new StringBuilder(input.length());
      this.newEncoding = -1;
   }

   public int getCodewordCount() {
      return this.codewords.length();
   }

   public char getCurrentChar() {
      return this.message.charAt(this.pos);
   }

   public int getRemainingCount() {
      // E.g. message length 10, skipAtEnd 2 and pos 3 leave 5 characters.
      return this.message.length() - this.skipAtEnd - this.pos;
   }

   public boolean hasMoreChars() {
      return this.pos < this.message.length() - this.skipAtEnd;
   }

   public void updateSymbolInfo() {
      this.updateSymbolInfoWithCount(this.getCodewordCount());
   }

   public void updateSymbolInfoWithCount(int len) {
      // The layout is replaced only when none exists or len exceeds its dataCapacity, so it never
      // shrinks.
      if (this.symbolInfo == null || len > this.symbolInfo.dataCapacity) {
         this.symbolInfo = TileLayoutBase.lookup(len, this.symbolShape, this.primaryEncoder, this.secondaryEncoder, true);
      }

   }
}
