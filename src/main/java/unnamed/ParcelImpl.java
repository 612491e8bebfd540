/*
 * Writes and reads fields in a Parcel, each prefixed by a header of two ints: the field's total
 * size and its id. On the write side, l opens a field with a placeholder size and records the
 * header offset; the next l or a fills in the real size. On the read side, h walks from header to
 * header, starting at parcelStart, until it finds the requested id. b can then open a nested
 * reader over the remaining bytes.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelImpl extends VersionedParcel {
   /**
    * Maps each field id to the offset of its header, which a reads back to patch in the size.
    */
   public final SparseIntArray positionMap = new SparseIntArray();
   public final Parcel parcel;
   public final int parcelStart;
   public final int parcelEnd;
   public final String prefix;
   /**
    * -1 means no field is open, so a does nothing before the first l.
    */
   public int currentFieldId = -1;
   public int nextFieldPosition = 0;
   /**
    * Holds the id from the last header h read, or -1 before any read.
    */
   public int currentFieldSize = -1;

   public ParcelImpl(Parcel parcel) {
      // Reads from the parcel's current position up to its data size, with fresh empty caches.
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap2<>(), new ArrayMap2<>(), new ArrayMap2<>());
   }

   public ParcelImpl(Parcel parcel, int start, int end, String prefix, ArrayMap2<String, Method> firstMethodCache, ArrayMap2<String, Method> secondMethodCache, ArrayMap2<String, Class> classCache) {
      super(firstMethodCache, secondMethodCache, classCache);
      this.parcel = parcel;
      this.parcelStart = start;
      this.parcelEnd = end;
      this.nextFieldPosition = this.parcelStart;
      this.prefix = prefix;
   }

   // creates a parcel over the remaining data of the current field
   @Override
   public VersionedParcel b() {
      return new ParcelImpl(this.parcel, this.parcel.dataPosition(), this.nextFieldPosition == this.parcelStart ? this.parcelEnd : this.nextFieldPosition, AppUtils.concat(new StringBuilder(), this.prefix, "  "), a, b, c);
   }

   // writes the size of the current field into its header
   @Override
   public void a() {
      if (this.currentFieldId >= 0) {
         final int currentOffset = this.positionMap.get(this.currentFieldId);
         final int endOffset = this.parcel.dataPosition();
         this.parcel.setDataPosition(currentOffset);
         // The size includes the 8 header bytes: a header at 40 followed by 12 data bytes ends at
         // 60 and stores 20.
         this.parcel.writeInt(endOffset - currentOffset);
         this.parcel.setDataPosition(endOffset);
      }
   }

   // moves forward to the field with the given id, returns whether it was found
   @Override
   public boolean h(int fieldId) {
      while (true) {
         if (this.nextFieldPosition >= this.parcelEnd) {
            return this.currentFieldSize == fieldId;
         }

         if (this.currentFieldSize == fieldId) {
            return true;
         }

         if (String.valueOf(this.currentFieldSize).compareTo(String.valueOf(fieldId)) > 0) {
            return false;
         }

         this.parcel.setDataPosition(this.nextFieldPosition);
         final int sizeOfFieldWithSize = this.parcel.readInt();
         this.currentFieldSize = this.parcel.readInt();
         // nextFieldPosition now points at the following header, while the parcel sits just past
         // this header at the field's data.
         this.nextFieldPosition += sizeOfFieldWithSize;
      }
   }

   // closes the previous field and writes the header of a new one
   @Override
   public void l(int fieldId) {
      this.a();
      this.currentFieldId = fieldId;
      this.positionMap.put(fieldId, this.parcel.dataPosition());
      this.parcel.writeInt(0);
      this.parcel.writeInt(fieldId);
   }
}
