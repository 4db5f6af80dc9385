package com.example.tpns;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int custom_layout_bg = 2131296462;

    public static final int custom_layout_bottom_content = 2131296463;

    public static final int custom_layout_bottom_timestamp = 2131296464;

    public static final int custom_layout_content = 2131296465;

    public static final int custom_layout_icon_left = 2131296466;

    public static final int custom_layout_icon_right = 2131296467;

    public static final int custom_layout_main_board = 2131296468;

    public static final int custom_layout_main_board_3 = 2131296469;

    public static final int custom_layout_title = 2131296470;

    public static final int custom_layout_top_right_button = 2131296471;

    public static final int custom_layout_top_right_icon = 2131296472;
  }

  public static final class layout {
    private layout() {}

    public static final int custom_notification_layout = 2131492920;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131825772;
  }
}
