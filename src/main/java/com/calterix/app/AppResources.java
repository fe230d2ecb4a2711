/*
 * Groups integer resource identifiers by kind (color, drawable, mipmap, string, style, xml), each
 * kind in its own static nested holder, so code refers to a value as AppResources.string.app_name.
 * No holder and not the outer class can be created, because each constructor is private. The
 * fields are public static but not final, so any code can reassign them, and readers see whatever
 * value was stored last.
 */
package com.calterix.app;

public final class AppResources {
  /**
   * The private constructor blocks instantiation, so the class serves only as a namespace for the
   * nested holders.
   */
  private AppResources() {
  }

  public static final class color {
    public static int window_bg = 2130903058;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131034201;

    public static int ic_launcher_foreground = 2131034202;

    public static int ic_launcher_foreground_inset = 2131034203;

    public static int ic_launcher_monochrome_inset = 2131034204;

    public static int logo = 2131034205;

    public static int logo2 = 2131034206;

    public static int logo_tm = 2131034207;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131361792;

    public static int ic_launcher_round = 2131361793;

    private mipmap() {
    }
  }

  public static final class string {
    public static int ai_disclaimer = 2131492864;

    public static int app_name = 2131492866;

    public static int brand_name = 2131492867;

    public static int keep_alive_channel_desc = 2131492934;

    public static int keep_alive_channel_name = 2131492935;

    public static int keep_alive_notification_text = 2131492936;

    public static int keep_alive_notification_title = 2131492937;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Toutiaoaiapp = 2131558447;

    public static int Theme_Toutiaoaiapp_Transparent = 2131558448;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131689472;

    public static int data_extraction_rules = 2131689473;

    public static int file_paths = 2131689474;

    public static int network_security_config = 2131689475;

    private xml() {
    }
  }
}
