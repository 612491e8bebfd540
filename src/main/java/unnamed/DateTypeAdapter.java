/*
 * Converts between JSON strings and java.util.Date, java.sql.Date or java.sql.Timestamp, with the
 * target class fixed when the adapter is built. Each constructor puts a US-locale format first and
 * adds a default-locale one only when the default locale differs. The style-based constructor also
 * adds ApiRequests.createUsDateTimeFormat when JavaVersion.a is at least 9. read tries the formats
 * in list order, falls back to ISO8601Utils.b, then converts the result to dateType; write uses
 * only the first format. Every use of the list is synchronized on it, because DateFormat instances
 * are not thread-safe.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DateTypeAdapter extends JsonTypeAdapter {
  public final Class<? extends java.util.Date> dateType;
  /**
   * Order matters: index 0 is always the US-locale format, and write and toString read only that
   * one.
   */
  public final List<DateFormat> formats = new ArrayList<>();

  public DateTypeAdapter(Class<? extends java.util.Date> dateType, String datePattern) {
    this.dateType = validateDateType(dateType);
    formats.add(new SimpleDateFormat(datePattern, Locale.US));
    if (!Locale.getDefault().equals(Locale.US)) {
      formats.add(new SimpleDateFormat(datePattern));
    }
  }

  public DateTypeAdapter(Class<? extends java.util.Date> dateType, int dateStyle, int timeStyle) {
    this.dateType = validateDateType(dateType);
    formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
    if (!Locale.getDefault().equals(Locale.US)) {
      formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }
    if (JavaVersion.a >= 9) {
      formats.add(ApiRequests.createUsDateTimeFormat(dateStyle, timeStyle));
    }
  }

  public static Class<? extends java.util.Date> validateDateType(Class<? extends java.util.Date> his) {
    // The match is on the exact class, so a subclass of java.util.Date is rejected with
    // IllegalArgumentException even though the parameter type accepts it.
    if (his != java.util.Date.class && his != java.sql.Date.class && his != Timestamp.class) {
      throw new IllegalArgumentException("Date type must be one of "
          + java.util.Date.class
          + ", "
          + Timestamp.class
          + ", or "
          + java.sql.Date.class
          + " but was "
          + his);
    }
    return his;
  }

  @Override
  public java.util.Date read(JsonReader in) throws IOException {
    // When the reader's token equals JsonToken.NULL, the method returns null without trying any
    // format.
    if (JsonToken.NULL == in.w()) {
      in.s();
      return null;
    }
    String json = in.u();
    java.util.Date date = null;
    synchronized (formats) {
      // The first format that parses wins and the rest are skipped. With a German default locale
      // the list is [US, German], so text that both can read is taken as US.
      for (DateFormat format : formats) {
        try {
          date = format.parse(json);
          break;
        } catch (ParseException ignored) {
        }
      }
      if (date == null) {
        try {
          date = ISO8601Utils.b(json, new ParsePosition(0));
        } catch (ParseException e) {
          // Fall back to a failure
          throw new JsonSyntaxException(json, e);
        }
      }
    }
    // The two java.sql types are rebuilt from the parsed millisecond value; java.util.Date is
    // returned as parsed.
    if (dateType == java.util.Date.class) {
      return date;
    } else if (dateType == Timestamp.class) {
      return new Timestamp(date.getTime());
    } else if (dateType == java.sql.Date.class) {
      return new java.sql.Date(date.getTime());
    } else {
      // This must never happen: dateType is guarded above.
      throw new AssertionError();
    }
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    java.util.Date date = (java.util.Date) value;
    if (date == null) {
      out.j();
      return;
    }
    synchronized (formats) {
      String dateFormatAsString = formats.get(0).format(date);
      out.r(dateFormatAsString);
    }
  }

  @Override
  public String toString() {
    DateFormat defaultFormat = formats.get(0);
    if (defaultFormat instanceof SimpleDateFormat) {
      return AppUtils.newStringBuilder("DefaultDateTypeAdapter(")
          .append(((SimpleDateFormat) defaultFormat).toPattern())
          .append(')')
          .toString();
    } else {
      return AppUtils.newStringBuilder("DefaultDateTypeAdapter(")
          .append(defaultFormat.getClass().getSimpleName())
          .append(')')
          .toString();
    }
  }
}
