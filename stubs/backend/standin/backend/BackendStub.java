/*
 * Stands in for the app's backend, which can't be had here: a small server on the JDK's own HTTP
 * server answering the endpoints the app calls (notes/api.md) from state in memory. It is also
 * the billing and sign-in service: every account is on the free plan, token activation and coupon
 * redemption are always refused, and no HTTP call makes anything paid (a test may set
 * Account.tier on the object from accountForToken).
 * In-process: BackendStub.start(0).baseUrl(); standalone: java standin.backend.BackendStub [port]
 */
package standin.backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;

public final class BackendStub {
  private final HttpServer server;
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Account> accountsByToken = new HashMap<>();
  private final Map<String, Account> accountsByDevice = new HashMap<>();
  /** Served bytes by path: type and source, computed once on first request. */
  private final Map<String, Object[]> files = new HashMap<>();
  private long nextUserId = 10001;
  private volatile String latestVersion = "1.3.1";
  private volatile List<Billing.Model> models = Billing.MODELS;
  final Billing billing = new Billing(this);
  final LinkParse links = new LinkParse(this);
  final Showcase showcase;

  private BackendStub(int port) throws IOException {
    Account curator = new Account(nextUserId++, "u_curator", "curator");
    curator.nickname = "灵感小编";
    showcase = new Showcase(this, curator);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(executor);
    server.start();
  }

