/*
 * Holds serializer settings, with their defaults set in the fields, and turns them into a
 * JsonSerializer. create assembles one factory list: user factories reversed, then hierarchy
 * factories reversed, then any date adapters. It passes that list, the builder's two own lists and
 * every setting to the JsonSerializer constructor.
 */
package unnamed;

import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.internal.bind.TypeAdapters$32;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects serializer settings and builds a {@link JsonSerializer} from them.
 */
public final class JsonBuilder {
  public Excluder excluder = Excluder.g;
  public FieldNamingPolicy fieldNamingPolicy = FieldNamingPolicy.DEFAULT;
  public FieldNameTranslator numberStrategy = NamingStrategies.IDENTITY;
  public final Map<Type, InstanceCreator<?>> instanceCreators = new HashMap<>();
  public final List<AdapterFactory> factories = new ArrayList<>();
  public final List<AdapterFactory> hierarchyFactories = new ArrayList<>();
  public boolean serializeNulls = false;
  public String dateFormatPattern;
  public int dateStyle = DateFormat.DEFAULT;
  public int timeStyle = DateFormat.DEFAULT;
  public boolean complexMapKeySerialization = false;
  public boolean serializeSpecialFloatingPointValues = false;
  public boolean escapeHtml = false;
  public boolean prettyPrinting = false;
  /**
   * htmlSafe defaults to true while escapeHtml defaults to false, and both are passed to the
   * serializer as separate flags.
   */
  public boolean htmlSafe = true;
  public boolean lenient = false;

  /**
   * Creates a {@link JsonSerializer} from the current settings. This builder is not changed,
   * so this method can be called multiple times.
   */
  public JsonSerializer create() {
    // The three extra slots leave room for the up to three date factories appended afterwards.
    List<AdapterFactory> factories = new ArrayList<>(this.factories.size() + this.hierarchyFactories.size() + 3);
    factories.addAll(this.factories);
    // After reversing, the factory registered last comes first in the combined list; registering A
    // then B gives B, A.
    Collections.reverse(factories);

    // The list is copied before reversing, so the builder's own hierarchy list keeps its
    // registration order.
    List<AdapterFactory> hierarchyFactories = new ArrayList<>(this.hierarchyFactories);
    Collections.reverse(hierarchyFactories);
    factories.addAll(hierarchyFactories);

    addTypeAdaptersForDate(dateFormatPattern, dateStyle, timeStyle, factories);

    // The builder's unreversed lists are passed alongside the combined list built above.
    return new JsonSerializer(excluder, numberStrategy, instanceCreators,
            serializeNulls, complexMapKeySerialization,
            serializeSpecialFloatingPointValues, htmlSafe, prettyPrinting, lenient,
            escapeHtml, fieldNamingPolicy, dateFormatPattern, dateStyle, timeStyle,
            this.factories, this.hierarchyFactories, factories);
  }

  // Date adapters are only added when a pattern is set or both styles differ from the default.
  private void addTypeAdaptersForDate(String datePattern, int dateStyle, int timeStyle, List<AdapterFactory> factories) {
    DateTypeAdapter dateAdapter;
    DateTypeAdapter timestampAdapter;
    DateTypeAdapter sqlDateAdapter;
    // A pattern that is empty or only whitespace counts as unset, and the styles are checked
    // instead.
    if (datePattern != null && !"".equals(datePattern.trim())) {
      dateAdapter = new DateTypeAdapter(Date.class, datePattern);
      timestampAdapter = new DateTypeAdapter(Timestamp.class, datePattern);
      sqlDateAdapter = new DateTypeAdapter(java.sql.Date.class, datePattern);
    } else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
      dateAdapter = new DateTypeAdapter(Date.class, dateStyle, timeStyle);
      timestampAdapter = new DateTypeAdapter(Timestamp.class, dateStyle, timeStyle);
      sqlDateAdapter = new DateTypeAdapter(java.sql.Date.class, dateStyle, timeStyle);
    } else {
      return;
    }

    // The three date factories go at the end of the list, after every user and hierarchy factory.
    factories.add(TypeAdapters.a(Date.class, dateAdapter));
    factories.add(new TypeAdapters$32(Timestamp.class, timestampAdapter));
    factories.add(new TypeAdapters$32(java.sql.Date.class, sqlDateAdapter));
  }
}
