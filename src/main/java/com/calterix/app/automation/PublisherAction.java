/*
 * Puts three no-argument publisher actions in one Function0 chosen by kind: 0 returns createPrefs,
 * 1 opens accessibility settings, and any other value requests the battery-optimization exemption.
 */
package com.calterix.app.automation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PublisherAction implements Function0<Object> {
  public final int kind;
  public final ToutiaoPublisher publisher;

  public PublisherAction(ToutiaoPublisher publisher, int kind) {
    super();
    this.kind = kind;
    this.publisher = publisher;
  }

  @Override
  public Object invoke() {
    switch (kind){
      case 0:
        return ToutiaoPublisher.createPrefs(publisher);
      case 1:
        publisher.openAccessibilitySettings();
        return Unit.INSTANCE;
      default:
        publisher.requestIgnoreBatteryOptimizations();
        return Unit.INSTANCE;
    }
  }
}
