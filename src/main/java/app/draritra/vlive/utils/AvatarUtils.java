package app.draritra.vlive.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Helpers for the avatar images the user picks.
 */
public class AvatarUtils {
  /**
   * The EXIF tags a compressed copy keeps from its source, so it keeps its orientation and date.
   */
  public static final String[] EXIF_TAGS = new String[]{
      ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
      ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
      ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF};

  /**
   * Copies the EXIF tags above from the image at src to the image at dst.
   */
  public static void copyExif(String src, String dst) throws IOException {
    ExifInterface source = new ExifInterface(src);
    ExifInterface target = new ExifInterface(dst);
    for (String tag : EXIF_TAGS) {
      String value = source.getAttribute(tag);
      if (value != null) {
        target.setAttribute(tag, value);
      }
    }
    target.saveAttributes();
  }
}
