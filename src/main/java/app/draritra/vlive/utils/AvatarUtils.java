package app.draritra.vlive.utils;

import android.media.ExifInterface;

import java.io.IOException;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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

  /**
   * Opens the gallery to pick an avatar (result request code 300); asks for the storage
   * permission first (request code 200) when it is not granted.
   */
  public static void selectAvatar(Activity activity) {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(activity,
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
      return;
    }
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    activity.startActivityForResult(intent, 300);
  }

  /**
   * The file path of the image a picker returned in data, or "" when there is none. A content
   * URI without a file behind it is copied to the cache folder first.
   */
  public static String getFilePath(Activity activity, Intent data) {
    return data.getData() == null ? "" : getFilePath(activity, data.getData(), "picked_avatar");
  }

  /**
   * The file path of a picked image, or "". A content URI without a file behind it is copied to
   * the cache folder first, under that name.
   */
  public static String getFilePath(Activity activity, Uri uri, String name) {
    if ("file".equals(uri.getScheme())) {
      return uri.getPath() == null ? "" : uri.getPath();
    }
    String[] projection = {MediaStore.Images.Media.DATA};
    try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        if (path != null && new File(path).exists()) {
          return path;
        }
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    String type = activity.getContentResolver().getType(uri);
    File copy = new File(activity.getCacheDir(),
        name + "." + (type != null && type.contains("png") ? "png" : "jpg"));
    try (InputStream in = activity.getContentResolver().openInputStream(uri);
         OutputStream out = new FileOutputStream(copy)) {
      if (in == null) {
        return "";
      }
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      return copy.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
      return "";
    }
  }
}
