/*
 * Stateless singleton with a private constructor and no members beyond its shared INSTANCE.
 */
package com.calterix.app.data;

public final class DeviceInfo {
  public static final int $stable = 0;
  public static final DeviceInfo INSTANCE = new DeviceInfo();

  private DeviceInfo() {
  }
}
