/*
 * Stands in for the app's backend, which can't be had here: models, usage, quotes, submits,
 * billing operations and their results, reference uploads. An operation finishes after three
 * polls or RUN_MS; on success it spends one use of the allowance (while running, it holds one).
 */
package standin.backend;

import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

final class Billing {
  record Model(String id, String capability, boolean paidOnly) {}

  static final List<Model> MODELS = List.of(
      new Model("honey-llm-2.5-flash", "chat", false), new Model("honey-llm-2.5-pro", "chat", true),
      new Model("honey-image-2.5-flash", "image", false), new Model("honey-image-2.5-pro", "image", true),
      new Model("honey-video-2.5-flash", "video", false), new Model("honey-video-2.5-pro", "video", true));
  static final long RUN_MS = 4000;

  /** What a quote or submit asks for; size is "1K".."4K" for an image, the resolution for a video (seconds > 0). */
  record Spec(Model model, String prompt, String ratio, String size, int seconds) {
    String price() {
      double yuan = seconds == 0 ? 0.1 * (size.charAt(0) - '0') : seconds * (size.equals("720P") ? 0.3 : 0.6);
      return String.format(Locale.ROOT, "%.2f", model.paidOnly() ? 2 * yuan : yuan);
    }
  }

  static final class Operation {
    final String id;
    final Account owner;
    final Spec spec;
    final long createdAt = System.currentTimeMillis();
    int polls;
    int progress;
    String state = "queued";

    Operation(String id, Account owner, Spec spec) {
      this.id = id;
      this.owner = owner;
      this.spec = spec;
    }

    boolean running() {
      return state.equals("queued") || state.equals("running");
    }

    String mediaPath() {
      return "/media/operations/" + id + (spec.seconds() == 0 ? ".png" : ".mp4");
    }
  }

  private final BackendStub stub;
  private final Map<String, Map<String, Object>> quotes = new HashMap<>();
  private final Map<String, Operation> operations = new LinkedHashMap<>();
  private final Map<String, Operation> byKey = new HashMap<>();

  Billing(BackendStub stub) {
    this.stub = stub;
  }

  static Model model(String id) {
    return MODELS.stream().filter(m -> m.id().equals(id)).findFirst().orElse(null);
  }

  /** The named model (default: the capability's first), if it serves the capability on the caller's plan. */
  static Model model(Account a, String id, String capability) {
    Model m = id == null ? MODELS.stream().filter(x -> x.capability().equals(capability)).findFirst().get() : model(id);
    if (m == null || !m.capability().equals(capability)) throw Http.error(400, "model_not_priced", "该模型暂未开放：" + id);
    if (m.paidOnly() && !a.isPaid()) throw Http.error(403, "model_not_in_package", "当前套餐不包含 " + id);
    return m;
  }

  /** Reads a request; for video, "size" may carry the aspect ratio. */
  static Spec spec(Account a, String capability, Map<String, Object> req) {
    Model model = model(a, Json.str(req, "model"), capability);
    String prompt = Json.str(req, "prompt", "").trim();
    if (prompt.isEmpty()) throw Http.error(400, "prompt_required", "请填写提示词");
    String size = Json.str(req, "size", "");
    String ratio = Json.str(req, capability.equals("image") ? "ratio" : "aspect", size.contains(":") ? size : "");
    if (capability.equals("image")) return new Spec(model, prompt, ratio.isEmpty() ? "1:1" : ratio, size.matches("[1-4]K") ? size : "2K", 0);
    String resolution = Json.str(req, "resolution", "720P").toUpperCase(Locale.ROOT);
    if (!a.videoResolutions().contains(resolution)) throw Http.error(403, "resolution_not_available", "当前套餐不支持 " + resolution);
    Object duration = req.getOrDefault("duration_seconds", req.getOrDefault("duration", 5));
    int seconds = duration instanceof Number ? (int) Math.round(((Number) duration).doubleValue()) : 0;
    if (seconds < 4 || seconds > 12) throw Http.error(400, "invalid_duration", "视频时长需为 4–12 秒");
    return new Spec(model, prompt, ratio.isEmpty() ? Json.str(req, "ratio", "16:9") : ratio, resolution, seconds);
  }

