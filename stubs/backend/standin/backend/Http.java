/*
 * Stands in for the app's backend, which can't be had here: request, reply and error types,
 * multipart parsing, and writing JSON, HTML, bytes (one `Range: bytes=a-b`) or server-sent events.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.*;
import java.net.URLDecoder;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Http {
  private Http() {
  }

  /** A 200 JSON object from alternating keys and values. */
  static Reply ok(Object... kv) {
    return Reply.json(200, Json.obj(kv));
  }

  static Failure error(int status, String code, String message) {
    return new Failure(status, code, message);
  }

  record Part(String type, byte[] data) {
    String text() {
      return new String(data, UTF_8).trim();
    }
  }

  static final class Request {
    final HttpExchange ex;
    final String method;
    final String path;
    final byte[] body;
    final Map<String, String> query = new HashMap<>();
    Account account;
    String token;

    Request(HttpExchange ex) throws IOException {
      this.ex = ex;
      method = ex.getRequestMethod();
      path = ex.getRequestURI().getPath();
      body = ex.getRequestBody().readAllBytes();
      String raw = ex.getRequestURI().getRawQuery();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
        String[] kv = (pair + "=").split("=", 2);
        query.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1].replaceAll("=$", ""), UTF_8).trim());
      }
    }

    String header(String name) {
      String v = ex.getRequestHeaders().getFirst(name);
      return v == null || v.isBlank() ? null : v.trim();
    }

    String bearer() {
      String auth = Objects.toString(header("Authorization"), "");
      return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
    }

    String base() {
      return "http://" + Objects.toString(header("Host"), "127.0.0.1");
    }

    /** The JSON object body; an empty body reads as {}. */
    Map<String, Object> json() {
      String text = new String(body, UTF_8).trim();
      Object value = text.isEmpty() ? Json.obj() : Json.parse(text);
      if (!(value instanceof Map)) throw new IllegalArgumentException("body is not a JSON object");
      return Json.map(value);
    }

    /** A query parameter; blank reads as absent. */
    String q(String name) {
      String v = query.get(name);
      return v == null || v.isEmpty() ? null : v;
    }

    int intQuery(String name, int fallback, int max) {
      return q(name) == null ? fallback : Math.max(0, Math.min(max, Integer.parseInt(q(name))));
    }

    /** multipart/form-data parts by name. The body is read as ISO-8859-1, one char per byte. */
    Map<String, Part> parts() {
      Matcher boundary = Pattern.compile("(?i)^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(Objects.toString(header("Content-Type"), ""));
      if (!boundary.find()) throw new Failure(400, "invalid_multipart", "需为 multipart/form-data");
      Map<String, Part> parts = new HashMap<>();
      for (String chunk : new String(body, ISO_8859_1).split("(^|\r\n)--" + Pattern.quote(boundary.group(1)))) {
        int end = chunk.indexOf("\r\n\r\n");
        String head = end < 0 ? "" : new String(chunk.substring(0, end).getBytes(ISO_8859_1), UTF_8);
        Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
        Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
        if (name.find()) {
          parts.putIfAbsent(name.group(1), new Part(type.find() ? type.group(1).toLowerCase() : null, chunk.substring(end + 4).getBytes(ISO_8859_1)));
        }
      }
      return parts;
    }
  }

  /** An answer; events, when set, are sent as one `data: <entry>` event each. */
  record Reply(int status, String type, byte[] body, List<String> events, Map<String, String> headers) {
    static Reply json(int status, Object value) {
      return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(UTF_8), null, new HashMap<>());
    }

    static Reply json(Object value) {
      return json(200, value);
    }

    static Reply html(String html) {
      return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8), null, Map.of());
    }

    static Reply bytes(byte[] data, String type) {
      return new Reply(200, type, data, null, Map.of("Accept-Ranges", "bytes"));
    }

    static Reply events(List<String> events) {
      return new Reply(200, "text/event-stream; charset=utf-8", new byte[0], events, Map.of("Cache-Control", "no-cache"));
    }
  }

  /** An error in the app's format {"error":{"code","message"}}. */
  static final class Failure extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String code;
    final Map<String, String> headers = new HashMap<>();

    Failure(int status, String code, String message) {
      super(message);
      this.status = status;
      this.code = code;
    }

    Failure retryAfter(long seconds) {
      headers.put("Retry-After", String.valueOf(Math.max(1, seconds)));
      return this;
    }

    Reply reply() {
      Reply reply = Reply.json(status, Json.obj("error", Json.obj("code", code, "message", getMessage())));
      reply.headers().putAll(headers);
      return reply;
    }
  }

  static void send(HttpExchange ex, Reply reply) throws IOException {
    reply.headers().forEach(ex.getResponseHeaders()::set);
    ex.getResponseHeaders().set("Content-Type", reply.type());
    int status = reply.status();
    byte[] body = reply.body();
    if (reply.events() != null) {
      ex.sendResponseHeaders(200, 0);
      try (OutputStream out = ex.getResponseBody()) {
        for (String event : reply.events()) {
          out.write(("data: " + event + "\n\n").getBytes(UTF_8));
          out.flush();
          Thread.sleep(10);
        }
      } catch (IOException | InterruptedException cancelled) {
        // the app closed the stream, or the server is stopping
      }
      return;
    }
    Matcher range = Pattern.compile("bytes=(\\d{0,15})-(\\d{0,15})").matcher(Objects.toString(ex.getRequestHeaders().getFirst("Range"), ""));
    if (reply.headers().containsKey("Accept-Ranges") && range.matches() && !(range.group(1) + range.group(2)).isEmpty()) {
      // "a-b", "a-" (to the end) or "-n" (the last n bytes)
      long total = body.length;
      long first = range.group(1).isEmpty() ? Math.max(0, total - Long.parseLong(range.group(2))) : Long.parseLong(range.group(1));
      long last = range.group(1).isEmpty() || range.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(range.group(2)));
      boolean satisfiable = first < total && first <= last;
      status = satisfiable ? 206 : 416;
      ex.getResponseHeaders().set("Content-Range", satisfiable ? "bytes " + first + "-" + last + "/" + total : "bytes */" + total);
      body = satisfiable ? Arrays.copyOfRange(body, (int) first, (int) last + 1) : new byte[0];
    }
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
