/*
 * Stands in for the app's backend, which can't be had here: the showcase ("灵感" gallery) and the
 * image style templates. A few posts by another author are seeded from a short list of prompts.
 */
package standin.backend;

import java.util.*;
import java.util.stream.*;

final class Showcase {
  private static final class Post {
    long id;
    long views;
    long uses;
    boolean featured;
    Account author;
    String kind;
    String title;
    String prompt;
    String model;
    String media;
    String cover;
    String status;
    String operationId;
    Map<String, Object> params;
    final Set<Account> reporters = new HashSet<>();
  }

  /** Seed posts: kind, prompt, ratio. */
  private static final String[][] SEEDS = {
    {"image", "雨后的江南小巷，青石板路，水墨风", "4:3"}, {"video", "海浪拍打礁石，慢镜头，日落金光", "16:9"},
    {"image", "橘猫趴在窗台上晒太阳，胶片质感", "1:1"}, {"video", "樱花在风中飘落，镜头缓缓推进", "9:16"},
  };
  /** Style templates: name, description, prompt template. */
  private static final String[][] STYLES = {
    {"水彩插画", "柔和晕染的水彩画风", "{主体}，水彩插画风格，柔和晕染，留白构图"},
    {"赛博朋克", "霓虹灯下的未来都市", "{主体}，赛博朋克风格，霓虹灯光，雨夜街道"},
    {"产品海报", "纯色背景的简洁海报", "简洁的产品海报，{主体}居中，纯色背景，柔光"},
  };

  private final BackendStub stub;
  private final Map<Long, Post> posts = new LinkedHashMap<>();
  private final long[] styleUses = new long[STYLES.length];
  private long nextId = 1;

  Showcase(BackendStub stub, Account curator) {
    this.stub = stub;
    for (String[] seed : SEEDS) {
      boolean video = seed[0].equals("video");
      Post p = post(curator, seed[0], seed[1], seed[1].substring(0, seed[1].indexOf('，')), "published");
      p.model = video ? "honey-video-2.5-flash" : "honey-image-2.5-flash";
      p.params = video ? Json.obj("aspect", seed[2], "duration", 5, "resolution", "720P") : Json.obj("ratio", seed[2], "size", "2K");
      p.featured = p.id <= 2;
      p.views = 50 + Math.floorMod(Media.hash(seed[1]), 900);
      p.uses = p.views / 7;
      p.media = "/media/posts/" + p.id + (video ? "/media.mp4" : "/media.png");
      p.cover = "/media/posts/" + p.id + "/cover.png";
      stub.publish(p.media, video ? "video/mp4" : "image/png", () -> video ? Media.video(seed[1], 5, "720P") : Media.png(seed[1], seed[2]));
      stub.publish(p.cover, "image/png", () -> Media.png(seed[1], seed[2]));
    }
  }

  private Post post(Account author, String kind, String prompt, String title, String status) {
    Post p = new Post();
    p.id = nextId++;
    p.author = author;
    p.kind = kind;
    p.prompt = prompt;
    p.title = title;
    p.status = status;
    posts.put(p.id, p);
    return p;
  }

  private static Map<String, Object> json(Post p) {
    return Json.obj("id", p.id, "kind", p.kind, "title", p.title, "prompt", p.prompt, "model", p.model, "params", p.params,
        "media_url", p.media, "cover_url", p.cover, "author", p.author.displayName(), "featured", p.featured,
        "view_count", p.views, "use_count", p.uses, "status", p.status, "reject_reason", null);
  }

  /** Approved posts, sorted featured|latest|hot, filtered by kind and by q in title or prompt. */
  Http.Reply feed(Http.Request r) {
    Comparator<Post> latest = Comparator.comparingLong(p -> -p.id);
    Map<String, Comparator<Post>> sorts = Map.of("latest", latest,
        "hot", Comparator.<Post>comparingLong(p -> -(p.views + 3 * p.uses)).thenComparing(latest),
        "featured", Comparator.<Post, Boolean>comparing(p -> !p.featured).thenComparing(latest));
    Comparator<Post> order = sorts.get(Objects.toString(r.q("sort"), "featured"));
    if (order == null) throw Http.error(400, "invalid_sort", "sort 需为 featured、latest 或 hot");
    String q = Objects.toString(r.q("q"), "").toLowerCase(Locale.ROOT);
    return Http.ok("items", page(ofKind(posts.values().stream(), r).filter(p -> p.status.equals("published"))
        .filter(p -> (p.title + "\n" + p.prompt).toLowerCase(Locale.ROOT).contains(q)).sorted(order), r));
  }

  Http.Reply mine(Http.Request r) {
    List<Post> own = posts.values().stream().filter(p -> p.author == r.account).collect(Collectors.toList());
    long total = ofKind(own.stream(), r).count();
    List<Object> items = page(ofKind(own.stream(), r).sorted(Comparator.comparingLong(p -> -p.id)), r);
    return Http.ok("items", items,
        "counts", Json.obj("image", own.stream().filter(p -> p.kind.equals("image")).count(),
            "video", own.stream().filter(p -> p.kind.equals("video")).count()),
        "has_more", r.intQuery("offset", 0, Integer.MAX_VALUE) + items.size() < total);
  }

