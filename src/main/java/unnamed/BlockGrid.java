/*
 * Holds one BitWriter per row of a grid and turns their byte output into a scaled two-dimensional
 * byte array. Callers set currentIndex to choose the row that currentBlock returns, then expand
 * repeats each row scaleY times and each byte scaleX times.
 */
package unnamed;

import java.lang.reflect.Array;

public final class BlockGrid {
   public final BitWriter[] blocks;
   public final int heightScale;
   public final int widthCount;
   public int currentIndex;

   public BlockGrid(int widthCount, int columnCount) {
      this.blocks = new BitWriter[widthCount];
      int i = 0;

      for(int length = this.blocks.length; i < length; ++i) {
         this.blocks[i] = new BitWriter((columnCount + 4) * 17 + 1);
      }

      this.heightScale = columnCount * 17;
      this.widthCount = widthCount;
      // Starts at -1, so currentIndex must be advanced before currentBlock is called or the array
      // access throws.
      this.currentIndex = -1;
   }

   public BitWriter currentBlock() {
      return this.blocks[this.currentIndex];
   }

   public byte[][] expand(int scaleX, int scaleY) {
      byte[][] result = (byte[][])Array.newInstance(Byte.TYPE, new int[]{this.widthCount * scaleY, this.heightScale * scaleX});
      int rows = this.widthCount * scaleY;

      for(int i = 0; i < rows; ++i) {
         // Rows are written bottom-up
         int target = rows - i - 1;
         // Each block fills scaleY consecutive rows: with widthCount 3 and scaleY 2, i=0 and i=1
         // both use block 0 and land at targets 5 and 4.
         BitWriter block = this.blocks[i / scaleY];
         byte[] scaled = new byte[block.outBytes.length * scaleX];

         for(int j = 0; j < scaled.length; ++j) {
            byte[] buffer = block.outBytes;
            // With scaleX 3, j=0..2 copy source byte 0 and j=3..5 copy source byte 1.
            int sourceIndex = j / scaleX;
            scaled[j] = buffer[sourceIndex];
         }

         result[target] = scaled;
      }

      return result;
   }
}
