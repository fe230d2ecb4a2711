/*
 * Stands in for the app's backend, which can't be had here: one account of the in-memory store,
 * bound to the device that asked for a free token. Every account starts on the free plan and no
 * HTTP call changes that; a test that needs a paid plan sets `tier` on the object it gets from
 * BackendStub.accountForToken(token).
 */
package standin.backend;

import java.util.*;

public final class Account {
  public final long id;
  public final String publicId;
  public final String username;
  public final String deviceId;
  public String nickname;
  /** "free", or any other plan code (e.g. "pro"), which counts as paid. */
  public volatile String tier = "free";
  /** Whether the plan includes link parsing; every plan does until a test takes it away. */
  public volatile boolean linkParse = true;
  public boolean walletFallbackEnabled;
  public String maxChargePerOperation = "0";
  public String maxWalletSpendPerDay = "0";
  public String consentedAt;
  /** Successful generations and chat replies of this period, by model id. */
  public final Map<String, Integer> spent = new LinkedHashMap<>();

  Account(long id, String publicId, String deviceId) {
    this.id = id;
    this.publicId = publicId;
    this.deviceId = deviceId;
    this.username = "guest" + id;
  }

  public boolean isPaid() {
    return !"free".equals(tier);
  }

  /** Allowance per period of "chat", "image" or "video". */
  public int limit(String capability) {
    int free = capability.equals("chat") ? 100 : capability.equals("image") ? 20 : 3;
    return isPaid() ? free * 25 : free;
  }

  /** Operations of a capability that may run at once (current_token.concurrency_image for images). */
  public int concurrency(String capability) {
    return (capability.equals("video") ? 1 : 2) * (isPaid() ? 2 : 1);
  }

  public List<String> videoResolutions() {
    return isPaid() ? List.of("720P", "1080P") : List.of("720P");
  }

  /** Uses of a capability this period, over all its models. */
  public int spent(String capability) {
    return spent.entrySet().stream()
        .filter(e -> Billing.model(e.getKey()) != null && Billing.model(e.getKey()).capability().equals(capability))
        .mapToInt(Map.Entry::getValue).sum();
  }

  String displayName() {
    return nickname != null ? nickname : username;
  }
}
