/*
 * Exposes an array of ye4 items as a random-access list, and its Companion encodes a range of them
 * into a flat sequence of ints written through node.f0. The list's contains, indexOf and
 * lastIndexOf turn away any argument that isn't a ye4 before delegating to ic2. buildTrie recurses
 * one byte offset at a time. Where the range's first and last entries differ at the offset, it
 * writes a select node; otherwise it writes a scan node over their shared prefix. Each child level
 * is built into a fresh ue4 and appended with R after the parent's own ints, so each child
 * position is computed before its content exists.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class ByteStringList extends ic2 implements RandomAccess {
  public static final ByteStringList.Companion Companion = new ByteStringList.Companion(null);
  public final ye4[] items;
  public final int[] values;

  @Override
  public final boolean contains(Object element) {
    // Any non-ye4 argument, null included, answers false without reaching ic2's search; indexOf
    // and lastIndexOf likewise give -1.
    return element instanceof ye4 ? super.contains((ye4)element) : false;
  }

  @Override
  public int d() {
    return this.items.length;
  }

  @Override
  public Object get(int index) {
    return this.items[index];
  }

  @Override
  public final int indexOf(Object element) {
    return element instanceof ye4 ? super.indexOf((ye4)element) : -1;
  }

  @Override
  public final int lastIndexOf(Object element) {
    return element instanceof ye4 ? super.lastIndexOf((ye4)element) : -1;
  }

  /**
   * Keeps both arrays by reference, so later writes to them show through the list.
   */
  public ByteStringList(ye4[] items, int[] values, we2 marker) {
    this.items = items;
    this.values = values;
  }

  public static final class Companion {
    /**
     * Turns node.c into the offset unit by integer division, so c = 10 gives 2.
     */
    public final long offsetOf(ue4 node) {
      return node.c / 4;
    }

    /**
     * Requires a non-empty range [fromIndex, toIndex) in which every entry has g() of at least
     * byteStringOffset, and throws IllegalArgumentException otherwise. Only the first and last
     * entries pick the node kind and the prefix, so the code relies on entries with equal bytes at
     * each offset sitting together, as in sorted order.
     */
    public final void buildTrie(long rootOffset, ue4 node, int byteStringOffset, List<? extends ye4> byteStrings, int fromIndex, int toIndex, List<Integer> indexes) {
      try {
        if (!(fromIndex < toIndex)) {
          throw new IllegalArgumentException("Failed requirement.".toString());
        }
        for (int i = fromIndex; i < toIndex; i++) {
          if (!(byteStrings.get(i).g() >= byteStringOffset)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
          }
        }

        ye4 from = byteStrings.get(fromIndex);
        ye4 to = byteStrings.get(toIndex - 1);
        int prefixIndex;
        // An entry whose g() equals the offset ends here: its index becomes this node's prefix
        // entry and it leaves the range. With no such entry the prefix entry is -1.
        if (byteStringOffset == from.g()) {
          prefixIndex = indexes.get(fromIndex).intValue();
          fromIndex++;
          from = byteStrings.get(fromIndex);
        } else {
          prefixIndex = -1;
        }

        if (from.j(byteStringOffset) != to.j(byteStringOffset)) {
          // Several distinct bytes at this offset: write a select node
          int selectChoiceCount = 1;
          // Counts runs of equal bytes at the offset; bytes 3, 3, 7, 9 give 3 choices.
          for (int i = fromIndex + 1; i < toIndex; i++) {
            if (byteStrings.get(i - 1).j(byteStringOffset) != byteStrings.get(i).j(byteStringOffset)) {
              selectChoiceCount++;
            }
          }

          // Children start after a 2-int header, the choice bytes and one int per choice; with
          // offsetOf(node) 0, rootOffset 0 and 3 choices that is 8.
          long childNodesOffset = this.offsetOf(node) + rootOffset + 2 + selectChoiceCount * 2;
          node.f0(selectChoiceCount);
          node.f0(prefixIndex);

          for (int i = fromIndex; i < toIndex; i++) {
            byte rangeByte = byteStrings.get(i).j(byteStringOffset);
            // Writes each distinct byte once, masked to 0..255, so byte -1 is written as 255.
            if (i == fromIndex || rangeByte != byteStrings.get(i - 1).j(byteStringOffset)) {
              node.f0(rangeByte & 0xff);
            }
          }

          ue4 childNodes = new ue4();
          int rangeEnd;
          for (int rangeStart = fromIndex; rangeStart < toIndex; rangeStart = rangeEnd) {
            byte rangeByte = byteStrings.get(rangeStart).j(byteStringOffset);
            // rangeEnd becomes the first later entry with a different byte, or toIndex if the run
            // reaches the end.
            rangeEnd = toIndex;
            for (int i = rangeStart + 1; i < toIndex; i++) {
              if (rangeByte != byteStrings.get(i).j(byteStringOffset)) {
                rangeEnd = i;
                break;
              }
            }

            // A run of one entry that ends right after this byte needs no child, so its index is
            // written directly.
            if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings.get(rangeStart).g()) {
              node.f0(indexes.get(rangeStart).intValue());
            } else {
              // The child's position is read from childNodes before the recursive call fills it,
              // then negated; childNodes at 4 with childNodesOffset 8 writes -12.
              node.f0((int) (this.offsetOf(childNodes) + childNodesOffset) * -1);
              this.buildTrie(childNodesOffset, childNodes, byteStringOffset + 1, byteStrings, rangeStart, rangeEnd, indexes);
            }
          }

          // Children go after every choice entry, matching childNodesOffset, which counted those
          // entries.
          node.R(childNodes);
        } else {
          // All byte strings share a prefix here: write a scan node
          int min = Math.min(from.g(), to.g());
          // The prefix is measured on the first and last entries only, bounded by the smaller g();
          // bytes 1,2,5 against 1,2,9 from offset 0 give 2.
          int prefixLength = 0;
          for (int i = byteStringOffset; i < min && from.j(i) == to.j(i); i++) {
            prefixLength++;
          }

          long childNodesOffset = this.offsetOf(node) + rootOffset + 2 + prefixLength + 1L;
          // A scan node's first int is zero or negative, while a select node writes at least 2
          // here, so the sign tells the two kinds apart.
          node.f0(-prefixLength);
          node.f0(prefixIndex);

          int prefixEnd = byteStringOffset + prefixLength;
          for (int i = byteStringOffset; i < prefixEnd; i++) {
            node.f0(from.j(i) & 0xff);
          }

          if (fromIndex + 1 == toIndex) {
            // A lone remaining entry must end exactly at the prefix end, or IllegalStateException
            // is thrown.
            if (!(prefixEnd == byteStrings.get(fromIndex).g())) {
              throw new IllegalStateException("Check failed.".toString());
            }
            node.f0(indexes.get(fromIndex).intValue());
          } else {
            ue4 childNodes = new ue4();
            node.f0((int) (this.offsetOf(childNodes) + childNodesOffset) * -1);
            // The child continues at prefixEnd with the same range, so an entry ending there
            // becomes that child's prefix entry.
            this.buildTrie(childNodesOffset, childNodes, prefixEnd, byteStrings, fromIndex, toIndex, indexes);
            node.R(childNodes);
          }
        }
      } catch (Throwable thrown) {
        // Any throwable, checked or not, is rethrown unchanged through sneakyThrow instead of
        // being wrapped.
        throw sneakyThrow(thrown);
      }
    }

    public Companion(we2 marker) {
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
