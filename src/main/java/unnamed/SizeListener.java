package unnamed;

public interface SizeListener {
    public void onSizeChanged(int w, int h);
}
