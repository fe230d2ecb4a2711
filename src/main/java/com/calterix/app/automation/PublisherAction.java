package com.calterix.app.automation;

import G3.n_2;

/**
 * Kind 0 returns the prefs, 1 opens accessibility settings, and any other value asks for the
 * battery-optimization exemption.
 */
public final class PublisherAction implements T3.a {
  public final int kind;
  public final ToutiaoPublisher publisher;

  public PublisherAction(ToutiaoPublisher publisher, int kind) {
    super();
    this.kind = kind;
    this.publisher = publisher;
  }

  @Override
  public Object c() {
    switch (kind){
      case 0:
        return ToutiaoPublisher.createPrefs(publisher);
      case 1:
        publisher.openAccessibilitySettings();
        return n_2.a;
      default:
        publisher.requestIgnoreBatteryOptimizations();
        return n_2.a;
    }
  }
}
