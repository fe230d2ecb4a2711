/*
 * Stands in for the app's backend, which can't be had here: link parsing (watermark-free video from
 * share links). Tasks succeed on the batch's second poll or after 5 s; a URL that is not a path on a
 * known short-video site fails. Each token may parse DAILY_LIMIT links a day (China time).
 */
package standin.backend;

import java.net.URI;
import java.time.*;
import java.util.*;

final class LinkParse {
  static final int DAILY_LIMIT = 20;
  private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
  private static final Map<String, String> SITES = Map.of("douyin.com", "抖音", "kuaishou.com", "快手", "xiaohongshu.com", "小红书",
      "xhslink.com", "小红书", "bilibili.com", "哔哩哔哩", "b23.tv", "哔哩哔哩", "weibo.com", "微博", "ixigua.com", "西瓜视频");

  private record Batch(Account owner, String mode, List<String> urls, long firstTask, long createdAt, int[] polls) {}

  private final BackendStub stub;
  private final Map<String, Batch> batches = new HashMap<>();
  /** token -> {epoch day, links parsed that day} */
  private final Map<String, long[]> used = new HashMap<>();
  private long nextTaskId = 1001;

  LinkParse(BackendStub stub) {
    this.stub = stub;
  }

  Http.Reply submit(Http.Request r, String mode) {
    List<Object> urls = Json.list(r.json().get("urls"));
    if (urls.isEmpty() || urls.size() > 10 || !urls.stream().allMatch(u -> u instanceof String)) {
      throw Http.error(400, "invalid_link", "请提供 1–10 个链接");
    }
    if (!r.account.linkParse) {
      throw Http.error(403, "link_parse_not_available", "link parse is not in this plan");
    }
    long[] today = usedToday(r.token);
    if (today[1] + urls.size() > DAILY_LIMIT) {
      throw Http.error(429, "daily_limit_exceeded", "今日解析次数已用完（每天 " + DAILY_LIMIT + " 次）")
          .retryAfter(86_400 - LocalTime.now(ZONE).toSecondOfDay());
    }
    today[1] += urls.size();
    String id = "lp_" + stub.hex(10);
    List<Long> ids = new ArrayList<>();
    urls.forEach(u -> ids.add(nextTaskId + ids.size()));
    batches.put(id, new Batch(r.account, mode, urls.stream().map(u -> ((String) u).trim()).toList(), nextTaskId, System.currentTimeMillis(), new int[1]));
    nextTaskId += ids.size();
    return Http.ok("batch_id", id, "task_ids", ids, "daily_limit", DAILY_LIMIT, "used_today", today[1]);
  }

  Http.Reply batch(Http.Request r, String id) {
    Batch batch = batches.get(id);
    if (batch == null || batch.owner() != r.account) throw Http.error(404, "not_found", "解析批次不存在");
    boolean ready = ++batch.polls()[0] >= 2 || System.currentTimeMillis() - batch.createdAt() > 5000;
    List<Object> tasks = new ArrayList<>();
    for (int i = 0; i < batch.urls().size(); i++) tasks.add(task(batch.firstTask() + i, batch.mode(), batch.urls().get(i), ready));
    boolean finished = tasks.stream().noneMatch(t -> Json.map(t).get("status").equals("running"));
    return Http.ok("batch_id", id, "finished", finished, "tasks", tasks);
  }

  Http.Reply quota(Http.Request r) {
    long[] today = usedToday(r.token);
    return Http.ok("daily_limit", DAILY_LIMIT, "used_today", today[1], "remaining", DAILY_LIMIT - today[1]);
  }

  private Map<String, Object> task(long id, String mode, String url, boolean ready) {
    Map<String, Object> task = Json.obj("id", id, "mode", mode, "source_url", url);
    String site = site(url);
    if (site == null) return add(task, "status", "failed", "status_text", "解析失败", "error", "不是支持的分享链接：" + url);
    if (!ready) return add(task, "status", "running", "status_text", "解析中");
    String path = URI.create(url).getPath().replaceAll("/+$", "");
    String title = site + "视频 " + path.substring(path.lastIndexOf('/') + 1);
    int seconds = 5 + Math.floorMod(Media.hash(url), 16);
    String dir = "/media/links/" + id;
    // Bilibili keeps picture and sound apart, so its tasks carry an audio_url to merge.
    boolean audio = site.equals("哔哩哔哩");
    stub.publish(dir + "/video.mp4", "video/mp4", () -> Media.track("vide", url, seconds, 200 * 1024));
    stub.publish(dir + "/cover.png", "image/png", () -> Media.png(url, "9:16"));
    if (audio) stub.publish(dir + "/audio.m4a", "audio/mp4", () -> Media.audio(url, seconds));
    return add(task, "status", "succeeded", "status_text", "解析成功", "media_type", "video", "title", title,
        "video_url", dir + "/video.mp4", "audio_url", audio ? dir + "/audio.m4a" : null,
        "video_info", Json.obj("width", 720, "height", 1280, "size", Media.videoSize(seconds, "720P"), "duration", seconds),
        "cover_url", dir + "/cover.png", "original_cover_url", null, "images", List.of(),
        "publish_title", mode.equals("full") ? title : null, "ai_title", null, "error", null);
  }

  private static Map<String, Object> add(Map<String, Object> task, Object... kv) {
    task.putAll(Json.obj(kv));
    return task;
  }

  /** The site's name when the URL is a path on (a subdomain of) a known site, else null. */
  private static String site(String url) {
    try {
      URI uri = URI.create(url);
      String host = Objects.toString(uri.getHost(), "").toLowerCase(Locale.ROOT);
      if (!url.matches("(?i)https?://[^/]+/.*[^/].*")) return null;
      return SITES.keySet().stream().filter(s -> host.equals(s) || host.endsWith("." + s)).map(SITES::get).findFirst().orElse(null);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  private long[] usedToday(String token) {
    long day = LocalDate.now(ZONE).toEpochDay();
    return used.compute(token, (k, v) -> v == null || v[0] != day ? new long[] {day, 0} : v);
  }
}
