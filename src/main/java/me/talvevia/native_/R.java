package me.talvevia.native_;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int iconBackground = 2130837508;
  }

  public static final class id {
    private id() {}

    public static int widget_open_quote = 2131034205;

    public static int widget_reference = 2131034206;

    public static int widget_root = 2131034207;

    public static int widget_verse_text = 2131034208;
  }

  public static final class layout {
    private layout() {}

    public static int widget_daily_verse = 2131165210;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131230720;

    public static int ic_launcher_foreground = 2131230721;

    public static int ic_launcher_round = 2131230722;
  }

  public static final class raw {
    private raw() {}

    public static int sfx_chapter = 2131296256;

    public static int sfx_earn = 2131296257;

    public static int sfx_levelup = 2131296258;

    public static int sfx_xp = 2131296259;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131361793;
  }

  public static final class xml {
    private xml() {}

    public static int share_paths = 2131558400;

    public static int update_paths = 2131558401;

    public static int widget_daily_verse_info = 2131558402;
  }
}
