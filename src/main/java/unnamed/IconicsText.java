/*
 * Renders icon tokens written as {xxx-name} in styled text as single font glyphs. loadFonts runs
 * until it sets fontsLoaded: it finds the app's generated string resources, reads the values of
 * those whose field names contain "define_font_" as class names, instantiates each as a SpanExtra
 * and registers it in fontRegistry under its three-character prefix. IconicsTextBuilder.build
 * swaps each token whose prefix and icon name resolve to a glyph, shifts the text's existing spans
 * to match, then reapplies those spans plus a typeface span and optional styles on each glyph.
 */
package unnamed;

import android.content.Context;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.mikepenz.iconics.utils.IconicsTypefaceSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class IconicsText {
   public static final String TAG = "qx1";
   public static boolean fontsLoaded;
   /**
    * Keyed by each font's mapping prefix; a later font with the same prefix replaces the earlier
    * one.
    */
   public static HashMap<String, SpanExtra> fontRegistry = new HashMap<>();

   public static void loadFonts(Context context) {
      if (!fontsLoaded) {
         String[] fontClassNames;
         int i;
         int count;
         String packageName = context.getPackageName();

         // Loops only to retry the lookup with a shorter package name; every other path returns
         // after one pass.
         while(true) {
            Class<?> stringClass;
            try {
               stringClass = Class.forName(packageName + ".R$string");
            } catch (ClassNotFoundException e) {
               // Walk up the package hierarchy until an R class is found
               if (packageName.contains(".")) {
                  // E.g. "a.b.c" tries a.b.c, then a.b, then a; after a fails the name becomes
                  // empty and the search ends with no class, so no fonts are read.
                  packageName = packageName.substring(0, packageName.lastIndexOf(46));
               } else {
                  packageName = "";
               }

               stringClass = null;
               if (!TextUtils.isEmpty(packageName)) {
                  continue;
               }
            }

            if (stringClass != null) {
               Field[] fields = stringClass.getFields();
               ArrayList<String> names = new ArrayList<>();
               count = fields.length;

               for (i = 0; i < count; ++i) {
                  Field field = fields[i];
                  if (field.getName().contains("define_font_")) {
                     String name = field.getName();
                     String ownPackage = context.getPackageName();
                     // The resource is looked up in the app's own package, not where R$string was
                     // found; a missing one yields an empty class name, which fails below and is
                     // skipped.
                     int identifier = context.getResources().getIdentifier(name, "string", ownPackage);
                     if (identifier == 0) {
                        name = "";
                     } else {
                        name = context.getString(identifier);
                     }

                     names.add(name);
                  }
               }

               fontClassNames = new String[names.size()];
               fontClassNames = names.toArray(fontClassNames);
            } else {
               fontClassNames = new String[0];
            }

            count = fontClassNames.length;

            for (i = 0; i < count; ++i) {
               String className = fontClassNames[i];

               try {
                  // A font whose class cannot be loaded, instantiated or cast, or whose prefix
                  // fails validatePrefix, is skipped without stopping the others.
                  SpanExtra font = (SpanExtra) Class.forName(className).newInstance();
                  validatePrefix(font);
                  fontRegistry.put(font.getMappingPrefix(), font);
               } catch (Exception e) {
               }
            }

            // Set even when no fonts were found, so later calls do not search again.
            fontsLoaded = true;
            return;
         }
      }
   }

   public static void validatePrefix(SpanExtra typeface) {
      // Prefixes must be exactly three characters because build takes the first three characters
      // inside each token as the lookup key.
      if (typeface.getMappingPrefix().length() != 3) {
         throw new IllegalArgumentException("The mapping prefix of a font must be three characters long.");
      }
   }

   public static class IconicsTextBuilder {
      public Context context;
      public List<SpanExtra> fonts;
      public Spanned text;
      public List<CharacterStyle> styles;
      public HashMap<String, List<CharacterStyle>> styleMap;

      public IconicsTextBuilder(Context context, List<SpanExtra> fonts, Spanned text, List<CharacterStyle> style, HashMap<String, List<CharacterStyle>> styleMap) {
         this.context = context;
         this.fonts = fonts;
         this.text = text;
         this.styles = style;
         this.styleMap = styleMap;
      }

      public Spanned build() {
         HashMap<String, SpanExtra> fontMap = new HashMap<>();

         SpanExtra font;
         // Fonts passed in are keyed by prefix; if the list is empty the global registry filled by
         // loadFonts is used instead.
         for(Iterator<SpanExtra> mainIterator = this.fonts.iterator(); mainIterator.hasNext(); fontMap.put(font.getMappingPrefix(), font)) {
            font = mainIterator.next();
         }

         Context context = this.context;
         Spanned text = this.text;
         List<CharacterStyle> styles = this.styles;
         HashMap<String, List<CharacterStyle>> styleMap = this.styleMap;
         IconicsText.loadFonts(context);
         if (fontMap.size() == 0) {
            fontMap = IconicsText.fontRegistry;
         }

         LinkedList<SpannedRange> spannedRanges = new LinkedList<>();
         LinkedList<SpannedRange> originalSpannedRanges = new LinkedList<>();
         // Existing spans are recorded with positions and flags so they can be moved as tokens
         // shrink and then reapplied to the new text.
         ParcelableSpan[] parcelableSpans = text.getSpans(0, text.length(), ParcelableSpan.class);
         SpannedRange spannedRange;
         int iteratorCount = parcelableSpans.length;

         for(int i = 0; i < iteratorCount; ++i) {
            ParcelableSpan parcelableSpan = parcelableSpans[i];
            spannedRange = new SpannedRange(text.getSpanStart(parcelableSpan), text.getSpanEnd(parcelableSpan), parcelableSpan, text.getSpanFlags(parcelableSpan));
            originalSpannedRanges.add(spannedRange);
         }

         CharacterStyle[] characterStyles = text.getSpans(0, text.length(), CharacterStyle.class);
         iteratorCount = characterStyles.length;

         for(int i = 0; i < iteratorCount; ++i) {
            CharacterStyle characterStyle = characterStyles[i];
            spannedRange = new SpannedRange(text.getSpanStart(characterStyle), text.getSpanEnd(characterStyle), characterStyle, text.getSpanFlags(characterStyle));
            originalSpannedRanges.add(spannedRange);
         }

         SpannableStringBuilder rawText = new SpannableStringBuilder();
         SpannableStringBuilder delimiterBuffer = new SpannableStringBuilder();

         // Number of characters removed so far by replacing {xxx-name} tokens with single glyphs
         int surrogateOffset = 0;

         for(int i = 0; i < text.length(); ++i) {
            Character referenceCharacter = text.charAt(i);
            // An opening brace flushes any pending unclosed text as plain characters and starts a
            // new token buffer.
            if ((referenceCharacter).charValue() == '{') {
               rawText.append(delimiterBuffer);
               delimiterBuffer = new SpannableStringBuilder();
               delimiterBuffer.append((char)referenceCharacter.charValue());
            } else if ((referenceCharacter).charValue() == '}') {
               delimiterBuffer.append((char)referenceCharacter.charValue());

               // A token needs at least six characters with its braces: three for the prefix plus
               // at least one more, e.g. "{fawx}".
               if (delimiterBuffer.length() > 5) {
                  SpannedRange iconRange = null;
                  if (delimiterBuffer.length() >= 6) {
                     // E.g. "{faw-heart}" gives icon "faw_heart" and prefix "faw"; the icon name
                     // keeps its prefix.
                     String icon = delimiterBuffer.subSequence(1, delimiterBuffer.length() - 1).toString().replace("-", "_");
                     String prefix = delimiterBuffer.subSequence(1, 4).toString();

                     try {
                        // An unknown prefix, a null glyph or an IllegalArgumentException from
                        // getIcon all leave iconRange null, so the token is kept as literal text.
                        SpanExtra iconFont = fontMap.get(prefix);
                        if (iconFont != null) {
                           FontGlyph fontGlyph = iconFont.getIcon(icon);
                           if (fontGlyph != null) {
                              rawText.append(fontGlyph.getCharacter());

                              int glyphStart = rawText.length() - 1;
                              // The glyph is one character, so its range is [length-1, length) of
                              // the output so far.
                              iconRange = new SpannedRange(glyphStart, glyphStart + 1, icon, fontMap.get(prefix));
                           }
                        }
                     } catch (IllegalArgumentException e) {
                     }
                  }

                  if (iconRange == null) {
                     rawText.append(delimiterBuffer);
                  } else {
                     spannedRanges.add(iconRange);

                     for (SpannedRange range : originalSpannedRanges) {
                        // A replaced token of length L shrinks the text by L-1, so spans past its
                        // closing brace, in already-shifted coordinates, move left by that much;
                        // e.g. "{faw-heart}" at 0-10 moves a span starting at 12 to 2.
                        if (range.start > i - surrogateOffset) {
                           range.start -= delimiterBuffer.length() - 1;
                        }

                        if (range.end > i - surrogateOffset) {
                           range.end -= delimiterBuffer.length() - 1;
                        }
                     }

                     surrogateOffset += delimiterBuffer.length() - 1;
                  }
               } else {
                  rawText.append(delimiterBuffer);
               }

               delimiterBuffer = new SpannableStringBuilder();
            } else if (delimiterBuffer.length() == 0) {
               rawText.append((char)referenceCharacter.charValue());
            } else {
               delimiterBuffer.append((char)referenceCharacter.charValue());
            }
         }

         // Flushes a trailing token that never closed as literal text.
         rawText.append(delimiterBuffer);
         spannedRanges.addAll(originalSpannedRanges);
         Spannable spannable = SpannableString.valueOf(rawText);

         for (SpannedRange range : spannedRanges) {
            CharacterStyle characterStyle = range.characterStyle;
            if (characterStyle != null) {
               spannable.setSpan(characterStyle, range.start, range.end, range.flags);
            } else {
               ParcelableSpan parcelableSpan = range.parcelableSpan;
               if (parcelableSpan != null) {
                  spannable.setSpan(parcelableSpan, range.start, range.end, range.flags);
               } else {
                  // Icon ranges get the font's typeface with flag 33, which is
                  // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                  spannable.setSpan(new IconicsTypefaceSpan("sans-serif", range.font.getTypeface(context)), range.start, range.end, 33);
               }
            }

            // This runs for every range, including reapplied original spans. Styles keyed by the
            // range's icon win over the general list; CharacterStyle.wrap gives each range its own
            // span object, since one style instance can attach to only one region of a Spanned.
            if (styleMap != null && styleMap.containsKey(range.icon)) {
               for (CharacterStyle style : styleMap.get(range.icon)) {
                  spannable.setSpan(CharacterStyle.wrap(style), range.start, range.end, range.flags);
               }
            } else if (styles != null) {
               iteratorCount = styles.size();

               for(int i = 0; i < iteratorCount; ++i) {
                  CharacterStyle style = styles.get(i);
                  spannable.setSpan(CharacterStyle.wrap(style), range.start, range.end, range.flags);
               }
            }
         }

         return spannable;
      }
   }
}
