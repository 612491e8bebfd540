/*
 * Converts JSON numbers to and from Double values, mapping JSON null to Java null both ways and
 * passing each non-null written number through the serializer's double validation first.
 */
package unnamed;

import java.io.IOException;

/**
 * JSON adapter for Double values.
 */
public class DoubleTypeAdapter extends JsonTypeAdapter {

  public DoubleTypeAdapter(JsonSerializer serializer) {}

  @Override
  public Object read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    return reader.nextDouble();
  }

  @Override
  public void write(JsonWriter jsonWriter, Object value) throws IOException {
    // The cast accepts any Number subclass, so integers and floats are written the same way.
    Number number = (Number) value;
    if (number == null) {
      jsonWriter.nullValue();
    } else {
      JsonSerializer.validateDouble(number.doubleValue());
      jsonWriter.value(number);
    }
  }
};
