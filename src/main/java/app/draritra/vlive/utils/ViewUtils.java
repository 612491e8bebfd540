/*
 * Collects UI helpers: Iconics icon changes, throttled toasts, Glide image loading, letter avatars
 * colored from the user text, locale-aware name and count formatting, and saving bitmaps as
 * compressed files. Toasts share the static lastToastTime, which is read and updated only on the
 * main thread, so toasts posted close together collapse into the first. setImage and setUserIcon
 * route URLs through setGlideImage. compressImageForUploading scales a bitmap before handing it to
 * compressImage, which writes into the app's internal files directory.
 */
package app.draritra.vlive.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.Glide;
import com.mikepenz.iconics.IconicsDrawable;
import com.bumptech.glide.RequestBuilder;

/**
 * Helper to view.
 */

public class ViewUtils {
  /**
   * Time of the last toast actually shown, in milliseconds. It starts at 0, so the first toast
   * always passes the interval test.
   */
  public static long lastToastTime;
  public static final int TOAST_SHORT_INTERVAL = 2000;
  /**
   * Palette for letter icons. setTextIcon picks an entry from the text's hash, so the array length
   * sets the range of indexes.
   */
  public static final String[] TEXT_ICON_BACKGROUND_COLOR = new String[]{
      "#5292B3", "#145B80", "#52B39D", "#EB929E", "#B3525A", "#AD5DB3", "#E6816A", "#B35274"};

  /**
   * The current drawable must be an IconicsDrawable or the cast fails. Icon names without "gmd"
   * are ignored and the icon stays as it was.
   */
  public static void changeIconicsIcon(ImageView imageView, String icon) {
    if(imageView != null && imageView.getDrawable() != null){
      if (icon != null && icon.contains("gmd")) {
        IconicsDrawable iconicsDrawable=(IconicsDrawable) imageView.getDrawable();
        GoogleMaterial googleMaterial=new GoogleMaterial();
        iconicsDrawable.icon(googleMaterial.getIcon(icon));
      }
    }
  }

  public static void changeIconicsColor(ImageView imageView, int color) {
    if(imageView != null && imageView.getDrawable() != null){
      // Same cast precondition as changeIconicsIcon.
      IconicsDrawable iconicsDrawable=(IconicsDrawable) imageView.getDrawable();
      iconicsDrawable.color(ColorStateList.valueOf(color));
      iconicsDrawable.invalidateSelf();
      // the alpha of the color is applied to the icon separately
      IconicsDrawable alphaDrawable=(IconicsDrawable) imageView.getDrawable();
      // For example, 0x80FF0000 gives alpha 128, so the icon is drawn half transparent in red.
      int alpha = Color.alpha(color);
      alphaDrawable.alpha(alpha);
      alphaDrawable.invalidateSelf();
    }
  }

  public static void showLongToast(Context context, String text) {
    showToast(context, text, Toast.LENGTH_LONG);
  }

  public static void showShortToast(Context context, String text) {
    showToast(context, text, Toast.LENGTH_SHORT);
  }