  /** Starts on 127.0.0.1; port 0 takes a free port. */
  public static BackendStub start(int port) {
    try {
      return new BackendStub(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** The account of a token, or null. Tests may change its public fields, e.g. tier. */
  public synchronized Account accountForToken(String token) {
    return accountsByToken.get(token);
  }

  /** The version the installer endpoint offers (default "1.3.1"); null answers 404, no update. */
  public void setLatestVersion(String version) {
    latestVersion = version;
  }

  public String latestVersion() {
    return latestVersion;
  }

  /** The catalog GET /v1/models lists, by model id (default: every priced model), as another server's may differ. */
  public void setModels(String... ids) {
    models = Arrays.stream(ids).map(Billing::model).toList();
  }

  public static void main(String[] args) {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
  }

  private void handle(HttpExchange ex) throws IOException {
    Http.Reply reply;
    try {
      Http.Request request = new Http.Request(ex);
      synchronized (this) {
        reply = route(request);
      }
    } catch (Http.Failure f) {
      reply = f.reply();
    } catch (IllegalArgumentException malformed) {
      reply = new Http.Failure(400, "invalid_request", "请求格式不正确：" + malformed.getMessage()).reply();
    } catch (RuntimeException e) {
      reply = new Http.Failure(500, "internal_error", e.toString()).reply();
    }
    try (ex) {
      Http.send(ex, reply);
    }
  }

  private Http.Reply route(Http.Request r) {
    String path = r.path;
    // The free token and the model catalog are public: the app loads the catalog before it has a token.
    if (path.startsWith("/v1/") && !path.equals("/v1/app/device/free-token") && !path.equals("/v1/models")) {
      r.token = r.bearer();
      r.account = accountsByToken.get(r.token);
      // Activation is refused whatever the token: this stand-in signs no one in.
      if (r.account == null || path.equals("/v1/me/token/validate")) throw Http.error(401, "invalid_token", "令牌无效或已过期");
    }
    // "/v1/showcase/posts/12/report" routes as "/v1/showcase/posts/{id}/report" with id "12".
    String id = null;
    for (String prefix : List.of("/v1/me/billing-operations/", "/v1/showcase/posts/", "/v1/style-templates/", "/v1/link-parse/batches/")) {
      if (path.startsWith(prefix) && path.length() > prefix.length()) {
        id = path.substring(prefix.length()).split("/")[0];
        path = prefix + "{id}" + path.substring(prefix.length() + id.length());
      }
    }
    switch (r.method + " " + path) {
      case "POST /v1/app/device/free-token": return freeToken(r);
      case "GET /v1/me": return Http.Reply.json(profile(r.account));
      case "PATCH /v1/me": return rename(r);
      case "GET /v1/me/usage": return Http.Reply.json(billing.usage(r.account));
      case "GET /v1/me/billing-preferences": return Http.Reply.json(preferences(r.account));
      case "PATCH /v1/me/billing-preferences": return savePreferences(r);
      case "POST /v1/me/coupons/redeem": throw Http.error(400, "invalid_coupon", "兑换码无效或已使用");
      case "POST /v1/app/device/pair-code": return pairCode();
      case "GET /v1/models": return Http.ok("data", models.stream()
          .map(m -> Json.obj("id", m.id(), "capabilities", List.of(m.capability()))).toList());
      case "POST /v1/chat/completions": return Chat.reply(this, r);
      case "POST /v1/billing/quote": return billing.quote(r);
      case "POST /v1/billing/image/submit": return billing.submit(r, "image");
      case "POST /v1/billing/video/submit": return billing.submit(r, "video");
      case "DELETE /v1/billing/video/submit": return billing.cancel(r);
      case "POST /v1/video/reference-assets": return billing.uploadReference(r);
      case "GET /v1/me/billing-operations/{id}": return billing.operation(r, id);
      case "GET /v1/me/billing-operations/{id}/image-result": return billing.imageResult(r, id);
      case "GET /v1/me/billing-operations/{id}/media": return billing.media(r, id);
      case "GET /cms/showcase": return showcase.feed(r);
      case "GET /v1/showcase/mine": return showcase.mine(r);
      case "POST /v1/showcase/posts": return showcase.share(r);
      case "POST /v1/showcase/posts/{id}/report": return showcase.report(r, id);
      case "POST /v1/showcase/posts/{id}/view": return showcase.count(id, true);
      case "POST /v1/showcase/posts/{id}/use": return showcase.count(id, false);
      case "DELETE /v1/showcase/posts/{id}": return showcase.withdraw(r, id);
      case "GET /cms/style-templates": return showcase.styles(r);
      case "POST /v1/style-templates/{id}/use": return showcase.useStyle(id);
      case "POST /v1/link-parse/tasks": return links.submit(r, "full");
      case "POST /v1/link-parse/raw": return links.submit(r, "raw");
      case "GET /v1/link-parse/batches/{id}": return links.batch(r, id);
      case "GET /v1/link-parse/quota": return links.quota(r);
      case "GET /public/installers/latest/android": return installer();
      case "GET /api/terms/privacy": return terms(r, "隐私政策", "我们只保存提供服务所需的设备标识与生成记录。");
      case "GET /api/terms/user": return terms(r, "用户协议", "生成的内容须遵守法律法规，免费额度按月刷新。");
      default: return file(r.method.equals("GET") ? path : "");
    }
  }

  String hex(int length) {
    StringBuilder out = new StringBuilder();
    while (out.length() < length) out.append(Integer.toHexString(random.nextInt(16)));
    return out.toString();
  }

  void publish(String path, String type, Supplier<byte[]> source) {
    files.putIfAbsent(path, new Object[] {type, source, null});
  }

  void unpublish(String prefix) {
    files.keySet().removeIf(p -> p.startsWith(prefix));
  }

  @SuppressWarnings("unchecked")
  Http.Reply file(String path) {
    Object[] file = files.get(path);
    if (file == null) throw Http.error(404, "not_found", "资源不存在");
    if (file[2] == null) file[2] = ((Supplier<byte[]>) file[1]).get();
    return Http.Reply.bytes((byte[]) file[2], (String) file[0]);
  }

  private Http.Reply freeToken(Http.Request r) {
    String device = Json.str(r.json(), "device_id");
    if (device == null || !device.matches("[A-Za-z0-9]{8,64}")) throw Http.error(400, "invalid_device_id", "设备标识无效");
    Account account = accountsByDevice.computeIfAbsent(device, d -> new Account(nextUserId++, "u_" + hex(10), d));
    String token = "hf_" + hex(40);
    accountsByToken.put(token, account);
    return Http.ok("token", token, "user_id", account.id, "username", account.username);
  }

  private static Map<String, Object> profile(Account a) {
    return Json.obj("id", a.id, "public_id", a.publicId, "username", a.username, "nickname", a.nickname, "email", null,
        "tier_code", a.tier, "tier_display_name", a.isPaid() ? "专业版" : "免费版", "expires_at", null, "status", "active",
        "current_token", Json.obj("concurrency_image", a.concurrency("image")));
  }

  private Http.Reply rename(Http.Request r) {
    String nickname = Json.str(r.json(), "nickname", "").trim();
    if (nickname.isEmpty() || nickname.codePointCount(0, nickname.length()) > 20) throw Http.error(400, "invalid_nickname", "昵称需为 1–20 个字");
    r.account.nickname = nickname;
    return Http.Reply.json(profile(r.account));
  }

  private static Map<String, Object> preferences(Account a) {
    return Json.obj("wallet_fallback_enabled", a.walletFallbackEnabled, "max_charge_per_operation", a.maxChargePerOperation,
        "max_wallet_spend_per_day", a.maxWalletSpendPerDay, "required_policy_version", "wallet-2024-06",
        "consented_at", a.consentedAt, "runtime_capabilities", a.isPaid() ? List.of("image", "video") : List.of(),
        "message", a.isPaid() ? "积分余额 0.00" : "免费版额度用完后暂停，不扣积分");
  }

  private Http.Reply savePreferences(Http.Request r) {
    Map<String, Object> body = r.json();
    if (!(body.get("wallet_fallback_enabled") instanceof Boolean)) throw Http.error(400, "invalid_request", "缺少 wallet_fallback_enabled");
    Account a = r.account;
    a.walletFallbackEnabled = (Boolean) body.get("wallet_fallback_enabled");
    a.maxChargePerOperation = Json.str(body, "max_charge_per_operation", a.maxChargePerOperation);
    a.maxWalletSpendPerDay = Json.str(body, "max_wallet_spend_per_day", a.maxWalletSpendPerDay);
    if (Json.str(body, "accepted_policy_version") != null) a.consentedAt = Instant.now().toString();
    return Http.Reply.json(preferences(a));
  }

  private Http.Reply pairCode() {
    StringBuilder code = new StringBuilder();
    while (code.length() < 8) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
    return Http.ok("code", code.toString(), "expires_in", 300);
  }

  private Http.Reply installer() {
    String version = latestVersion;
    if (version == null) throw Http.error(404, "not_found", "暂无新版本");
    String path = "/public/installers/files/calterix-" + version + ".apk";
    byte[] apk = Media.installer(version);
    publish(path, "application/vnd.android.package-archive", () -> apk);
    return Http.ok("version", version, "filename", path.substring(path.lastIndexOf('/') + 1),
        "size", apk.length, "notes", "Calterix " + version + "：修复问题，改进体验。", "force", false, "download_url", path);
  }

  private static Http.Reply terms(Http.Request r, String title, String text) {
    return Http.Reply.html("<!doctype html><html lang=\"zh\"><meta charset=\"utf-8\"><title>" + title + "</title><h1>" + title
        + "</h1><p>" + text + "</p><p>服务地址：" + r.base() + "</p></html>");
  }
}
