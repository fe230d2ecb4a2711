/*
 * Stands in for the app's backend, which can't be had here: POST /v1/chat/completions streamed as
 * server-sent events. A plain reply made from the user's last text (reasoning chunks, then content
 * chunks); when the request offers tools and the text asks for a picture or a video, an
 * image_generate / video_generate tool call instead; after a role "tool" message, a short note.
 */
package standin.backend;

import java.util.*;
import java.util.regex.*;

final class Chat {
  private static final Pattern RATIO = Pattern.compile("(\\d{1,2})\\s*[:：比]\\s*(\\d{1,2})");
  private static final Pattern SECONDS = Pattern.compile("(\\d{1,2})\\s*(秒|s\\b)");
  private static final Pattern REFERENCE = Pattern.compile("图(\\d)");
  private static final Pattern ASKING = Pattern.compile("^(请|帮我|给我)*(画|生成|做|来)((一|1)(张|幅|个|段|条))?(图片|图|照片|画|视频)?[，,：:\\s]*");

  private Chat() {
  }

  static Http.Reply reply(BackendStub stub, Http.Request r) {
    Map<String, Object> body = r.json();
    List<Object> messages = Json.list(body.get("messages"));
    if (messages.isEmpty()) throw Http.error(400, "invalid_request", "messages 不能为空");
    Billing.Model model = Billing.model(r.account, Json.str(body, "model"), "chat");
    stub.billing.chargeChat(r.account, model);
    List<String> tools = new ArrayList<>();
    Json.list(body.get("tools")).forEach(t -> tools.add(Json.str(Json.map(Json.map(t).get("function")), "name")));
    Map<String, Object> last = Json.map(messages.get(messages.size() - 1));
    String id = "chatcmpl-" + stub.hex(12);
    List<String> events = new ArrayList<>();
    if ("tool".equals(Json.str(last, "role"))) {
      afterTool(messages, Json.str(last, "tool_call_id"), new Stream(events, id, model.id()));
      return Http.Reply.events(events);
    }
    Object content = null;
    for (Object m : messages) if ("user".equals(Json.str(Json.map(m), "role"))) content = Json.map(m).get("content");
    String text = text(content).trim();
    long images = Json.list(content).stream().filter(p -> "image_url".equals(Json.str(Json.map(p), "type"))).count();
    // the app labels attached images "[图片 图N]"; only the user's own words ask for media
    String lower = text.replaceAll("\\[图片 图\\d+]", "").toLowerCase(Locale.ROOT);
    Stream out = new Stream(events, id, model.id());
    if (tools.contains("video_generate") && lower.matches("(?s).*(视频|video|动起来).*")) {
      toolCall(out, "video_generate", text);
    } else if (tools.contains("image_generate") && lower.matches("(?s).*(画|图|照片|image|picture|photo).*")) {
      toolCall(out, "image_generate", text);
    } else {
      int chars = text.codePointCount(0, text.length());
      out.reasoning("用户说「" + clip(text, 20) + "」，", "共 " + chars + " 个字，", "直接回答。");
      out.content("收到：「" + text + "」，共 " + chars + " 个字" + (images > 0 ? "，附带 " + images + " 张图片" : "") + "。");
      out.finish("stop");
    }
    return Http.Reply.events(events);
  }

  private static void toolCall(Stream out, String tool, String text) {
    boolean video = tool.equals("video_generate");
    String prompt = ASKING.matcher(text).replaceFirst("").trim();
    Map<String, Object> args = Json.obj("prompt", prompt.isEmpty() ? text : prompt);
    List<String> refs = new ArrayList<>();
    for (Matcher m = REFERENCE.matcher(text); m.find(); ) if (!refs.contains(m.group())) refs.add(m.group());
    if (!refs.isEmpty()) args.put("images", refs);
    Matcher ratio = RATIO.matcher(text);
    String aspect = ratio.find() ? Integer.parseInt(ratio.group(1)) + ":" + Integer.parseInt(ratio.group(2)) : video ? "16:9" : "1:1";
    if (video) {
      if (!refs.isEmpty()) args.put("imageRoles", refs.size() == 2 ? List.of("first_frame", "last_frame") : List.of("first_frame"));
      Matcher seconds = SECONDS.matcher(text.toLowerCase(Locale.ROOT));
      args.put("durationSeconds", seconds.find() ? Integer.parseInt(seconds.group(1)) : 5);
    } else {
      args.put("resolution", text.toUpperCase(Locale.ROOT).contains("4K") ? "4K" : "2K");
    }
    args.put("aspectRatio", aspect);
    out.reasoning("用户要" + (video ? "视频" : "图片") + "，", "调用 " + tool + "。");
    out.content("好的，这就生成：「" + clip(Json.str(args, "prompt"), 30) + "」。");
    String arguments = Json.write(args);
    out.event(Json.obj("tool_calls", List.of(Json.obj("index", 0, "id", "call_" + out.id.substring(9), "type", "function",
        "function", Json.obj("name", tool, "arguments", "")))), null);
    for (String piece : pieces(arguments, (arguments.codePointCount(0, arguments.length()) + 2) / 3)) {
      out.event(Json.obj("tool_calls", List.of(Json.obj("index", 0, "function", Json.obj("arguments", piece)))), null);
    }
    out.finish("tool_calls");
  }

  /** A short note on the tool result, naming the prompt of the call it answers. */
  private static void afterTool(List<Object> messages, String callId, Stream out) {
    String tool = "";
    String prompt = "";
    for (Object m : messages) {
      for (Object c : Json.list(Json.map(m).get("tool_calls"))) {
        Map<String, Object> function = Json.map(Json.map(c).get("function"));
        if (!Objects.equals(callId, Json.str(Json.map(c), "id"))) continue;
        tool = Json.str(function, "name");
        prompt = Json.str(Json.map(Json.parse(Json.str(function, "arguments", "{}"))), "prompt", "");
      }
    }
    out.reasoning("工具已返回，", "简短告知用户。");
    out.content("「" + clip(prompt, 30) + "」的" + ("video_generate".equals(tool) ? "视频" : "图片") + "已交给生成服务，完成后会显示在对话里。");
    out.finish("stop");
  }

  /** Collects chunk events for one reply. */
  private record Stream(List<String> events, String id, String model) {
    void event(Map<String, Object> delta, String finish) {
      events.add(Json.write(Json.obj("id", id, "object", "chat.completion.chunk", "model", model,
          "choices", List.of(Json.obj("index", 0, "delta", delta, "finish_reason", finish)))));
    }

    void reasoning(String... pieces) {
      for (String piece : pieces) event(Json.obj("reasoning_content", piece), null);
    }

    void content(String text) {
      for (String piece : pieces(text, 6)) event(Json.obj("content", piece), null);
    }

    void finish(String reason) {
      event(Json.obj(), reason);
      events.add("[DONE]");
    }
  }

  /** A message content's text: a string, or its "text" parts. */
  private static String text(Object content) {
    if (content instanceof String) return (String) content;
    StringBuilder out = new StringBuilder();
    for (Object part : Json.list(content)) if ("text".equals(Json.str(Json.map(part), "type"))) out.append(Objects.toString(Json.map(part).get("text"), ""));
    return out.toString();
  }

  /** Splits into pieces of n code points. */
  private static List<String> pieces(String s, int n) {
    int[] cps = s.codePoints().toArray();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < cps.length; i += n) out.add(new String(cps, i, Math.min(n, cps.length - i)));
    return out;
  }

  private static String clip(String s, int n) {
    return s.codePointCount(0, s.length()) <= n ? s : new String(s.codePoints().limit(n).toArray(), 0, n) + "…";
  }
}
