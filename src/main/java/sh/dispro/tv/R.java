package sh.dispro.tv;

public final class R {
  private R() {
  }

  public static final class color {
    public static int brand_background = 0x7f060022;

    public static int brand_cyan = 0x7f060023;

    public static int brand_violet = 0x7f060024;

    public static int ic_launcher_background = 0x7f060039;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 0x7f080060;

    public static int ic_launcher_monochrome = 0x7f080061;

    public static int ic_stat_server = 0x7f080062;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f0e001e;

    public static int detection_service_label = 0x7f0e002c;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_TvDispro = 0x7f0f010e;

    private style() {
    }
  }
}
