/*
 * Resolves a color state list for a resource id, using the platform on API 23 and later and
 * otherwise inflating the XML itself with a per-context cache. Below 23 a cached entry is used
 * only if its stored Configuration equals the current one. On a miss, only non-color values are
 * parsed through ColorStateListParser, and a parsed list is cached under cacheLock. Plain colors
 * and failed parses fall through to ContextColors, while drawables go to DrawableRegistry.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorCompat {
   /**
    * One TypedValue per thread, created lazily and reused so that each lookup does not allocate.
    */
   public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
   /**
    * Contexts are held as weak keys, so a Context's lists can be dropped once nothing else
    * references it; the inner SparseArray maps resource id to entry, and all access is under
    * cacheLock.
    */
   public static final WeakHashMap<Context, SparseArray<ColorCompat.ColorStateListCacheEntry>> colorStateCache = new WeakHashMap<>(0);
   public static final Object cacheLock = new Object();

   public static ColorStateList getColorStateList(Context context, int resId) {
      if (Build.VERSION.SDK_INT >= 23) {
         return context.getColorStateList(resId);
      } else {
         ColorStateList cached = null;
         synchronized(cacheLock) {
            SparseArray<ColorCompat.ColorStateListCacheEntry> entries = colorStateCache.get(context);
            if (entries != null && entries.size() > 0) {
               ColorCompat.ColorStateListCacheEntry entry = entries.get(resId);
               if (entry != null) {
                  Configuration configuration = context.getResources().getConfiguration();
                  // After a configuration change the list may have been resolved against other
                  // resources, so the entry is evicted and the id is parsed again below.
                  if (entry.configuration.equals(configuration)) {
                     cached = entry.colorStateList;
                  } else {
                     entries.remove(resId);
                  }
               }
            }
         }

         if (cached != null) {
            return cached;
         } else {
            ColorStateList inflated = null;
            Resources resources = context.getResources();
            ThreadLocal<TypedValue> valueCache = typedValueCache;
            TypedValue typedValue = valueCache.get();
            if (typedValue == null) {
               typedValue = new TypedValue();
               valueCache.set(typedValue);
            }

            // resolveRefs is true, so a reference chain is followed to its final value before the
            // type check.
            resources.getValue(resId, typedValue, true);
            int type = typedValue.type;
            // types 28..31 are plain color values, which have no XML to inflate
            boolean isColorValue;
            if (type >= 28 && type <= 31) {
               isColorValue = true;
            } else {
               isColorValue = false;
            }

            // If inflate throws, inflated stays null and the ContextColors fallback is used
            // instead.
            if (!isColorValue) {
               resources = context.getResources();
               XmlResourceParser parser = resources.getXml(resId);

               try {
                  inflated = ColorStateListParser.inflate(resources, parser, context.getTheme());
               } catch (Exception e) {
               } finally {
                  parser.close();
               }
            }

            if (inflated != null) {
               synchronized(cacheLock) {
                  SparseArray<ColorCompat.ColorStateListCacheEntry> entries = colorStateCache.get(context);
                  if (entries == null) {
                     entries = new SparseArray<>();
                     colorStateCache.put(context, entries);
                  }

                  ColorCompat.ColorStateListCacheEntry entry = new ColorCompat.ColorStateListCacheEntry(inflated, context.getResources().getConfiguration());
                  entries.append(resId, entry);
               }

               return inflated;
            } else {
               // Plain color values and failed parses end here and are not cached.
               return ContextColors.getColorStateList(context, resId);
            }
         }
      }
   }

   public static Drawable getDrawable(Context context, int resId) {
      return DrawableRegistry.getInstance().getDrawable(context, resId);
   }

   /**
    * Pairs a parsed list with the Configuration it was built under, so a lookup can tell whether
    * it still holds.
    */
   public static class ColorStateListCacheEntry {
      public final ColorStateList colorStateList;
      public final Configuration configuration;

      public ColorStateListCacheEntry(ColorStateList colorStateList, Configuration configuration) {
         this.colorStateList = colorStateList;
         this.configuration = configuration;
      }
   }
}
