package com.amazonaws.mobile.auth.facebook;

// BEGIN GENERATED CODE
/**
 * Resource identifiers of the Facebook auth module.
 */
public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int button_style = 2130903144;
    public static final int com_facebook_auxiliary_view_position = 2130903221;
    public static final int com_facebook_confirm_logout = 2130903222;
    public static final int com_facebook_foreground_color = 2130903223;
    public static final int com_facebook_horizontal_alignment = 2130903224;
    public static final int com_facebook_is_cropped = 2130903225;
    public static final int com_facebook_login_text = 2130903226;
    public static final int com_facebook_logout_text = 2130903227;
    public static final int com_facebook_object_id = 2130903228;
    public static final int com_facebook_object_type = 2130903229;
    public static final int com_facebook_preset_size = 2130903230;
    public static final int com_facebook_style = 2130903231;
    public static final int com_facebook_tooltip_mode = 2130903232;
    public static final int text = 2130903651;
  }

  public static final class color {
    private color() {}

    public static final int com_facebook_blue = 2131034180;
    public static final int com_facebook_button_background_color = 2131034181;
    public static final int com_facebook_button_background_color_disabled = 2131034182;
    public static final int com_facebook_button_background_color_pressed = 2131034183;
    public static final int com_facebook_button_like_background_color_selected = 2131034184;
    public static final int com_facebook_button_login_silver_background_color = 2131034185;
    public static final int com_facebook_button_login_silver_background_color_pressed = 2131034186;
    public static final int com_facebook_button_send_background_color = 2131034187;
    public static final int com_facebook_button_send_background_color_pressed = 2131034188;
    public static final int com_facebook_likeboxcountview_border_color = 2131034189;
    public static final int com_facebook_likeboxcountview_text_color = 2131034190;
    public static final int com_facebook_likeview_text_color = 2131034191;
    public static final int com_facebook_share_button_text_color = 2131034192;
  }

  public static final class dimen {
    private dimen() {}

    public static final int com_facebook_likeboxcountview_border_radius = 2131099737;
    public static final int com_facebook_likeboxcountview_border_width = 2131099738;
    public static final int com_facebook_likeboxcountview_caret_height = 2131099739;
    public static final int com_facebook_likeboxcountview_caret_width = 2131099740;
    public static final int com_facebook_likeboxcountview_text_padding = 2131099741;
    public static final int com_facebook_likeboxcountview_text_size = 2131099742;
    public static final int com_facebook_likeview_edge_padding = 2131099743;
    public static final int com_facebook_likeview_internal_padding = 2131099744;
    public static final int com_facebook_likeview_text_size = 2131099745;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131099746;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131099747;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131099748;
    public static final int com_facebook_share_button_compound_drawable_padding = 2131099749;
    public static final int com_facebook_share_button_padding_bottom = 2131099750;
    public static final int com_facebook_share_button_padding_left = 2131099751;
    public static final int com_facebook_share_button_padding_right = 2131099752;
    public static final int com_facebook_share_button_padding_top = 2131099753;
    public static final int com_facebook_share_button_text_size = 2131099754;
    public static final int com_facebook_tooltip_horizontal_padding = 2131099755;
  }

  public static final class drawable {
    private drawable() {}

    public static final int com_facebook_button_background = 2131165302;
    public static final int com_facebook_button_icon = 2131165303;
    public static final int com_facebook_button_like_background = 2131165304;
    public static final int com_facebook_button_like_icon_selected = 2131165305;
    public static final int com_facebook_button_login_silver_background = 2131165306;
    public static final int com_facebook_button_send_background = 2131165307;
    public static final int com_facebook_button_send_icon = 2131165308;
    public static final int com_facebook_close = 2131165309;
    public static final int com_facebook_profile_picture_blank_portrait = 2131165310;
    public static final int com_facebook_profile_picture_blank_square = 2131165311;
    public static final int com_facebook_tooltip_black_background = 2131165312;
    public static final int com_facebook_tooltip_black_bottomnub = 2131165313;
    public static final int com_facebook_tooltip_black_topnub = 2131165314;
    public static final int com_facebook_tooltip_black_xout = 2131165315;
    public static final int com_facebook_tooltip_blue_background = 2131165316;
    public static final int com_facebook_tooltip_blue_bottomnub = 2131165317;
    public static final int com_facebook_tooltip_blue_topnub = 2131165318;
    public static final int com_facebook_tooltip_blue_xout = 2131165319;
    public static final int facebook_icon = 2131165351;
    public static final int messenger_bubble_large_blue = 2131165421;
    public static final int messenger_bubble_large_white = 2131165422;
    public static final int messenger_bubble_small_blue = 2131165423;
    public static final int messenger_bubble_small_white = 2131165424;
    public static final int messenger_button_blue_bg_round = 2131165425;
    public static final int messenger_button_blue_bg_selector = 2131165426;
    public static final int messenger_button_send_round_shadow = 2131165427;
    public static final int messenger_button_white_bg_round = 2131165428;
    public static final int messenger_button_white_bg_selector = 2131165429;
  }

  public static final class id {
    private id() {}

    public static final int automatic = 2131230929;
    public static final int bottom = 2131230933;
    public static final int box_count = 2131230935;
    public static final int button = 2131230941;
    public static final int center = 2131230948;
    public static final int com_facebook_body_frame = 2131230962;
    public static final int com_facebook_button_xout = 2131230963;
    public static final int com_facebook_fragment_container = 2131230964;
    public static final int com_facebook_login_activity_progress_bar = 2131230965;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230966;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230967;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230968;
    public static final int display_always = 2131231002;
    public static final int inline = 2131231053;
    public static final int large = 2131231058;
    public static final int left = 2131231060;
    public static final int messenger_send_button = 2131231092;
    public static final int never_display = 2131231109;
    public static final int normal = 2131231112;
    public static final int open_graph = 2131231118;
    public static final int page = 2131231121;
    public static final int right = 2131231136;
    public static final int small = 2131231179;
    public static final int standard = 2131231192;
    public static final int top = 2131231222;
    public static final int unknown = 2131231233;
  }

  public static final class layout {
    private layout() {}

    public static final int com_facebook_activity_layout = 2131427373;
    public static final int com_facebook_login_fragment = 2131427374;
    public static final int com_facebook_tooltip_bubble = 2131427375;
    public static final int messenger_button_send_blue_large = 2131427432;
    public static final int messenger_button_send_blue_round = 2131427433;
    public static final int messenger_button_send_blue_small = 2131427434;
    public static final int messenger_button_send_white_large = 2131427435;
    public static final int messenger_button_send_white_round = 2131427436;
    public static final int messenger_button_send_white_small = 2131427437;
  }

  public static final class string {
    private string() {}

    public static final int com_facebook_image_download_unknown_error = 2131689565;
    public static final int com_facebook_internet_permission_error_message = 2131689566;
    public static final int com_facebook_internet_permission_error_title = 2131689567;
    public static final int com_facebook_like_button_liked = 2131689568;
    public static final int com_facebook_like_button_not_liked = 2131689569;
    public static final int com_facebook_loading = 2131689570;
    public static final int com_facebook_loginview_cancel_action = 2131689571;
    public static final int com_facebook_loginview_log_in_button = 2131689572;
    public static final int com_facebook_loginview_log_in_button_long = 2131689573;
    public static final int com_facebook_loginview_log_out_action = 2131689574;
    public static final int com_facebook_loginview_log_out_button = 2131689575;
    public static final int com_facebook_loginview_logged_in_as = 2131689576;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131689577;
    public static final int com_facebook_send_button_text = 2131689578;
    public static final int com_facebook_share_button_text = 2131689579;
    public static final int com_facebook_tooltip_default = 2131689580;
    public static final int default_facebook_button_text = 2131689605;
    public static final int messenger_send_button_text = 2131689712;
    public static final int sign_in_failure_message_format = 2131689761;
  }

  public static final class style {
    private style() {}

    public static final int MessengerButton = 2131755255;
    public static final int MessengerButtonText = 2131755262;
    public static final int MessengerButtonText_Blue = 2131755263;
    public static final int MessengerButtonText_Blue_Large = 2131755264;
    public static final int MessengerButtonText_Blue_Small = 2131755265;
    public static final int MessengerButtonText_White = 2131755266;
    public static final int MessengerButtonText_White_Large = 2131755267;
    public static final int MessengerButtonText_White_Small = 2131755268;
    public static final int MessengerButton_Blue = 2131755256;
    public static final int MessengerButton_Blue_Large = 2131755257;
    public static final int MessengerButton_Blue_Small = 2131755258;
    public static final int MessengerButton_White = 2131755259;
    public static final int MessengerButton_White_Large = 2131755260;
    public static final int MessengerButton_White_Small = 2131755261;
    public static final int com_facebook_button = 2131755640;
    public static final int com_facebook_button_like = 2131755641;
    public static final int com_facebook_button_send = 2131755642;
    public static final int com_facebook_button_share = 2131755643;
    public static final int com_facebook_loginview_default_style = 2131755644;
    public static final int com_facebook_loginview_silver_style = 2131755645;
    public static final int tooltip_bubble_text = 2131755647;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] SignInButton = {
      2130903139,
      attr.button_style,
      2130903216,
      2130903570,
      attr.text
    };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_button_style = 1;
    public static final int SignInButton_colorScheme = 2;
    public static final int SignInButton_scopeUris = 3;
    public static final int SignInButton_text = 4;
    public static final int[] com_facebook_like_view = {
      attr.com_facebook_auxiliary_view_position,
      attr.com_facebook_foreground_color,
      attr.com_facebook_horizontal_alignment,
      attr.com_facebook_object_id,
      attr.com_facebook_object_type,
      attr.com_facebook_style
    };
    public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0;
    public static final int com_facebook_like_view_com_facebook_foreground_color = 1;
    public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 2;
    public static final int com_facebook_like_view_com_facebook_object_id = 3;
    public static final int com_facebook_like_view_com_facebook_object_type = 4;
    public static final int com_facebook_like_view_com_facebook_style = 5;
    public static final int[] com_facebook_login_view = {
      attr.com_facebook_confirm_logout,
      attr.com_facebook_login_text,
      attr.com_facebook_logout_text,
      attr.com_facebook_tooltip_mode
    };
    public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
    public static final int com_facebook_login_view_com_facebook_login_text = 1;
    public static final int com_facebook_login_view_com_facebook_logout_text = 2;
    public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
    public static final int[] com_facebook_profile_picture_view = {
      attr.com_facebook_is_cropped,
      attr.com_facebook_preset_size
    };
    public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
    public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
  }
}
// END GENERATED CODE
