/*
 * Fixed TileLayoutBase settings: constant constructor values, padding 10, and item span 156 for
 * positions up to 8 and 155 after that.
 */
package unnamed;

public final class ListLayoutConfig extends TileLayoutBase {
    public ListLayoutConfig() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getItemSpan(int position) {
        if (position <= 8) {
            return 156;
        } else {
            return 155;
        }
    }

    @Override
    public int getPadding() { return 10; }
}
