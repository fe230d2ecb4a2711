package com.calterix.app.data;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class GenerationRepositoryKt {
  public static final int ZERO;
  private static final Set<String> IMAGE_BUSY_CONCURRENCY_CODES;
  private static final Set<String> IMAGE_BUSY_RPM_CODES;

  static {
    ZERO = 0;
    String[] concurrencyCodes = new String[]{"pool_capacity_unavailable", "user_concurrency_exceeded", "concurrency_exceeded", "runtime_lease_busy"};
    IMAGE_BUSY_CONCURRENCY_CODES = SetsKt.setOf(concurrencyCodes);
    String[] rpmCodes = new String[]{"user_rpm_exceeded", "token_rpm_exceeded"};
    IMAGE_BUSY_RPM_CODES = SetsKt.setOf(rpmCodes);
  }

  /**
   * Delay in ms to wait before retrying an image submit that failed with HTTP 429 and the given
   * error code, or null if it is not a retryable busy case.
   */
  public static final Long busyRetryDelay(int status, String code) {
    if (status != 429) return null;
    if (code == null) return null;
    // Waits are 8 s for concurrency limits, 15 s for RPM and 30 s for quote rate. For example,
    // (429, "user_rpm_exceeded") gives 15000 and (500, anything) gives null.
    if (IMAGE_BUSY_CONCURRENCY_CODES.contains(code)) return 8_000L;
    // Codes that pass the "key_" check also wait 8 s, but key_rate_not_configured never does.
    if (StringsKt.startsWith(code, "key_", false) && !code.equals("key_rate_not_configured")) return 8_000L;
    if (IMAGE_BUSY_RPM_CODES.contains(code)) return 15_000L;
    if (code.equals("quote_rate_exceeded")) return 30_000L;
    return null;
  }
}
