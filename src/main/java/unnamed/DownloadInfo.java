/*
 * A plain mutable record of one download's metadata, progress and status. Strings start empty and
 * counters start at zero until callers fill them.
 */
package unnamed;

import java.io.File;

public class DownloadInfo
{
    public String title = "";
    public String artist = "";
    public int bytesRead = 0;
    public int bytesTotal = 0;
    public double speed;
    public File outputFile = null;
    public int retryCount = 0;
    public int errorCode = 0;
    public int state = 0;
    public int priority = 0;

    public DownloadInfo(int i) {}
}
