package androidx.legacy.coreutils;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 2130968623;
        public static final int font = 2130969151;
        public static final int fontProviderAuthority = 2130969153;
        public static final int fontProviderCerts = 2130969154;
        public static final int fontProviderFetchStrategy = 2130969156;
        public static final int fontProviderFetchTimeout = 2130969157;
        public static final int fontProviderPackage = 2130969158;
        public static final int fontProviderQuery = 2130969159;
        public static final int fontStyle = 2130969161;
        public static final int fontVariationSettings = 2130969162;
        public static final int fontWeight = 2130969163;
        public static final int ttcIndex = 2130970058;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100666;
        public static final int notification_icon_bg_color = 2131100667;
        public static final int ripple_material_light = 2131100680;
        public static final int secondary_text_default_material_light = 2131100682;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165272;
        public static final int compat_button_inset_vertical_material = 2131165273;
        public static final int compat_button_padding_horizontal_material = 2131165274;
        public static final int compat_button_padding_vertical_material = 2131165275;
        public static final int compat_control_corner_material = 2131165276;
        public static final int compat_notification_large_icon_max_height = 2131165277;
        public static final int compat_notification_large_icon_max_width = 2131165278;
        public static final int notification_action_icon_size = 2131166426;
        public static final int notification_action_text_size = 2131166427;
        public static final int notification_big_circle_margin = 2131166428;
        public static final int notification_content_margin_start = 2131166429;
        public static final int notification_large_icon_height = 2131166430;
        public static final int notification_large_icon_width = 2131166431;
        public static final int notification_main_column_padding_top = 2131166432;
        public static final int notification_media_narrow_margin = 2131166433;
        public static final int notification_right_icon_size = 2131166434;
        public static final int notification_right_side_padding_top = 2131166435;
        public static final int notification_small_icon_background_padding = 2131166436;
        public static final int notification_small_icon_size_as_large = 2131166437;
        public static final int notification_subtext_size = 2131166438;
        public static final int notification_top_pad = 2131166439;
        public static final int notification_top_pad_large_text = 2131166440;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231938;
        public static final int notification_bg = 2131231939;
        public static final int notification_bg_low = 2131231940;
        public static final int notification_bg_low_normal = 2131231941;
        public static final int notification_bg_low_pressed = 2131231942;
        public static final int notification_bg_normal = 2131231943;
        public static final int notification_bg_normal_pressed = 2131231944;
        public static final int notification_icon_background = 2131231946;
        public static final int notification_template_icon_bg = 2131231948;
        public static final int notification_template_icon_low_bg = 2131231949;
        public static final int notification_tile_bg = 2131231950;
        public static final int notify_panel_notification_icon_bg = 2131231956;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296325;
        public static final int action_divider = 2131296327;
        public static final int action_image = 2131296328;
        public static final int action_text = 2131296334;
        public static final int actions = 2131296335;
        public static final int async = 2131296354;
        public static final int blocking = 2131296377;
        public static final int chronometer = 2131296421;
        public static final int forever = 2131296563;
        public static final int icon = 2131296624;
        public static final int icon_group = 2131296625;
        public static final int info = 2131296637;
        public static final int italic = 2131296641;
        public static final int line1 = 2131296704;
        public static final int line3 = 2131296705;
        public static final int normal = 2131296819;
        public static final int notification_background = 2131296821;
        public static final int notification_main_column = 2131296822;
        public static final int notification_main_column_container = 2131296823;
        public static final int right_icon = 2131296912;
        public static final int right_side = 2131296913;
        public static final int tag_transition_group = 2131297014;
        public static final int tag_unhandled_key_event_manager = 2131297015;
        public static final int tag_unhandled_key_listeners = 2131297016;
        public static final int text = 2131297018;
        public static final int text2 = 2131297019;
        public static final int time = 2131297037;
        public static final int title = 2131297038;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361864;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131493059;
        public static final int notification_action_tombstone = 2131493060;
        public static final int notification_template_custom_big = 2131493061;
        public static final int notification_template_icon_group = 2131493062;
        public static final int notification_template_part_chronometer = 2131493063;
        public static final int notification_template_part_time = 2131493064;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131826175;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886653;
        public static final int TextAppearance_Compat_Notification_Info = 2131886654;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886655;
        public static final int TextAppearance_Compat_Notification_Time = 2131886656;
        public static final int TextAppearance_Compat_Notification_Title = 2131886657;
        public static final int Widget_Compat_NotificationActionContainer = 2131887201;
        public static final int Widget_Compat_NotificationActionText = 2131887202;

        private style() {}
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968623, 2130969282};
        public static final int[] FontFamily = {2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
                2130969159, 2130969160};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969151,
                2130969161, 2130969162, 2130969163, 2130970058};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {}
    }
}