  int remaining(Account a, String capability) {
    operations.values().forEach(o -> advance(o, false));
    return Math.max(0, a.limit(capability) - a.spent(capability) - running(a, capability).size());
  }

  /** The refusal for a used-up allowance; a free plan waits for the next period. */
  static Http.Failure exhausted(Account a) {
    if (!a.isPaid()) return Http.error(403, "quota_exceeded", "免费额度已用完，请等待下个周期刷新");
    return a.walletFallbackEnabled ? Http.error(402, "insufficient_balance", "积分余额不足")
        : Http.error(403, "wallet_fallback_consent_required", "套餐额度已用完，开启积分抵扣后可继续");
  }

  void chargeChat(Account a, Model m) {
    if (remaining(a, "chat") <= 0) throw exhausted(a);
    a.spent.merge(m.id(), 1, Integer::sum);
  }

  Map<String, Object> usage(Account a) {
    ZonedDateTime start = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC);
    List<Object> models = new ArrayList<>();
    List<Object> pools = new ArrayList<>();
    double percentSum = 0;
    boolean allExhausted = true;
    for (String cap : List.of("chat", "image", "video")) {
      int left = remaining(a, cap);
      double percent = Math.round(1000.0 * (a.limit(cap) - left) / a.limit(cap)) / 10.0;
      percentSum += percent;
      allExhausted &= left == 0;
      pools.add(Json.obj("capability", cap, "percent_used", percent, "exhausted", left == 0));
      for (Model m : MODELS) {
        int offered = !m.paidOnly() || a.isPaid() ? left : 0;
        if (m.capability().equals(cap)) models.add(Json.obj("public_name", m.id(), "capability", cap, "used", a.spent.getOrDefault(m.id(), 0),
            "limit", a.limit(cap), "remaining", offered, "available", !m.paidOnly() || a.isPaid(), "approx_remaining", offered));
      }
    }
    return Json.obj("tier_code", a.tier, "wallet_balance", "0.00", "wallet_balance_exact", "0.000000",
        "tier", Json.obj("refresh_period", "monthly", "video_resolutions", a.videoResolutions()), "models", models,
        "allowance", Json.obj("period", "month", "period_start", start.toInstant().toString(),
            "period_end", start.plusMonths(1).toInstant().toString(), "scope", "account",
            "percent_used", Math.round(percentSum / 0.3) / 10.0, "exhausted", allExhausted, "pools", pools));
  }

  Http.Reply quote(Http.Request r) {
    Map<String, Object> body = r.json();
    String capability = Json.str(body, "capability");
    if (!List.of("image", "video").contains(capability)) throw Http.error(400, "invalid_capability", "capability 需为 image 或 video");
    Map<String, Object> request = Json.map(body.get("request"));
    Spec spec = spec(r.account, capability, request);
    int left = remaining(r.account, capability);
    String id = "q_" + stub.hex(12);
    quotes.put(id, Json.obj("account", r.account, "capability", capability, "request", request));
    return Http.ok("quote_id", id, "can_submit", left > 0, "maximum_retail_amount", spec.price(),
        "message", left > 0 ? (r.account.isPaid() ? "套餐" : "免费") + "额度内，不扣积分（还剩 " + left + " 次）" : exhausted(r.account).getMessage());
  }

  /** Same Idempotency-Key, same operation. */
  Http.Reply submit(Http.Request r, String capability) {
    Account a = r.account;
    String key = a.id + "/" + r.header("Idempotency-Key");
    if (byKey.containsKey(key)) return json(byKey.get(key), r);
    Map<String, Object> request = new LinkedHashMap<>();
    if (r.header("X-Billing-Quote-ID") != null) {
      Map<String, Object> quote = quotes.getOrDefault(r.header("X-Billing-Quote-ID"), Json.obj());
      if (quote.get("account") != a || !capability.equals(quote.get("capability"))) throw Http.error(404, "quote_not_found", "报价不存在，请重新报价");
      request.putAll(Json.map(quote.get("request")));
    }
    request.putAll(r.json());
    Spec spec = spec(a, capability, request);
    if (remaining(a, capability) <= 0) throw exhausted(a);
    List<Operation> mine = running(a, capability);
    if (mine.size() >= a.concurrency(capability)) {
      long wait = mine.get(0).createdAt + RUN_MS - System.currentTimeMillis();
      throw Http.error(429, "concurrency_exceeded", "已有 " + mine.size() + " 个任务在进行中").retryAfter((wait + 999) / 1000);
    }
    Operation op = new Operation("op_" + stub.hex(12), a, spec);
    operations.put(op.id, op);
    if (r.header("Idempotency-Key") != null) byKey.put(key, op);
    return json(op, r);
  }

  Http.Reply cancel(Http.Request r) {
    Operation op = byKey.get(r.account.id + "/" + r.header("Idempotency-Key"));
    if (op == null) throw Http.error(404, "operation_not_found", "任务不存在");
    if (op.running()) op.state = "cancelled";
    return json(op, r);
  }

  /** The caller's operation, moved on by elapsed time (and one step when polled), or null. */
  Operation owned(Account a, String id, boolean polled) {
    Operation op = operations.get(id);
    if (op == null || op.owner != a) return null;
    advance(op, polled);
    return op;
  }

  Http.Reply operation(Http.Request r, String id) {
    Operation op = owned(r.account, id, true);
    if (op == null) throw Http.error(404, "operation_not_found", "任务不存在");
    return json(op, r);
  }

  Http.Reply imageResult(Http.Request r, String id) {
    String url = r.base() + finished(r, id).mediaPath();
    return Http.ok("data", List.of(Json.obj("url", url, "b64_json", null, "asset_id", id)));
  }

  Http.Reply media(Http.Request r, String id) {
    return stub.file(finished(r, id).mediaPath());
  }

  private Operation finished(Http.Request r, String id) {
    Operation op = owned(r.account, id, false);
    if (op == null) throw Http.error(404, "operation_not_found", "任务不存在");
    if (op.running()) throw Http.error(409, "result_not_ready", "还在生成中（" + op.progress + "%）").retryAfter(1);
    if (op.state.equals("cancelled")) throw Http.error(410, "operation_cancelled", "任务已取消");
    return op;
  }

  private List<Operation> running(Account a, String capability) {
    return operations.values().stream()
        .filter(o -> o.running() && o.owner == a && o.spec.model().capability().equals(capability)).collect(Collectors.toList());
  }

  private void advance(Operation op, boolean polled) {
    if (!op.running()) return;
    op.polls += polled ? 1 : 0;
    op.progress = (int) Math.min(100, op.polls * 34 + (System.currentTimeMillis() - op.createdAt) * 100 / RUN_MS);
    op.state = op.progress == 0 ? "queued" : op.progress < 100 ? "running" : "succeeded";
    if (op.progress < 100) return;
    Spec s = op.spec;
    op.owner.spent.merge(s.model().id(), 1, Integer::sum);
    stub.publish(op.mediaPath(), s.seconds() == 0 ? "image/png" : "video/mp4",
        () -> s.seconds() == 0 ? Media.png(s.prompt(), s.ratio()) : Media.video(s.prompt(), s.seconds(), s.size()));
  }

  private static Http.Reply json(Operation op, Http.Request r) {
    boolean done = op.state.equals("succeeded");
    return Http.ok("operation_id", op.id, "state", op.state, "status", op.state.equals("queued") ? "pending" : op.state, "progress", op.progress,
        "result_available", done, "media_available", done,
        "video_url", done && op.spec.seconds() > 0 ? r.base() + "/v1/me/billing-operations/" + op.id + "/media" : null,
        "error", null, "message", op.state.equals("cancelled") ? "已取消，未扣额度" : done ? "已完成" : "生成中 " + op.progress + "%");
  }

  Http.Reply uploadReference(Http.Request r) {
    Http.Part file = r.parts().get("file");
    String type = file == null ? "" : Objects.toString(file.type(), "");
    if (!type.startsWith("image/")) throw Http.error(415, "unsupported_media_type", "参考素材需为图片");
    String id = "ref_" + stub.hex(12);
    String path = "/media/references/" + id + "." + type.substring(6).replaceAll("\\W", "");
    stub.publish(path, type, file::data);
    return Http.ok("id", id, "url", r.base() + path);
  }
}
