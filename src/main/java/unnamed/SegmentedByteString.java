/*
 * Presents several byte arrays as one byte string without joining them, locating bytes through a
 * directory table. Positional reads, range comparisons, hashing, digesting and buffer writes walk
 * the arrays slice by slice. Text conversions, serialization and toByteArray first flatten
 * everything into a new array via joinSegments. Equality is by content, so a segmented and a flat
 * string with the same bytes are equal.
 */
package unnamed;

import java.security.MessageDigest;

public final class SegmentedByteString extends ByteString {
   public final transient byte[][] segments;
   /**
    * Holds 2 * segments.length ints. The first half is each segment's running end position in the
    * whole string, the second half is where that segment's bytes start in its own array. Segments
    * of 3 and 5 bytes starting at indices 2 and 0 give {3, 8, 2, 0}, and size() is 8.
    */
   public final transient int[] directories;

   /**
    * Serialization hook: both tables are transient, so the object is written as a flat ByteString
    * holding the same bytes.
    */
   private final Object writeReplace() {
      return this.toByteString();
   }

   @Override
   public String utf8() {
      return this.toByteString().utf8();
   }

   @Override
   public ByteString digest(String algorithm) {
      try {
         Intrinsics.checkNotNullParameter(algorithm, "algorithm");
         MessageDigest digest = MessageDigest.getInstance(algorithm);
         int segmentCount = this.segments.length;
         int pos = 0;

         for (int segment = 0; segment < segmentCount; ++segment) {
            // Each segment adds directories[segment] minus the previous running end bytes, read
            // from its stored start index; pos carries the previous end.
            int segmentOffset = this.directories[segmentCount + segment];
            int nextSegmentOffset = this.directories[segment];
            digest.update(this.segments[segment], segmentOffset, nextSegmentOffset - pos);
            pos = nextSegmentOffset;
         }

         byte[] mdBytes = digest.digest();
         Intrinsics.checkNotNullExpressionValue(mdBytes, "digest.digest()");
         return new ByteString(mdBytes);
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (other instanceof ByteString) {
         ByteString otherString = (ByteString) other;
         // Matching sizes let rangeEquals compare the full length, and any ByteString subclass can
         // match.
         if (otherString.size() == this.size() && this.rangeEquals(0, otherString, 0, this.size())) {
            return true;
         }
      }
      return false;
   }

   @Override
   public int size() {
      // The last running end is the total length.
      return this.directories[this.segments.length - 1];
   }

   @Override
   public String base64() {
      return this.toByteString().base64();
   }

   @Override
   public int hashCode() {
      // The hash is cached in the inherited hashCode field, where 0 means not yet computed. It
      // starts at 1 and folds in every byte in order as result * 31 + b, so bytes 1, 2 give
      // (1*31+1)*31+2 = 994.
      int result = this.hashCode;
      if (result == 0) {
         result = 1;
         int segmentCount = this.segments.length;
         int pos = 0;

         for (int segment = 0; segment < segmentCount; ++segment) {
            int segmentOffset = this.directories[segmentCount + segment];
            int nextSegmentOffset = this.directories[segment];
            byte[] data = this.segments[segment];
            int limit = nextSegmentOffset - pos + segmentOffset;

            for (; segmentOffset < limit; ++segmentOffset) {
               result = result * 31 + data[segmentOffset];
            }

            pos = nextSegmentOffset;
         }

         this.hashCode = result;
      }

      return result;
   }

   @Override
   public byte[] toByteArray() {
      return this.joinSegments();
   }

   @Override
   public byte getByte(int pos) {
      // Total length, pos and a count of 1 go to checkOffsetAndCount first. With {3, 8, 2, 0}, pos
      // 4 in segment 1 starts at logical 3 and array index 0, giving segments[1][1].
      ImageLoader.checkOffsetAndCount(this.directories[this.segments.length - 1], pos, 1L);
      int segment = ImageLoader.findSegmentIndex(this, pos);
      int segmentOffset = segment == 0 ? 0 : this.directories[segment - 1];
      int nextSegmentOffset = this.directories[this.segments.length + segment];
      return this.segments[segment][pos - segmentOffset + nextSegmentOffset];
   }

   @Override
   public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
      Intrinsics.checkNotNullParameter(other, "other");
      // Out-of-range requests return false instead of throwing. Each pass stops at the current
      // segment's end: offset 2 and byteCount 4 over 3- and 5-byte segments compare 1 byte from
      // segment 0, then 3 from segment 1, and otherOffset advances by the same counts.
      if (offset >= 0 && offset <= this.size() - byteCount) {
         int limit = offset + byteCount;
         int segment = ImageLoader.findSegmentIndex(this, offset);

         for (int pos = offset; pos < limit; ++segment) {
            int segmentOffset = segment == 0 ? 0 : this.directories[segment - 1];
            int segmentSize = this.directories[segment] - segmentOffset;
            int segmentPos = this.directories[this.segments.length + segment];
            int count = Math.min(limit, segmentSize + segmentOffset) - pos;
            if (!other.rangeEquals(otherOffset, this.segments[segment], pos - segmentOffset + segmentPos, count)) {
               return false;
            }

            otherOffset += count;
            pos += count;
         }

         return true;
      }
      return false;
   }

