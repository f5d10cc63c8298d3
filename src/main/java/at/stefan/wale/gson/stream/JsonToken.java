package at.stefan.wale.gson.stream;

/** The type of the next token to be read from a {@link JsonReader}. */
public enum JsonToken {
  /** An opening square bracket. Consumed by calling {@link JsonReader#beginArray()}. */
  BEGIN_ARRAY,
  /** A closing square bracket. Consumed by calling {@link JsonReader#endArray()}. */
  END_ARRAY,
  /** An opening curly brace. Consumed by calling {@link JsonReader#beginObject()}. */
  BEGIN_OBJECT,
  /** A closing curly brace. Consumed by calling {@link JsonReader#endObject()}. */
  END_OBJECT,
  /**
   * A property name. For example, in the JSON object {@code {"A": 5, "B": 2}}, all of the name
   * tokens will be strings "A" and "B".
   */
  NAME,
  /** A literal string. */
  STRING,
  /** A literal number. */
  NUMBER,
  /** A {@code true} or {@code false} literal. */
  BOOLEAN,
  /** A {@code null} literal. */
  NULL,
  /** The end of the JSON stream. This sentinel value is returned by {@link
   * at.stefan.wale.gson.stream.JsonReader#peek()} to signal that the JSON-encoded value has no more
   * tokens. */
  END_DOCUMENT
}
