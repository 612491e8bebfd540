/*
 * Callbacks reporting a download's completion value and its final DownloadInfo.
 */
package unnamed;

public interface DownloadListener {
  void onProgress(double completion);

  void onFinished(DownloadInfo downloadInfo);
}