   @Override
   public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
      Intrinsics.checkNotNullParameter(other, "other");
      // This overload also bounds otherOffset against the array's length.
      if (offset >= 0 && offset <= this.size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
         int limit = offset + byteCount;
         int segment = ImageLoader.findSegmentIndex(this, offset);

         for (int pos = offset; pos < limit; ++segment) {
            int segmentOffset = segment == 0 ? 0 : this.directories[segment - 1];
            int segmentSize = this.directories[segment] - segmentOffset;
            int segmentPos = this.directories[this.segments.length + segment];
            int count = Math.min(limit, segmentSize + segmentOffset) - pos;
            if (!ImageLoader.rangeEquals(this.segments[segment], pos - segmentOffset + segmentPos, other, otherOffset, count)) {
               return false;
            }

            otherOffset += count;
            pos += count;
         }

         return true;
      }
      return false;
   }

   @Override
   public ByteString toAsciiLowercase() {
      return this.toByteString().toAsciiLowercase();
   }

   @Override
   public void write(Buffer buffer, int offset, int byteCount) {
      Intrinsics.checkNotNullParameter(buffer, "buffer");
      // offset and byteCount are not range-checked here; slicing follows the same steps as
      // rangeEquals.
      int limit = offset + byteCount;
      int segment = ImageLoader.findSegmentIndex(this, offset);

      for (int i = offset; i < limit; ++segment) {
         int segmentOffset = segment == 0 ? 0 : this.directories[segment - 1];
         int segmentSize = this.directories[segment] - segmentOffset;
         int segmentPos = this.directories[this.segments.length + segment];
         int count = Math.min(limit, segmentSize + segmentOffset) - i;
         int pos = i - segmentOffset + segmentPos;
         // Each slice becomes a Segment over the segment's own array, from pos to pos + count.
         Segment tmp = new Segment(this.segments[segment], pos, pos + count, true, false);
         Segment head = buffer.head;
         // An empty buffer gets a one-element circular list that points to itself. Otherwise the
         // slice is pushed after the tail, head.prev, which keeps the byte order.
         if (head == null) {
            tmp.prev = tmp;
            tmp.next = tmp;
            buffer.head = tmp;
         } else {
            Intrinsics.checkNotNull(head);
            Segment tail = head.prev;
            Intrinsics.checkNotNull(tail);
            tail.push(tmp);
         }

         i += count;
      }

      buffer.size += (long) byteCount;
   }

   public byte[] joinSegments() {
      byte[] result = new byte[this.size()];
      int segmentCount = this.segments.length;
      int resultPos = 0;
      int pos = 0;

      for (int i = 0; i < segmentCount; ++i) {
         int segmentOffset = this.directories[segmentCount + i];
         int nextSegmentOffset = this.directories[i];
         byte[] segment = this.segments[i];
         int segmentSize = nextSegmentOffset - pos;
         // Slices are copied back to back, so result holds the bytes in logical order.
         ArraysKt.copyInto(segment, result, resultPos, segmentOffset, segmentOffset + segmentSize);
         resultPos += segmentSize;
         pos = nextSegmentOffset;
      }

      return result;
   }

   public final ByteString toByteString() {
      return new ByteString(this.joinSegments());
   }

   @Override
   public String toString() {
      return this.toByteString().toString();
   }

   public SegmentedByteString(byte[][] segments, int[] directory) {
      // The superclass gets the empty array, so every overridden method reads segments and
      // directories instead of inherited data.
      super(ByteString.EMPTY.data);
      Intrinsics.checkNotNullParameter(segments, "segments");
      Intrinsics.checkNotNullParameter(directory, "directory");
      this.segments = segments;
      this.directories = directory;
   }

   // lets checked exceptions pass without being declared
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
      throw (T) t;
   }
}
