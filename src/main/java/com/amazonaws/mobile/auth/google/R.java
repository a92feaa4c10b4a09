package com.amazonaws.mobile.auth.google;

public final class R {
  private R() {}

  public static final class styleable {
    public static final int[] LoadingImageView = { 2130903181, 2130903371, 2130903372 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = { 2130903139, 2130903144, 2130903216, 2130903570, 2130903651 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_button_style = 1;
    public static final int SignInButton_colorScheme = 2;
    public static final int SignInButton_scopeUris = 3;
    public static final int SignInButton_text = 4;

    private styleable() {}
  }
  
  public static final class string {
    public static final int common_google_play_services_enable_button = 2131689581;
    public static final int common_google_play_services_enable_text = 2131689582;
    public static final int common_google_play_services_enable_title = 2131689583;
    public static final int common_google_play_services_install_button = 2131689584;
    public static final int common_google_play_services_install_text = 2131689585;
    public static final int common_google_play_services_install_title = 2131689586;
    public static final int common_google_play_services_notification_ticker = 2131689588;
    public static final int common_google_play_services_unknown_issue = 2131689589;
    public static final int common_google_play_services_unsupported_text = 2131689590;
    public static final int common_google_play_services_update_button = 2131689591;
    public static final int common_google_play_services_update_text = 2131689592;
    public static final int common_google_play_services_update_title = 2131689593;
    public static final int common_google_play_services_updating_text = 2131689594;
    public static final int common_google_play_services_wear_update_text = 2131689595;
    public static final int common_open_on_phone = 2131689596;
    public static final int common_signin_button_text = 2131689597;
    public static final int common_signin_button_text_long = 2131689598;
    public static final int default_google_button_text = 2131689607;
    public static final int sign_in_failure_message_format = 2131689761;

    private string() {}
  }
  
  public static final class integer {
    public static final int google_play_services_version = 2131296264;

    private integer() {}
  }
  
  public static final class id {
    public static final int adjust_height = 2131230918;
    public static final int adjust_width = 2131230919;
    public static final int auto = 2131230928;
    public static final int dark = 2131230986;
    public static final int icon_only = 2131231041;
    public static final int large = 2131231058;
    public static final int light = 2131231061;
    public static final int none = 2131231111;
    public static final int small = 2131231179;
    public static final int standard = 2131231192;
    public static final int wide = 2131231241;

    private id() {}
  }
  
  public static final class drawable {
    public static final int common_full_open_on_phone = 2131165320;
    public static final int common_google_signin_btn_icon_dark = 2131165321;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165322;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165323;
    public static final int common_google_signin_btn_icon_light = 2131165326;
    public static final int common_google_signin_btn_icon_light_focused = 2131165327;
    public static final int common_google_signin_btn_icon_light_normal = 2131165328;
    public static final int common_google_signin_btn_text_dark = 2131165330;
    public static final int common_google_signin_btn_text_dark_focused = 2131165331;
    public static final int common_google_signin_btn_text_dark_normal = 2131165332;
    public static final int common_google_signin_btn_text_light = 2131165335;
    public static final int common_google_signin_btn_text_light_focused = 2131165336;
    public static final int common_google_signin_btn_text_light_normal = 2131165337;
    public static final int google_icon = 2131165354;

    private drawable() {}
  }
  
  public static final class color {
    public static final int common_google_signin_btn_text_dark = 2131034193;
    public static final int common_google_signin_btn_text_dark_default = 2131034194;
    public static final int common_google_signin_btn_text_dark_disabled = 2131034195;
    public static final int common_google_signin_btn_text_dark_focused = 2131034196;
    public static final int common_google_signin_btn_text_dark_pressed = 2131034197;
    public static final int common_google_signin_btn_text_light = 2131034198;
    public static final int common_google_signin_btn_text_light_default = 2131034199;
    public static final int common_google_signin_btn_text_light_disabled = 2131034200;
    public static final int common_google_signin_btn_text_light_focused = 2131034201;
    public static final int common_google_signin_btn_text_light_pressed = 2131034202;

    private color() {}
  }
  
  public static final class attr {
    public static final int buttonSize = 2130903139;
    public static final int button_style = 2130903144;
    public static final int circleCrop = 2130903181;
    public static final int colorScheme = 2130903216;
    public static final int imageAspectRatio = 2130903371;
    public static final int imageAspectRatioAdjust = 2130903372;
    public static final int scopeUris = 2130903570;
    public static final int text = 2130903651;

    private attr() {}
  }
}
