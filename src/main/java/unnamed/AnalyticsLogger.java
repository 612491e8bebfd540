/*
 * Static helpers with no fields, so calls share no state. Most methods build strings, either on a
 * fresh builder or by appending to a builder the caller passes in, which changes that builder.
 * Others make one- or two-entry maps, bundles and content values, do small arithmetic, style views
 * and windows, or write warning logs. Each method is independent, so calls need no particular
 * order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.util.Log;
import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.math.MathKt;

import lanmevia.mb32.MainPage;

import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Tokenizer;
import org.xmlpull.v1.XmlPullParser;

/**
 * Shared helpers for string building, view styling and logging.
 */
public class AnalyticsLogger {
    /**
     * The list adds its own toString, so prefix "n=" with a list of a and b gives "n=[a, b]", and
     * a null list gives "n=null".
     */
    public static String concatList(String prefix, List list) {
        return prefix + list;
    }

    /**
     * Appends to the caller's builder, not a copy, so the result includes anything already in it
     * and the builder keeps the added text: a builder holding "x=", with 5 and ';', returns
     * "x=5;".
     */
    public static String appendIntCharToString(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendIntStringToString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendLongStringToString(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoToString(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendThreeToString(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendFourToString(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    /**
     * The boolean is appended as the text "true" or "false".
     */
    public static String appendBooleanStringToString(StringBuilder builder, boolean value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Plain int arithmetic wraps on overflow, so the result can be negative even when offset and
     * factor are positive.
     */
    public static int scaledHash(String text, int offset, int factor) {
        return (text.hashCode() + offset) * factor;
    }

    /**
     * Appends whatever the parser reports for its current position, followed directly by the
     * suffix.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuffer newStringBuffer(String text) {
        return new StringBuffer().append(text);
    }

    /**
     * The capacity only presizes the builder, and longer text still fits because the builder
     * grows.
     */
    public static StringBuilder newSizedBuilder(int capacity, String text) {
        return new StringBuilder(capacity).append(text);
    }

    public static StringBuilder newSizedBuilderTwoInts(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderTwoInts(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder().append(prefix).append(first).append(middle).append(second).append(suffix);
    }

    public static StringBuilder newBuilderLongString(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderTwoStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static ContentValues singleContentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    public static StringBuilder newBuilderThreeStrings(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static HashMap singleEntryMap(String key, String value) {
        HashMap map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * If both keys are equal, the second value replaces the first and the map holds one entry.
     */
    public static HashMap twoEntryMap(String key, String value, String secondKey, String secondValue) {
        HashMap map = new HashMap<>();
        map.put(key, value);
        map.put(secondKey, secondValue);
        return map;
    }

    /**
     * The exception is returned, not thrown, so the caller must throw it. Its message is the first
     * text followed directly by the second, with no separator.
     */
    public static TextParseException tokenizerException(String first, String second, Tokenizer tokenizer) {
        return tokenizer.exception(new StringBuffer().append(first).append(second).toString());
    }

    /**
     * Makes a new ColorDrawable on each call. The int is read as ARGB, so a zero alpha byte gives
     * a transparent background.
     */
    public static void setWindowBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Linear remap: value 5, base 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float base, float scale, float offset) {
        return (value - base) * scale + offset;
    }

    /**
     * The int sum wraps on overflow.
     */
    public static int sumOfFour(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    /**
     * The binder is read before recycling because a recycled parcel must not be read again, and
     * callers must not use the parcel afterwards.
     */
    public static IObjectWrapper readObjectWrapperAndRecycle(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String sizedConcatInt(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static Uri parseJoinedUri(String base, String path) {
        return Uri.parse(base + path);
    }

    public static String sizedConcatIntString(int capacity, String prefix, int value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }


    public static String sizedConcatTwoInts(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue).toString();
    }

    /**
     * findViewById returns null for an id that is not in the view's tree, and the following
     * setVisibility then throws. If only the second id is missing, the first change has already
     * been applied.
     */
    public static void setTwoChildVisibilities(View view, int firstId, int firstVisibility, int secondId, int secondVisibility) {
        view.findViewById(firstId).setVisibility(firstVisibility);
        view.findViewById(secondId).setVisibility(secondVisibility);
    }

    public static String sizedConcatLong(int capacity, String prefix, long value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String sizedConcatLongString(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    /**
     * The multiplication comes before the integer division, which truncates toward zero: value 7,
     * numerator 3, denominator 2 and offset 1 give 21 / 2 = 10, then 11. A zero denominator throws
     * ArithmeticException, and a large product wraps.
     */
    public static int scaleAndAdd(int value, int numerator, int denominator, int offset) {
        return value * numerator / denominator + offset;
    }

    /**
     * The message is the text followed directly by the number. The tag comes last here but is
     * passed first to Log.w.
     */
    public static void logWarningWithInt(String message, int value, String tag) {
        Log.w(tag, message + value);
    }

    /**
     * The simple name drops the package, so class a.b.Item with middle " != " and an empty suffix
     * appends "Item != Item".
     */
    public static String appendSimpleNameTwice(Class type, StringBuilder builder, String middle, String suffix) {
        builder.append(type.getSimpleName());
        builder.append(middle);
        builder.append(type.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * toUpperCase uses the default locale, so the shown text can differ by device language.
     */
    public static void setUpperCaseText(String text, TextView view, float letterSpacing) {
        String upper = text.toUpperCase();
        view.setLetterSpacing(letterSpacing);
        view.setText(upper);
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static Bundle intBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static String concatTwoInts(String first, int firstValue, String second, int secondValue) {
        return first + firstValue + second + secondValue;
    }

    public static void logWarningJoined(String first, String second, String tag) {
        Log.w(tag, first + second);
    }

    public static String concatTwoIntsString(String first, int firstValue, String second, int secondValue, String suffix) {
        return first + firstValue + second + secondValue + suffix;
    }

    /**
     * getBytes uses the platform default charset. If both keys are the same class, the second
     * entry replaces the first.
     */
    public static void putTwoByteEntries(String firstText, HashMap map, Class firstKey, String secondText, Class secondKey) {
        map.put(firstKey, firstText.getBytes());
        map.put(secondKey, secondText.getBytes());
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static void appendStringCharString(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static void appendStringLongString(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    /**
     * The fragment adds its toString, or "null" when it is null.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static void appendFourStrings(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * A null value is appended as "null".
     */
    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }


    public static String concatTwo(String first, String second) {
        return first + second;
    }


    // Converts a value in the given unit to pixels and rounds it.
    public static int applyDimensionRounded(String label, int unit, float value) {
        // System resources give device-wide display metrics, unaffected by any context-specific
        // configuration.
        Resources system = Resources.getSystem();
        // roundToInt rounds to the nearest integer with ties going up: a DIP unit with value 10 at
        // density 2.625 gives 26.25, returned as 26. A NaN result throws.
        return MathKt.roundToInt(TypedValue.applyDimension(unit, value, system.getDisplayMetrics()));
    }


    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }


    public static Bundle stringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