  /**
   * Returns early for null or blank text. Otherwise the check is posted to the main looper, so
   * callers may be on any thread. A toast arriving within 2000 ms of the last shown one is
   * dropped, not queued.
   */
  public static void showToast(final Context context, final String text, final int duration) {
    if (text == null || text.trim().isEmpty()) {
      return;
    }

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Example: a toast shown at 10000 ms blocks all others until the clock passes 12000 ms.
        // lastToastTime moves only when a toast is shown.
        long current = System.currentTimeMillis();
        if ((current - lastToastTime) > TOAST_SHORT_INTERVAL) {
          Toast.makeText(context, text, duration).show();
          lastToastTime = current;
        }
      }
    });
  }

  public static void setImage(ImageView imageView, String url) {
    if (imageView == null) {
      return;
    }

    // Cleared first so an older picture does not stay visible while Glide loads, or when the URL
    // is empty.
    imageView.setImageDrawable(null);

    if (url != null && !url.isEmpty()) {
      setGlideImage(url, imageView, "centerCrop");
    }
  }

  /**
   * The letter icon is always set and shown. The image view is shown only for a non-empty URL that
   * does not contain "client-avatar"; otherwise it is hidden and cleared.
   */
  public static void setUserIcon(TextView textView, ImageView imageView, String userText, String iconUrl) {
    textView.setVisibility(View.VISIBLE);
    setTextIcon(textView, userText);
    if(iconUrl != null && !iconUrl.isEmpty() && !iconUrl.contains("client-avatar")){
      imageView.setVisibility(View.VISIBLE);
      setImage(imageView, iconUrl);
    }else{
      imageView.setVisibility(View.GONE);
      imageView.setImageDrawable(null);
    }
  }

  /**
   * Bitmap variant: the image is shown when non-null, otherwise hidden and cleared.
   */
  public static void setUserIcon(TextView textView, ImageView imageView, String userText, Bitmap userBitmap) {
    textView.setVisibility(View.VISIBLE);
    setTextIcon(textView, userText);
    if(userBitmap != null){
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageBitmap(userBitmap);
    }else{
      imageView.setVisibility(View.GONE);
      imageView.setImageDrawable(null);
    }
  }

  /**
   * @param userText user name or user id
   */
  public static void setTextIcon(TextView textView, String userText) {
    if (textView == null || userText == null || userText.isEmpty()) {
      return;
    }

    // The first character is upper-cased, so "alice" shows "A".
    String firstLetter = userText.substring(0, 1).toUpperCase();
    textView.setText(firstLetter);

    // The remainder of the hash can be negative, hence abs. With 8 colors the index is 0 to 7, and
    // the same text always gets the same color.
    int index = Math.abs(userText.hashCode() % TEXT_ICON_BACKGROUND_COLOR.length);
    String bgColor = TEXT_ICON_BACKGROUND_COLOR[index];
    textView.setBackgroundColor(Color.parseColor(bgColor));
  }

  public static void setUserName(TextView userNameText, String userName) {
    if (userNameText == null) {
      return;
    }
    // Null or empty becomes an empty label. Outside last-name-first languages only the first
    // space-separated word is shown, so "Ann Lee" shows "Ann". In those languages the full name is
    // kept.
    if(userName == null || userName.isEmpty()){
      userName = "";
    }else if(!UserUtil.isLastNameFirstLanguage()){
      String[] names = userName.trim().split(" ");
      userName = names[0];
    }
    userNameText.setText(userName);
  }

  /**
   * Formats a count for display; negative values give "0".
   */
  public static String getCountFormatString(long count) {
    final boolean ja = Locale.getDefault().getLanguage().equals("ja");
    if (ja) {
      String s = "";
      // In Japanese, counts above 100,000 are divided by 10,000 and marked with 万, so 250,000
      // becomes "25万". Exactly 100,000 stays "100,000".
      if (count > 100_000) {
        count = count / 10000;
        s = "万";
      }
      try {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyLocalizedPattern("#,###,###");
        return (count >= 0) ? decimalFormat.format(count) + s : "0";
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return "0";
      }
    }else{
      String units[] = {"", "K", "M", "B"};
      double numbers[] = {1e0, 1e3, 1e6, 1e9};
      // Scans from billions down and uses the largest unit the count reaches: 1,500 gives "1.5K",
      // 15,300 gives "15K", 999 gives "999". Zero reaches no unit and falls through to "0".
      for (int i = numbers.length - 1; i >= 0; i--) {
        if (count >= numbers[i]) {
          double value = count / numbers[i];
          // The fraction must exceed 0.1 to earn a decimal, so 1,050 (1.05) prints as "1K".
          // String.format uses the default locale, so the decimal separator follows it.
          long integerPart = (long) value;
          // one decimal place only for values below 10
          return ((value - integerPart > 0.1 && value - 10.0 < 1e-9)
              ? String.format("%.1f", value) : String.valueOf(integerPart)) + units[i];
        }
      }
      return "0";
    }
  }

  /**
   * transformation selects "centerCrop" or "circleCrop"; null or any other value loads without a
   * transformation. The load is skipped for a null view, and an IllegalArgumentException from
   * Glide is printed rather than thrown.
   */
  public static void setGlideImage(String url, ImageView imageView, String transformation) {
    if(transformation == null)
      transformation = "";
    if (imageView != null) {
      try {
        if (transformation.equals("centerCrop")) {
          ((RequestBuilder) Glide.with(imageView).asDrawable().load(url).centerCrop()).into(imageView);
        }else if(transformation.equals("circleCrop")){
          ((RequestBuilder) Glide.with(imageView).asDrawable().load(url).downsample(DownsampleStrategy.CENTER_INSIDE).transform(new CircleCrop())).into(imageView);
        } else {
          Glide.with(imageView).asDrawable().load(url).into(imageView);
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same choices and error handling as the URL version, loading from a local file instead.
   */
  public static void setGlideImage(File file, ImageView imageView, String transformation) {
    if(transformation == null)
      transformation = "";
    if (imageView != null) {
      try {
        if (transformation.equals("centerCrop")) {
          ((RequestBuilder) Glide.with(imageView).asDrawable().load(file).centerCrop()).into(imageView);
        }else if(transformation.equals("circleCrop")){
          ((RequestBuilder) Glide.with(imageView).asDrawable().load(file).downsample(DownsampleStrategy.CENTER_INSIDE).transform(new CircleCrop())).into(imageView);
        } else {
          Glide.with(imageView).asDrawable().load(file).into(imageView);
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  public static int dpToPixel(Context context, int dp) {
    float density = context.getResources().getDisplayMetrics().density;
    // Adds 0.5 before truncating to round to the nearest pixel. 10 dp at density 2.75 is 27.5 and
    // becomes 28, while at 2.625 it is 26.25 and becomes 26.
    return (int) ((float) dp * density + 0.5f);
  }

  ///////////////////////////////////////////////////////////////////////////
  // image
  ///////////////////////////////////////////////////////////////////////////

  /** * Compressing the Image
   * *
   * * @param fileName file name
   * * @param quality Quality of compression of images from 0 to 100.
   * * @return * Returns the Image Path
   * */
  public static String compressImage(Context context, Bitmap srcBitmap, String fileName, int quality){
    // Writes into the app's internal files directory, replacing a file of the same name. PNG is
    // chosen when the name contains "png" anywhere, JPEG otherwise. Returns the absolute path, or
    // null when the bitmap is null or writing fails.
    String media = null;
    if(srcBitmap!=null) {
      File destination = new File(context.getFilesDir(), fileName);
      try (FileOutputStream out = new FileOutputStream(destination)) {
        if(fileName.contains("png")){
          srcBitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        }else{
          srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        media = destination.getAbsolutePath();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return media;
  }

  /**
   * Decodes the file at the given path and writes the compressed copy. It then asks AvatarUtils to
   * copy EXIF data from the source to the copy. An IOException there is printed, and the new path
   * is still returned.
   */
  public static String compressImage(Context context, String biginImageUrl, String fileName, int quality){
    String media = null;
    Bitmap srcBitmap = BitmapFactory.decodeFile(biginImageUrl);
    media = compressImage(context, srcBitmap, fileName, quality);
    try {
      AvatarUtils.copyExif(biginImageUrl,media);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return media;
  }

  public static String compressImageForUploading(Context context, Bitmap srcBitmap){
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    int actualWidth = srcBitmap.getWidth();
    int actualHeight = srcBitmap.getHeight();
    // srcBitmap must be non-null. The width limit is 300 dp in pixels, capped at 800; at density 3
    // that is 900, so the limit is 800. A 1600×1200 bitmap is scaled to 800×600 with its height
    // kept in proportion, while narrower bitmaps pass through unscaled.
    int maxWidth = ViewUtils.dpToPixel(context, 300);
    int maxSize = 800;
    maxWidth = Math.min(maxWidth, maxSize);
    if(actualWidth > maxWidth){
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, maxWidth, actualHeight * maxWidth / actualWidth, false);
      srcBitmap = scaledBitmap;
    }
    // Every call writes the same file name at quality 80, so each upload replaces the previous
    // file.
    return compressImage(context, srcBitmap, "client-avatar.jpg", 80);
  }

  /**
   * Taken from Resources.getSystem(), so no Context is needed; the height getter below works the
   * same way.
   */
  public static int getAppScreenWidth(){
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static int getAppScreenHeight(){
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

}