  private static List<Object> page(Stream<Post> posts, Http.Request r) {
    return posts.skip(r.intQuery("offset", 0, Integer.MAX_VALUE)).limit(r.intQuery("limit", 30, 100)).map(Showcase::json)
        .collect(Collectors.toList());
  }

  /** Work generated here (a succeeded operation_id of the caller) is published; other uploads wait for review. */
  Http.Reply share(Http.Request r) {
    Map<String, Http.Part> parts = r.parts();
    String type = parts.containsKey("file") ? Objects.toString(parts.get("file").type(), "") : "";
    String kind = type.startsWith("image/") ? "image" : type.startsWith("video/") ? "video" : null;
    if (kind == null) throw Http.error(415, "unsupported_media_type", "需要图片或视频文件");
    String prompt = parts.containsKey("prompt") ? parts.get("prompt").text() : "";
    if (prompt.isEmpty()) throw Http.error(400, "prompt_required", "缺少提示词");
    String operationId = parts.containsKey("operation_id") ? parts.get("operation_id").text() : "";
    Billing.Operation op = stub.billing.owned(r.account, operationId, false);
    if (!operationId.isEmpty() && (op == null || !op.state.equals("succeeded"))) throw Http.error(404, "generation_not_found", "找不到这次生成记录");
    if (op != null && posts.values().stream().anyMatch(p -> op.id.equals(p.operationId))) throw Http.error(409, "already_shared", "已经分享过了");
    String title = parts.containsKey("title") ? parts.get("title").text() : "";
    title = title.isEmpty() ? prompt : title;
    Post p = post(r.account, kind, prompt, title.substring(0, title.offsetByCodePoints(0, Math.min(40, title.codePointCount(0, title.length())))),
        op != null ? "published" : "pending");
    p.params = parts.containsKey("params") ? Json.map(Json.parse(parts.get("params").text())) : Json.obj();
    p.operationId = op == null ? null : op.id;
    p.model = op == null ? null : op.spec.model().id();
    p.media = "/media/posts/" + p.id + "/media." + type.substring(type.indexOf('/') + 1).replaceAll("\\W", "");
    p.cover = kind.equals("image") ? p.media : "/media/posts/" + p.id + "/cover";
    stub.publish(p.media, type, parts.get("file")::data);
    Http.Part cover = parts.get("cover");
    String aspect = Json.str(p.params, "aspect");
    stub.publish(p.cover, cover != null ? "image/jpeg" : "image/png", cover != null ? cover::data : () -> Media.png(prompt, aspect));
    return Http.Reply.json(201, json(p));
  }

  Http.Reply report(Http.Request r, String id) {
    Post p = find(id);
    if (Json.str(r.json(), "reason", "").isBlank()) throw Http.error(400, "reason_required", "请选择举报理由");
    if (p.author == r.account) throw Http.error(400, "cannot_report_own_post", "不能举报自己的作品");
    if (!p.reporters.add(r.account)) throw Http.error(409, "already_reported", "你已经举报过这件作品");
    return Http.ok("ok", true, "id", p.id, "reports", p.reporters.size());
  }

  Http.Reply count(String id, boolean view) {
    Post p = find(id);
    if (view) p.views++;
    else p.uses++;
    return Http.ok("id", p.id, "view_count", p.views, "use_count", p.uses);
  }

  Http.Reply withdraw(Http.Request r, String id) {
    Post p = find(id);
    if (p.author != r.account) throw Http.error(403, "not_owner", "只能撤回自己的作品");
    posts.remove(p.id);
    stub.unpublish("/media/posts/" + p.id + "/");
    return Http.ok("ok", true, "id", p.id);
  }

  private Post find(String id) {
    Post p = posts.get(id.matches("\\d{1,18}") ? Long.parseLong(id) : -1L);
    if (p == null) throw Http.error(404, "not_found", "作品不存在或已下架");
    return p;
  }

  private static Stream<Post> ofKind(Stream<Post> posts, Http.Request r) {
    String kind = r.q("kind");
    if (kind != null && !kind.matches("image|video")) throw Http.error(400, "invalid_kind", "kind 需为 image 或 video");
    return posts.filter(p -> kind == null || p.kind.equals(kind));
  }

  /** Image style templates, each with a cover and one reference image drawn from its name. */
  Http.Reply styles(Http.Request r) {
    List<Object> items = new ArrayList<>();
    for (int i = 0; i < STYLES.length && !"video".equals(r.q("kind")); i++) {
      String[] s = STYLES[i];
      String dir = "/media/styles/" + (i + 1);
      stub.publish(dir + "/cover.png", "image/png", () -> Media.png(s[0], "3:4"));
      stub.publish(dir + "/ref.png", "image/png", () -> Media.png(s[2], "1:1"));
      items.add(Json.obj("id", i + 1, "kind", "image", "name", s[0], "description", s[1], "tags", List.of(s[0].substring(0, 2)),
          "cover_url", dir + "/cover.png", "preset", Json.obj("kind", "image", "prompt_template", s[2], "reference_urls", List.of(dir + "/ref.png"))));
    }
    return Http.ok("items", items);
  }

  Http.Reply useStyle(String id) {
    int i = id.matches("\\d{1,3}") ? Integer.parseInt(id) - 1 : -1;
    if (i < 0 || i >= STYLES.length) throw Http.error(404, "not_found", "风格模板不存在");
    return Http.ok("id", i + 1, "use_count", ++styleUses[i]);
  }
}
