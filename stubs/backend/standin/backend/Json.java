/*
 * Stands in for the app's backend, which can't be had here: a minimal JSON reader and writer on
 * the JDK alone. Objects read as LinkedHashMap, arrays as ArrayList, whole numbers as Long, other
 * numbers as Double.
 */
package standin.backend;

import java.util.*;

final class Json {
  private final String s;
  private int i;

  private Json(String s) {
    this.s = s;
  }

  /** Throws IllegalArgumentException on malformed input. */
  static Object parse(String text) {
    Json p = new Json(text);
    Object value = p.value();
    p.space();
    if (p.i < text.length()) throw p.fail();
    return value;
  }

  /** An ordered map from alternating keys and values (null values are kept). */
  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
    return map;
  }

  /** A string, number or boolean member as text, else null. */
  static String str(Map<String, Object> map, String key) {
    Object v = map.get(key);
    return v == null || v instanceof Map || v instanceof List ? null : v.toString();
  }

  static String str(Map<String, Object> map, String key, String fallback) {
    return Objects.requireNonNullElse(str(map, key), fallback);
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> map(Object v) {
    return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
  }

  @SuppressWarnings("unchecked")
  static List<Object> list(Object v) {
    return v instanceof List ? (List<Object>) v : new ArrayList<>();
  }

  static String write(Object v) {
    if (v == null || v instanceof Boolean || v instanceof Integer || v instanceof Long) return String.valueOf(v);
    if (v instanceof Number) {
      double d = ((Number) v).doubleValue();
      return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }
    if (v instanceof Map) {
      StringJoiner out = new StringJoiner(",", "{", "}");
      ((Map<?, ?>) v).forEach((key, value) -> out.add(write(String.valueOf(key)) + ":" + write(value)));
      return out.toString();
    }
    if (v instanceof Collection) {
      StringJoiner out = new StringJoiner(",", "[", "]");
      ((Collection<?>) v).forEach(item -> out.add(write(item)));
      return out.toString();
    }
    StringBuilder out = new StringBuilder("\"");
    for (char c : v.toString().toCharArray()) {
      if (c == '"' || c == '\\') out.append('\\').append(c);
      else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
      else out.append(c);
    }
    return out.append('"').toString();
  }

  private Object value() {
    space();
    if (take('{')) {
      Map<String, Object> map = new LinkedHashMap<>();
      space();
      if (take('}')) return map;
      do {
        space();
        if (!s.startsWith("\"", i)) throw fail();
        String key = string();
        space();
        expect(':');
        map.put(key, value());
        space();
      } while (take(','));
      expect('}');
      return map;
    }
    if (take('[')) {
      List<Object> list = new ArrayList<>();
      space();
      if (take(']')) return list;
      do {
        list.add(value());
        space();
      } while (take(','));
      expect(']');
      return list;
    }
    if (s.startsWith("\"", i)) return string();
    for (Object literal : new Object[] {true, false, null}) {
      if (s.startsWith(String.valueOf(literal), i)) {
        i += String.valueOf(literal).length();
        return literal;
      }
    }
    int start = i;
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    String number = s.substring(start, i);
    return number.matches("-?\\d{1,18}") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
  }

  private String string() {
    StringBuilder out = new StringBuilder();
    i++;
    while (true) {
      if (i >= s.length()) throw fail();
      char c = s.charAt(i++);
      if (c == '"') return out.toString();
      if (c == '\\' && i < s.length()) {
        c = s.charAt(i++);
        if (c == 'u') {
          c = (char) Integer.parseInt(s.substring(i, Math.min(i + 4, s.length())), 16);
          i += 4;
        } else if ("bfnrt".indexOf(c) >= 0) {
          c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
        }
      }
      out.append(c);
    }
  }

  private boolean take(char c) {
    boolean found = i < s.length() && s.charAt(i) == c;
    if (found) i++;
    return found;
  }

  private void expect(char c) {
    if (!take(c)) throw fail();
  }

  private void space() {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
  }

  private IllegalArgumentException fail() {
    return new IllegalArgumentException("malformed JSON at " + i);
  }
}
