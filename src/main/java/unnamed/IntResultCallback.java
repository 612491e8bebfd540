package unnamed;

/**
 * Single-method callback through which an int result is handed back.
 */
public interface IntResultCallback {
  void onResult(int result);
}
