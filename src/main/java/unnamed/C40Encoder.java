package unnamed;

public class C40Encoder implements  ResultListener {
   @Override
   public void handle(EncoderContext encoderContext) {
      StringBuilder buffer = new StringBuilder();

      while(true) {
         label57: {
            if (encoderContext.hasMoreChars()) {
               char encodedChar = encoderContext.getCurrentChar();
               ++encoderContext.pos;
               int charPos = encodeChar(encodedChar, buffer);
               int accumulatedSize = buffer.length() / 3 << 1;
               int encodeSize = encoderContext.getCodewordCount() + accumulatedSize;
               encoderContext.updateSymbolInfoWithCount(encodeSize);
               int available = encoderContext.symbolInfo.capacity - encodeSize;
               if (!encoderContext.hasMoreChars()) {
                  StringBuilder firstCharString = new StringBuilder();
                  if (buffer.length() % 3 == 2 && (available < 2 || available > 2)) {
                     charPos = this.backtrack(encoderContext, buffer, firstCharString, charPos);
                  }

                  while(buffer.length() % 3 == 1 && (charPos <= 3 && available != 1 || charPos > 3)) {
                     charPos = this.backtrack(encoderContext, buffer, firstCharString, charPos);
                  }
                  break label57;
               }

               if (buffer.length() % 3 == 0 && ApiRequests.lookAheadTest(encoderContext.message, encoderContext.pos, this.getBaseCost()) != this.getBaseCost()) {
                  encoderContext.newEncoding = 0;
                  break label57;
               }
               continue;
            }
         }
         this.finish(encoderContext, buffer);
         return;
      }
   }

   public final int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder tempBuffer, int charPos) {
      int len = buffer.length();
      buffer.delete(len - charPos, len);
      --context.pos;
      char ch = context.getCurrentChar();
      charPos = encodeChar(ch, tempBuffer);
      context.symbolInfo = null;
      return charPos;
   }

   public int encodeChar(char ch, StringBuilder buffer) {
      if (ch == 32) {
         buffer.append('\u0003');
         return 1;
      } else if (ch >= '0' && ch <= '9') {
         buffer.append((char)(ch - 48 + 4));
         return 1;
      } else if (ch >= 'A' && ch <= 'Z') {
         buffer.append((char)(ch - 65 + 14));
         return 1;
      } else if (ch < ' ') {
         buffer.append('\u0000');
         buffer.append(ch);
         return 2;
      } else if (ch >= '!' && ch <= '/') {
         buffer.append('\u0001');
         buffer.append((char)(ch - 33));
         return 2;
      } else if (ch >= ':' && ch <= '@') {
         buffer.append('\u0001');
         buffer.append((char)(ch - 58 + 15));
         return 2;
      } else if (ch >= '[' && ch <= '_') {
         buffer.append('\u0001');
         buffer.append((char)(ch - 91 + 22));
         return 2;
      } else if (ch >= '`' && ch <= '\u007f') {
         buffer.append('\u0002');
         buffer.append((char)(ch - 96));
         return 2;
      } else {
         buffer.append("\u0001\u001e");
         return 2 + this.encodeChar((char)(ch - 128), buffer);
      }
   }

   public void finish(EncoderContext encoderContext, StringBuilder buffer) {
      int baseSize = buffer.length() / 3 << 1;
      int temp = buffer.length() % 3;
      int available = encoderContext.getCodewordCount() + baseSize;
      encoderContext.updateSymbolInfoWithCount(available);
      int value = encoderContext.symbolInfo.capacity - available;
      if (temp == 2) {
         buffer.append('\u0000');

         while(buffer.length() >= 3) {
            this.writeTriplet(encoderContext, buffer);
         }

         if (encoderContext.hasMoreChars()) {
            encoderContext.codewords.append('\u00fe');
         }
      } else if (value == 1 && temp == 1) {
         while(buffer.length() >= 3) {
            this.writeTriplet(encoderContext, buffer);
         }

         if (encoderContext.hasMoreChars()) {
            encoderContext.codewords.append('\u00fe');
         }

         --encoderContext.pos;
      } else {
         if (temp != 0) {
            throw new IllegalStateException("Unexpected case. Please report!");
         }

         while(buffer.length() >= 3) {
            this.writeTriplet(encoderContext, buffer);
         }

         if (value > 0 || encoderContext.hasMoreChars()) {
            encoderContext.codewords.append('\u00fe');
         }
      }

      encoderContext.newEncoding = 0;
   }

   public int getBaseCost() {
      return 1;
   }

   public static void writeTriplet(EncoderContext encoderContext, StringBuilder buffer) {
      char ch0 = buffer.charAt(0);
      char ch1 = buffer.charAt(1);
      char ch2 = buffer.charAt(2);
      int v = 0;
      v += ch0 * 1600;
      v += ch1 * 40;
      v += ch2;
      ++v;
      char high = (char)(v / 256);
      char low = (char)(v % 256);
      String newStr = new String(new char[]{high, low});
      encoderContext.codewords.append(newStr);
      buffer.delete(0, 3);
   }
}
