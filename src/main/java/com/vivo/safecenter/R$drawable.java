/*
 * Gives each drawable resource a fixed integer ID, stored in one public static final int field per
 * name, in the form Android resource APIs such as Resources.getDrawable(int) or
 * View.setImageResource(int) accept. The class holds no other state and runs no logic, and its
 * private constructor means the fields are read only through the class name. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it. A changed value
 * therefore reaches a caller only after that caller is recompiled. The 407 values form one
 * gapless, rising run from 0x7f080074 to 0x7f08020a in declaration order.
 */
package com.vivo.safecenter;

/**
 * Being final, the class cannot be subclassed, so no subtype can add entries or hide one of these
 * fields behind a field of the same name. Since every member is static, code refers to an entry as
 * R$drawable.ic_logo without holding an instance. Because the values are compile-time constants,
 * they can also serve as case labels in a switch over a drawable ID.
 */
public final class R$drawable {
  /**
   * Start of the run at 0x7f080074. Each later field is one higher than the field above it. For
   * example, the next line is 0x7f080075, and the last field in the class is 0x7f08020a. All
   * fields share the upper half 0x7f08, and only the lower half differs, here 0x0074. A new name
   * given a value already in use would share it with another field, and a reverse lookup from the
   * number could then not tell the two apart.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080074;
  public static final int abc_action_bar_item_background_material = 0x7f080075;
  public static final int abc_btn_borderless_material = 0x7f080076;
  public static final int abc_btn_check_material = 0x7f080077;
  public static final int abc_btn_check_material_anim = 0x7f080078;
  /**
   * The _000 and _015 endings are part of the names, not indexes the class interprets. The two
   * entries are simply adjacent IDs, 0x7f080079 and 0x7f08007a.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080079;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08007a;
  public static final int abc_btn_colored_material = 0x7f08007b;
  public static final int abc_btn_default_mtrl_shape = 0x7f08007c;
  public static final int abc_btn_radio_material = 0x7f08007d;
  public static final int abc_btn_radio_material_anim = 0x7f08007e;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08007f;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080080;
  /**
   * The trailing digits 00001 and 00012 belong to the names. No code here steps through numbered
   * frames, so nothing depends on the digits matching the IDs 0x7f080081 and 0x7f080082.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080081;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080082;
  public static final int abc_cab_background_internal_bg = 0x7f080083;
  public static final int abc_cab_background_top_material = 0x7f080084;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080085;
  public static final int abc_control_background_material = 0x7f080086;
  public static final int abc_dialog_material_background = 0x7f080087;
  public static final int abc_edit_text_material = 0x7f080088;
  public static final int abc_ic_ab_back_material = 0x7f080089;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08008a;
  public static final int abc_ic_clear_material = 0x7f08008b;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08008c;
  public static final int abc_ic_go_search_api_material = 0x7f08008d;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08008e;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08008f;
  public static final int abc_ic_menu_overflow_material = 0x7f080090;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080091;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080092;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080093;
  public static final int abc_ic_search_api_material = 0x7f080094;
  public static final int abc_ic_voice_search_api_material = 0x7f080095;
  public static final int abc_item_background_holo_dark = 0x7f080096;
  public static final int abc_item_background_holo_light = 0x7f080097;
  public static final int abc_list_divider_material = 0x7f080098;
  public static final int abc_list_divider_mtrl_alpha = 0x7f080099;
  public static final int abc_list_focused_holo = 0x7f08009a;
  public static final int abc_list_longpressed_holo = 0x7f08009b;
  public static final int abc_list_pressed_holo_dark = 0x7f08009c;
  public static final int abc_list_pressed_holo_light = 0x7f08009d;
  /**
   * Dark and light forms of the same name are separate adjacent entries, here 0x7f08009e and
   * 0x7f08009f. This class does not pick between them, so a theme choice must name the matching
   * field itself.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08009e;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f08009f;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f0800a0;
  public static final int abc_list_selector_disabled_holo_light = 0x7f0800a1;
  public static final int abc_list_selector_holo_dark = 0x7f0800a2;
  public static final int abc_list_selector_holo_light = 0x7f0800a3;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800a4;
  public static final int abc_popup_background_mtrl_mult = 0x7f0800a5;
  public static final int abc_ratingbar_indicator_material = 0x7f0800a6;
  public static final int abc_ratingbar_material = 0x7f0800a7;
  public static final int abc_ratingbar_small_material = 0x7f0800a8;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800a9;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800aa;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800ab;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800ac;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800ad;
  public static final int abc_seekbar_thumb_material = 0x7f0800ae;
  public static final int abc_seekbar_tick_mark_material = 0x7f0800af;
  public static final int abc_seekbar_track_material = 0x7f0800b0;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f0800b1;
  public static final int abc_spinner_textfield_background_material = 0x7f0800b2;
  public static final int abc_star_black_48dp = 0x7f0800b3;
  public static final int abc_star_half_black_48dp = 0x7f0800b4;
  public static final int abc_switch_thumb_material = 0x7f0800b5;
  public static final int abc_switch_track_mtrl_alpha = 0x7f0800b6;
  public static final int abc_tab_indicator_material = 0x7f0800b7;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800b8;
  public static final int abc_text_cursor_material = 0x7f0800b9;
  public static final int abc_text_select_handle_left_mtrl = 0x7f0800ba;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f0800bb;
  public static final int abc_text_select_handle_right_mtrl = 0x7f0800bc;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800bd;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f0800be;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800bf;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800c0;
  public static final int abc_textfield_search_material = 0x7f0800c1;
  public static final int abc_vector_test = 0x7f0800c2;
  /**
   * Each colour appears as a base entry followed by its _pressed entry: blue at
   * 0x7f0800c3/0x7f0800c4, red at 0x7f0800c5/0x7f0800c6 and theme at 0x7f0800c7/0x7f0800c8. Any
   * link between a base and its pressed form lies in the resources, not in these integers.
   */
  public static final int alert_dialog_btn_blue_color_bg = 0x7f0800c3;
  public static final int alert_dialog_btn_blue_color_pressed_bg = 0x7f0800c4;
  public static final int alert_dialog_btn_red_color_bg = 0x7f0800c5;
  public static final int alert_dialog_btn_red_color_pressed_bg = 0x7f0800c6;
  public static final int alert_dialog_btn_theme_color_bg = 0x7f0800c7;
  public static final int alert_dialog_btn_theme_color_pressed_bg = 0x7f0800c8;
  /**
   * The three anti_peep_detail_tips names give the plain, _pressed and _selector forms consecutive
   * IDs, 0x7f0800c9 through 0x7f0800cb. Code that swaps states by hand must pass the
   * state-specific field, while code that wants the platform to switch states would pass the
   * _selector one.
   */
  public static final int anti_peep_detail_tips = 0x7f0800c9;
  public static final int anti_peep_detail_tips_pressed = 0x7f0800ca;
  public static final int anti_peep_detail_tips_selector = 0x7f0800cb;
  public static final int apk_file = 0x7f0800cc;
  public static final int app_forbidden_control_banner_img = 0x7f0800cd;
  public static final int app_forbidden_recd_control_rect_bg = 0x7f0800ce;
  public static final int app_forbidden_recd_control_shield = 0x7f0800cf;
  public static final int app_forbidden_recd_text_rect_bg = 0x7f0800d0;
  public static final int app_forbidden_recd_text_rect_blue_color_bg = 0x7f0800d1;
  public static final int app_forbidden_recd_text_rect_blue_color_pressed_bg = 0x7f0800d2;
  public static final int app_forbidden_recd_timeline_circle_normal = 0x7f0800d3;
  public static final int app_forbidden_recd_timeline_circle_selected = 0x7f0800d4;
  public static final int app_launcher = 0x7f0800d5;
  /**
   * Background and mask are kept as two IDs, 0x7f0800d6 and 0x7f0800d7. A caller layering one over
   * the other has to fetch both separately.
   */
  public static final int app_manager_icon_bg = 0x7f0800d6;
  public static final int app_manager_icon_mask = 0x7f0800d7;
  /**
   * Checked, unchecked and the two transition animations each have their own ID, and the radio
   * button entries below repeat the same four-way split from 0x7f0800dc to 0x7f0800df.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800d8;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800d9;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800da;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800db;
  public static final int btn_radio_off_mtrl = 0x7f0800dc;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800dd;
  public static final int btn_radio_on_mtrl = 0x7f0800de;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800df;
  public static final int comm_banner_img_gray_r12_bg = 0x7f0800e0;
  /**
   * Each comm_button style comes as a triple: base, _disabled and _normal, in that order. For the
   * plain style the IDs are 0x7f0800e1, 0x7f0800e2 and 0x7f0800e3, and the blue, red and white
   * triples follow the same layout three IDs apart.
   */
  public static final int comm_button_normal_bg = 0x7f0800e1;
  public static final int comm_button_normal_bg_disabled = 0x7f0800e2;
  public static final int comm_button_normal_bg_normal = 0x7f0800e3;
  public static final int comm_button_normal_blue_bg = 0x7f0800e4;
  public static final int comm_button_normal_blue_bg_disabled = 0x7f0800e5;
  public static final int comm_button_normal_blue_bg_normal = 0x7f0800e6;
  public static final int comm_button_normal_red_bg = 0x7f0800e7;
  public static final int comm_button_normal_red_bg_disabled = 0x7f0800e8;
  public static final int comm_button_normal_red_bg_normal = 0x7f0800e9;
  public static final int comm_button_title_back_black = 0x7f0800ea;
  public static final int comm_button_white_normal_bg = 0x7f0800eb;
  public static final int comm_button_white_normal_bg_disabled = 0x7f0800ec;
  public static final int comm_button_white_normal_bg_normal = 0x7f0800ed;
  public static final int comm_gray_bg = 0x7f0800ee;
  public static final int comm_title_back_icon_black_normal = 0x7f0800ef;
  public static final int comm_title_back_icon_black_pressed = 0x7f0800f0;
  /**
   * The _for_rom4_0 suffix is part of the name. It sits between common_icon_bg and
   * common_icon_mask as an independent ID, 0x7f0800f2, and this class does not choose it over the
   * unsuffixed one.
   */
  public static final int common_icon_bg = 0x7f0800f1;
  public static final int common_icon_bg_for_rom4_0 = 0x7f0800f2;
  public static final int common_icon_mask = 0x7f0800f3;
  public static final int common_img_arrow_right = 0x7f0800f4;
  public static final int common_list_item_background = 0x7f0800f5;
  public static final int common_pop_window_background = 0x7f0800f6;
  public static final int common_remark_background = 0x7f0800f7;
  public static final int common_remark_down = 0x7f0800f8;
  public static final int common_remark_up = 0x7f0800f9;
  public static final int desktop_launch_icon = 0x7f0800fa;
  /**
   * The bigicon, bigicon_zh and icon names form one set of three adjacent IDs. The payment and
   * wlan entries further down use the same three names. No locale logic lives here, so whichever
   * code shows these must pick _zh or the plain form itself.
   */
  public static final int dns_bigicon = 0x7f0800fb;
  public static final int dns_bigicon_zh = 0x7f0800fc;
  public static final int dns_icon = 0x7f0800fd;
  public static final int ic_anti_peep_tips = 0x7f0800fe;
  public static final int ic_app_isolation_icon = 0x7f0800ff;
  /**
   * The numbers in ic_close2 and ic_close3 are part of the names. The three close entries are
   * simply 0x7f080100, 0x7f080101 and 0x7f080102.
   */
  public static final int ic_close = 0x7f080100;
  public static final int ic_close2 = 0x7f080101;
  public static final int ic_close3 = 0x7f080102;
  public static final int ic_common_img_boot_notify_svg = 0x7f080103;
  public static final int ic_default_icon = 0x7f080104;
  public static final int ic_logo = 0x7f080105;
  /**
   * Several icons come in a form ending in 4 and a form ending in _pad, each with its own ID, for
   * example ic_notify4 at 0x7f080106 and ic_notify_pad at 0x7f080107. Choosing the right form for
   * the device is left to the referencing code.
   */
  public static final int ic_notify4 = 0x7f080106;
  public static final int ic_notify_pad = 0x7f080107;
  public static final int ic_privacy_policy = 0x7f080108;
  public static final int ic_qianjing_icon = 0x7f080109;
  public static final int ic_screen_share_phone = 0x7f08010a;
  public static final int ic_screen_share_phone_bg = 0x7f08010b;
  public static final int ic_screen_share_phone_bg_pad = 0x7f08010c;
  public static final int ic_screen_share_phone_pad = 0x7f08010d;
  public static final int ic_setting_icon_app_forbidden = 0x7f08010e;
  public static final int ic_side_bar4 = 0x7f08010f;
  public static final int ic_side_bar_pad = 0x7f080110;
  public static final int ic_small_window = 0x7f080111;
  public static final int ic_small_window4 = 0x7f080112;
  public static final int ic_small_window_pad = 0x7f080113;
  public static final int ic_status_bar4 = 0x7f080114;
  public static final int ic_status_bar_pad = 0x7f080115;
  public static final int ic_system_call4 = 0x7f080116;
  public static final int ic_system_call_pad = 0x7f080117;
  public static final int ic_top_bar = 0x7f080118;
  public static final int ic_user_agreement = 0x7f080119;
  public static final int ic_vivo_select_layer = 0x7f08011a;
  /**
   * Each isolation data kind has a plain entry and a _detail_ entry. The two are not adjacent, for
   * example isolation_data_call_log at 0x7f08011b and isolation_data_detail_call_log at
   * 0x7f08011d, so one cannot be reached from the other by adding a fixed offset.
   */
  public static final int isolation_data_call_log = 0x7f08011b;
  public static final int isolation_data_contacts = 0x7f08011c;
  public static final int isolation_data_detail_call_log = 0x7f08011d;
  public static final int isolation_data_detail_contacts = 0x7f08011e;
  public static final int isolation_data_detail_message = 0x7f08011f;
  public static final int isolation_data_detail_schedule = 0x7f080120;
  public static final int isolation_data_message = 0x7f080121;
  public static final int isolation_data_schedule = 0x7f080122;
  public static final int isolation_ic_arrow_right = 0x7f080123;
  public static final int isolation_ic_box_green = 0x7f080124;
  public static final int isolation_ic_box_red = 0x7f080125;
  public static final int isolation_ic_virus = 0x7f080126;
  /**
   * The permission_detail entries and the plain permission entries are separate blocks of IDs.
   * Code mapping a permission to its icon must name each field rather than compute it.
   */
  public static final int isolation_permission_detail_documents = 0x7f080127;
  public static final int isolation_permission_detail_files = 0x7f080128;
  public static final int isolation_permission_detail_location = 0x7f080129;
  public static final int isolation_permission_detail_music = 0x7f08012a;
  public static final int isolation_permission_detail_photos = 0x7f08012b;
  public static final int isolation_permission_files_and_documents = 0x7f08012c;
  public static final int isolation_permission_location = 0x7f08012d;
  public static final int isolation_permission_manage_all_files = 0x7f08012e;
  public static final int isolation_permission_music_audio = 0x7f08012f;
  public static final int isolation_permission_photos_videos = 0x7f080130;
  public static final int isolation_selector_btn_background = 0x7f080131;
  public static final int isolation_shape_rect_blue_r12 = 0x7f080132;
  public static final int isolation_shape_rect_blue_r12_a30 = 0x7f080133;
  public static final int isolation_virus_permission_gray_bg = 0x7f080134;
  public static final int isolation_virus_permission_green_bg = 0x7f080135;
  public static final int main_setting = 0x7f080136;
  /**
   * The notification background names come as base, _normal and _pressed variants, plus _low
   * versions of each. Every variant is its own ID from 0x7f080137 onward, so swapping a background
   * means naming the exact variant.
   */
  public static final int notification_action_background = 0x7f080137;
  public static final int notification_bg = 0x7f080138;
  public static final int notification_bg_low = 0x7f080139;
  public static final int notification_bg_low_normal = 0x7f08013a;
  public static final int notification_bg_low_pressed = 0x7f08013b;
  public static final int notification_bg_normal = 0x7f08013c;
  public static final int notification_bg_normal_pressed = 0x7f08013d;
  public static final int notification_icon_background = 0x7f08013e;
  public static final int notification_template_icon_bg = 0x7f08013f;
  public static final int notification_template_icon_low_bg = 0x7f080140;
  public static final int notification_tile_bg = 0x7f080141;
  public static final int notify_panel_notification_icon_bg = 0x7f080142;
  /**
   * The torviria_ names carry suffixes such as _rom12_0, _rom13_5 and _rom14_0 as part of the name
   * itself. Each suffixed form is a separate entry with its own ID, and nothing in this class
   * selects between them. Any choice of which suffix to use rests with the referencing code.
   */
  public static final int torviria_anim_fab_rom14_0 = 0x7f080143;
  public static final int torviria_badgedrawable_mark_important_rom13_5 = 0x7f080144;
  public static final int torviria_dialog_background_rom13_5 = 0x7f080145;
  public static final int torviria_dialog_scrollbar_vertical_rom13_5 = 0x7f080146;
  public static final int torviria_scrollbar_handle_vertical_rom13_0 = 0x7f080147;
  public static final int torviria_scrollbar_vigour_fastscroll_text_bg_rom13_0 = 0x7f080148;
  public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 0x7f080149;
  public static final int torviria_toastselctor_bground_rom13_5 = 0x7f08014a;
  public static final int torviria_toastselector_bground_dark_rom13_5 = 0x7f08014b;
  public static final int torviria_toastthumb_background_dark_rom13_5 = 0x7f08014c;
  public static final int torviria_toastthumb_background_light_rom13_5 = 0x7f08014d;
  public static final int torviria_toolbar_icon_back_rom13_5 = 0x7f08014e;
  /**
   * Where a name exists with both _rom13_5 and _rom14_0 endings in this block, the two sit side by
   * side with the _rom13_5 form first. For example, the off-light animation is 0x7f08014f and
   * 0x7f080150, so the pair's IDs differ by exactly one.
   */
  public static final int torviria_vcheckbox_all_none_anim_off_light_rom13_5 = 0x7f08014f;
  public static final int torviria_vcheckbox_all_none_anim_off_light_rom14_0 = 0x7f080150;
  public static final int torviria_vcheckbox_all_none_anim_on_light_rom13_5 = 0x7f080151;
  public static final int torviria_vcheckbox_all_none_anim_on_light_rom14_0 = 0x7f080152;
  public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_rom13_5 = 0x7f080153;
  public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_rom14_0 = 0x7f080154;
  public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_rom13_5 = 0x7f080155;
  public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_rom14_0 = 0x7f080156;
  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_rom13_5 = 0x7f080157;
  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_rom14_0 = 0x7f080158;
  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_rom13_5 = 0x7f080159;
  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_rom14_0 = 0x7f08015a;
  public static final int torviria_vcheckbox_all_part_anim_off_light_rom13_5 = 0x7f08015b;
  public static final int torviria_vcheckbox_all_part_anim_off_light_rom14_0 = 0x7f08015c;
  public static final int torviria_vcheckbox_all_part_anim_on_light_rom13_5 = 0x7f08015d;
  public static final int torviria_vcheckbox_all_part_anim_on_light_rom14_0 = 0x7f08015e;
  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_rom13_5 = 0x7f08015f;
  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_rom14_0 = 0x7f080160;
  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_rom13_5 = 0x7f080161;
  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_rom14_0 = 0x7f080162;
  public static final int torviria_vcheckbox_dialog_off_normal_light_rom13_5 = 0x7f080163;
  public static final int torviria_vcheckbox_dialog_off_normal_light_rom14_0 = 0x7f080164;
  public static final int torviria_vcheckbox_dialog_on_normal_light_rom13_5 = 0x7f080165;
  public static final int torviria_vcheckbox_dialog_on_normal_light_rom14_0 = 0x7f080166;
  public static final int torviria_vcheckbox_off_normal_light_rom13_5 = 0x7f080167;
  public static final int torviria_vcheckbox_off_normal_light_rom14_0 = 0x7f080168;
  public static final int torviria_vcheckbox_on_normal_light_rom13_5 = 0x7f080169;
  public static final int torviria_vcheckbox_on_normal_light_rom14_0 = 0x7f08016a;
  public static final int torviria_vcheckbox_part_none_anim_off_light_rom13_5 = 0x7f08016b;
  public static final int torviria_vcheckbox_part_none_anim_off_light_rom14_0 = 0x7f08016c;
  public static final int torviria_vcheckbox_part_none_anim_on_light_rom13_5 = 0x7f08016d;
  public static final int torviria_vcheckbox_part_none_anim_on_light_rom14_0 = 0x7f08016e;
  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_rom13_5 = 0x7f08016f;
  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_rom14_0 = 0x7f080170;
  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_rom13_5 = 0x7f080171;
  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_rom14_0 = 0x7f080172;
  public static final int torviria_vcheckbox_part_on_normal_light_rom13_5 = 0x7f080173;
  public static final int torviria_vcheckbox_part_on_normal_light_rom14_0 = 0x7f080174;
  public static final int torviria_vcheckbox_picture_off_normal_light_rom13_5 = 0x7f080175;
  public static final int torviria_vcheckbox_picture_off_normal_light_rom14_0 = 0x7f080176;
  public static final int torviria_vcheckbox_picture_on_normal_light_rom13_5 = 0x7f080177;
  public static final int torviria_vcheckbox_picture_on_normal_light_rom14_0 = 0x7f080178;
  public static final int torviria_vcheckbox_picture_part_on_normal_light_rom13_5 = 0x7f080179;
  public static final int torviria_vcheckbox_picture_part_on_normal_light_rom14_0 = 0x7f08017a;
  /**
   * The four page indicator entries carry no rom suffix. Black and white each have selected and
   * unselected forms, at 0x7f08017b to 0x7f08017e.
   */
  public static final int torviria_vpageindicator_black_indicator_selected = 0x7f08017b;
  public static final int torviria_vpageindicator_black_indicator_unselected = 0x7f08017c;
  public static final int torviria_vpageindicator_white_indicator_selected = 0x7f08017d;
  public static final int torviria_vpageindicator_white_indicator_unselected = 0x7f08017e;
  public static final int torviria_vprogress_horizontal_light_rom13_5 = 0x7f08017f;
  /**
   * The progress names mix _rom12_0 and _rom13_5 endings and _v17 variants, each at its own ID
   * from 0x7f080180 to 0x7f080186. A caller wanting one look must name the exact field.
   */
  public static final int torviria_vprogress_light_change_color_rom12_0 = 0x7f080180;
  public static final int torviria_vprogress_light_change_color_rom13_5 = 0x7f080181;
  public static final int torviria_vprogress_light_drawable_rom12_0 = 0x7f080182;
  public static final int torviria_vprogress_light_rom12_0 = 0x7f080183;
  public static final int torviria_vprogress_light_rom13_5 = 0x7f080184;
  public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 0x7f080185;
  public static final int torviria_vprogress_light_v17_rom13_5 = 0x7f080186;
  public static final int torviria_vradiobutton_light_anim_off_rom13_5 = 0x7f080187;
  public static final int torviria_vradiobutton_light_anim_on_rom13_5 = 0x7f080188;
  public static final int torviria_vradiobutton_off_normal_light_rom13_5 = 0x7f080189;
  public static final int torviria_vradiobutton_on_normal_light_rom13_5 = 0x7f08018a;
  /**
   * The exit icons differ in both name and suffix: a plain exit form at _rom13_5 and separate help
   * and tool forms at _rom14_0, IDs 0x7f08018b to 0x7f08018d.
   */
  public static final int torviria_vtipspopupwindow_exit_rom13_5 = 0x7f08018b;
  public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 0x7f08018c;
  public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 0x7f08018d;
  public static final int torviria_vtoolbar_icon_add_rom13_5 = 0x7f08018e;
  public static final int torviria_vtoolbar_icon_adjust_font_rom13_5 = 0x7f08018f;
  public static final int torviria_vtoolbar_icon_all_view_rom13_5 = 0x7f080190;
  public static final int torviria_vtoolbar_icon_bill_rom13_5 = 0x7f080191;
  public static final int torviria_vtoolbar_icon_camera_rom13_5 = 0x7f080192;
  public static final int torviria_vtoolbar_icon_choose_rom13_5 = 0x7f080193;
  public static final int torviria_vtoolbar_icon_close_x_rom13_5 = 0x7f080194;
  public static final int torviria_vtoolbar_icon_complete_rom13_5 = 0x7f080195;
  public static final int torviria_vtoolbar_icon_contact_rom13_5 = 0x7f080196;
  public static final int torviria_vtoolbar_icon_convert_doc_rom13_5 = 0x7f080197;
  public static final int torviria_vtoolbar_icon_delete_rom13_5 = 0x7f080198;
  public static final int torviria_vtoolbar_icon_delivery_rom13_5 = 0x7f080199;
  public static final int torviria_vtoolbar_icon_details_rom13_5 = 0x7f08019a;
  public static final int torviria_vtoolbar_icon_edit_rom13_5 = 0x7f08019b;
  public static final int torviria_vtoolbar_icon_email_rom13_5 = 0x7f08019c;
  public static final int torviria_vtoolbar_icon_export_rom13_5 = 0x7f08019d;
  public static final int torviria_vtoolbar_icon_filter_rom13_5 = 0x7f08019e;
  public static final int torviria_vtoolbar_icon_fun_description_rom13_5 = 0x7f08019f;
  public static final int torviria_vtoolbar_icon_game_data_rom13_5 = 0x7f0801a0;
  public static final int torviria_vtoolbar_icon_help_rom13_5 = 0x7f0801a1;
  public static final int torviria_vtoolbar_icon_history_rom13_5 = 0x7f0801a2;
  public static final int torviria_vtoolbar_icon_home_rom13_5 = 0x7f0801a3;
  /**
   * This name begins differently from its neighbours, yet its value 0x7f0801a4 continues the same
   * run, one above torviria_vtoolbar_icon_home_rom13_5 at 0x7f0801a3. Code that finds toolbar
   * icons by the torviria_ prefix would not reach it, and references must use the name exactly as
   * written.
   */
  public static final int originui_vtoolbar_icon_label_rom13_5_rom13_5 = 0x7f0801a4;
  public static final int torviria_vtoolbar_icon_like_rom13_5 = 0x7f0801a5;
  public static final int torviria_vtoolbar_icon_list_rom13_5 = 0x7f0801a6;
  public static final int torviria_vtoolbar_icon_listen_off_rom13_5 = 0x7f0801a7;
  public static final int torviria_vtoolbar_icon_listen_on_rom13_5 = 0x7f0801a8;
  public static final int torviria_vtoolbar_icon_menu_rom13_5 = 0x7f0801a9;
  public static final int torviria_vtoolbar_icon_message_rom13_5 = 0x7f0801aa;
  public static final int torviria_vtoolbar_icon_more_rom13_5 = 0x7f0801ab;
  public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5 = 0x7f0801ac;
  public static final int torviria_vtoolbar_icon_next_rom13_5 = 0x7f0801ad;
  public static final int torviria_vtoolbar_icon_option_rom13_5 = 0x7f0801ae;
  public static final int torviria_vtoolbar_icon_palace_grid_rom13_5 = 0x7f0801af;
  public static final int torviria_vtoolbar_icon_picture_rom13_5 = 0x7f0801b0;
  public static final int torviria_vtoolbar_icon_previous_rom13_5 = 0x7f0801b1;
  public static final int torviria_vtoolbar_icon_projection_screen_rom13_5 = 0x7f0801b2;
  public static final int torviria_vtoolbar_icon_ring_bell_rom13_5 = 0x7f0801b3;
  public static final int torviria_vtoolbar_icon_save_rom13_5 = 0x7f0801b4;
  public static final int torviria_vtoolbar_icon_scan_card_rom13_5 = 0x7f0801b5;
  public static final int torviria_vtoolbar_icon_scan_rom13_5 = 0x7f0801b6;
  public static final int torviria_vtoolbar_icon_schedule_rom13_5 = 0x7f0801b7;
  public static final int torviria_vtoolbar_icon_search_rom13_5 = 0x7f0801b8;
  public static final int torviria_vtoolbar_icon_settings_rom13_5 = 0x7f0801b9;
  public static final int torviria_vtoolbar_icon_share_rom13_5 = 0x7f0801ba;
  public static final int torviria_vtoolbar_icon_shop_cart_rom13_5 = 0x7f0801bb;
  public static final int torviria_vtoolbar_icon_sort_rom13_5 = 0x7f0801bc;
  public static final int torviria_vtoolbar_icon_timer_rom13_5 = 0x7f0801bd;
  public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5 = 0x7f0801be;
  public static final int torviria_vtoolbar_icon_unlock_rom13_5 = 0x7f0801bf;
  public static final int torviria_vtoolbar_icon_video_rom13_5 = 0x7f0801c0;
  public static final int torviria_vtoolbar_icon_voice_rom13_5 = 0x7f0801c1;
  /**
   * The big and small window scale icons are adjacent at 0x7f0801c2 and 0x7f0801c3. A toggle
   * between them must hold both IDs.
   */
  public static final int torviria_vtoolbar_icon_window_scale_big_rom13_5 = 0x7f0801c2;
  public static final int torviria_vtoolbar_icon_window_scale_small_rom13_5 = 0x7f0801c3;
  public static final int payment_bigicon = 0x7f0801c4;
  public static final int payment_bigicon_zh = 0x7f0801c5;
  public static final int payment_icon = 0x7f0801c6;
  /**
   * Each peep image has a plain entry and an _en entry directly after it, for example 0x7f0801c7
   * and 0x7f0801c8. Picking the language form is up to the caller.
   */
  public static final int peep_browser_history = 0x7f0801c7;
  public static final int peep_browser_history_en = 0x7f0801c8;
  public static final int peep_head_call = 0x7f0801c9;
  public static final int peep_head_call_en = 0x7f0801ca;
  public static final int peep_head_up = 0x7f0801cb;
  public static final int peep_head_up_en = 0x7f0801cc;
  public static final int round_rect_background = 0x7f0801cd;
  public static final int safecenter_icon = 0x7f0801ce;
  public static final int screen_share_privacy_signal_bg = 0x7f0801cf;
  public static final int screen_share_switch_popup_bg = 0x7f0801d0;
  /**
   * The enabled and _disable shapes are separate IDs, 0x7f0801d1 and 0x7f0801d2. Switching the
   * look when a view's enabled state changes has to be done by the code that sets it.
   */
  public static final int shape_round_corner = 0x7f0801d1;
  public static final int shape_round_corner_disable = 0x7f0801d2;
  public static final int tooltip_frame_dark = 0x7f0801d3;
  public static final int tooltip_frame_light = 0x7f0801d4;
  /**
   * The plain and _press file icons are separate entries, 0x7f0801d5 and 0x7f0801d6.
   */
  public static final int unknown_file = 0x7f0801d5;
  public static final int unknown_file_press = 0x7f0801d6;
  public static final int vigour_activity_title_bar_bg_light = 0x7f0801d7;
  /**
   * These nine alert dialog entries are grouped by state, not by button. The background forms of
   * cancel, del and ok take 0x7f0801d8 to 0x7f0801da, the normal forms 0x7f0801db to 0x7f0801dd,
   * and the pressed forms 0x7f0801de to 0x7f0801e0. As a result, one button's three forms are
   * three apart; ok, for example, is 0x7f0801da, 0x7f0801dd and 0x7f0801e0.
   */
  public static final int vigour_alert_dialog_btn_background_cancel = 0x7f0801d8;
  public static final int vigour_alert_dialog_btn_background_del = 0x7f0801d9;
  public static final int vigour_alert_dialog_btn_background_ok = 0x7f0801da;
  public static final int vigour_alert_dialog_btn_normal_cancel = 0x7f0801db;
  public static final int vigour_alert_dialog_btn_normal_del = 0x7f0801dc;
  public static final int vigour_alert_dialog_btn_normal_ok = 0x7f0801dd;
  public static final int vigour_alert_dialog_btn_pressed_cancel = 0x7f0801de;
  public static final int vigour_alert_dialog_btn_pressed_del = 0x7f0801df;
  public static final int vigour_alert_dialog_btn_pressed_ok = 0x7f0801e0;
  /**
   * The dark arrow frames _01 to _09 occupy 0x7f0801e1 to 0x7f0801e9, so frame n is
   * vigour_arrow_dark_01 + (n − 1). For n = 9 that gives 0x7f0801e1 + 8 = 0x7f0801e9. That sum
   * holds only while these nine fields stay consecutive, and no code in this class relies on it.
   */
  public static final int vigour_arrow_dark_01 = 0x7f0801e1;
  public static final int vigour_arrow_dark_02 = 0x7f0801e2;
  public static final int vigour_arrow_dark_03 = 0x7f0801e3;
  public static final int vigour_arrow_dark_04 = 0x7f0801e4;
  public static final int vigour_arrow_dark_05 = 0x7f0801e5;
  public static final int vigour_arrow_dark_06 = 0x7f0801e6;
  public static final int vigour_arrow_dark_07 = 0x7f0801e7;
  public static final int vigour_arrow_dark_08 = 0x7f0801e8;
  public static final int vigour_arrow_dark_09 = 0x7f0801e9;
  /**
   * The light frames follow straight after the dark ones. _01 is 0x7f0801ea, one past
   * vigour_arrow_dark_09, so the same offset rule gives _09 at 0x7f0801f2.
   */
  public static final int vigour_arrow_light_01 = 0x7f0801ea;
  public static final int vigour_arrow_light_02 = 0x7f0801eb;
  public static final int vigour_arrow_light_03 = 0x7f0801ec;
  public static final int vigour_arrow_light_04 = 0x7f0801ed;
  public static final int vigour_arrow_light_05 = 0x7f0801ee;
  public static final int vigour_arrow_light_06 = 0x7f0801ef;
  public static final int vigour_arrow_light_07 = 0x7f0801f0;
  public static final int vigour_arrow_light_08 = 0x7f0801f1;
  public static final int vigour_arrow_light_09 = 0x7f0801f2;
  /**
   * The names are spelled as declared, with hightlight, and callers must match that spelling. The
   * base, _normal and _pressed forms sit at 0x7f0801f3 to 0x7f0801f5.
   */
  public static final int vigour_btn_hightlight_background = 0x7f0801f3;
  public static final int vigour_btn_hightlight_background_normal = 0x7f0801f4;
  public static final int vigour_btn_hightlight_background_pressed = 0x7f0801f5;
  public static final int vigour_btn_normal_background = 0x7f0801f6;
  public static final int vigour_btn_title_setting_normal = 0x7f0801f7;
  public static final int vigour_btn_title_setting_pressed = 0x7f0801f8;
  public static final int vigour_edittext_bold_line_background = 0x7f0801f9;
  public static final int vigour_edittext_line_background = 0x7f0801fa;
  /**
   * The plain and _os2 progress entries are separate IDs, 0x7f0801fb and 0x7f0801fc. Nothing here
   * chooses between them.
   */
  public static final int vigour_progress_light = 0x7f0801fb;
  public static final int vigour_progress_light_os2 = 0x7f0801fc;
  /**
   * The seekbar track, the thumb in two forms and the tick mark each have their own ID, 0x7f0801fd
   * to 0x7f080200. Any pairing of track with thumb is made by the code that uses them.
   */
  public static final int vigour_seekbar_level_horizontal_light = 0x7f0801fd;
  public static final int vigour_seekbar_level_thumb_light = 0x7f0801fe;
  public static final int vigour_seekbar_level_thumb_normal_light = 0x7f0801ff;
  public static final int vigour_seekbar_level_tick_mark = 0x7f080200;
  /**
   * The three virus icons sit at 0x7f080201 to 0x7f080203, each reached only through its own name.
   */
  public static final int virus_disable_permission_icon = 0x7f080201;
  public static final int virus_hide_permission_icon = 0x7f080202;
  public static final int virus_under_protection_icon = 0x7f080203;
  public static final int vivo_ic_select = 0x7f080204;
  public static final int window_background = 0x7f080205;
  /**
   * The wlan entries repeat the bigicon, bigicon_zh and icon layout used for dns and payment, here
   * at 0x7f080206 to 0x7f080208.
   */
  public static final int wlan_bigicon = 0x7f080206;
  public static final int wlan_bigicon_zh = 0x7f080207;
  public static final int wlan_icon = 0x7f080208;
  public static final int ww_ic_launcher = 0x7f080209;
  /**
   * End of the run. Since 0x20a − 0x74 = 0x196 = 406, the first and last fields are 406 apart,
   * which accounts for all 407 fields with no gap.
   */
  public static final int zm_launcher = 0x7f08020a;

  /**
   * With this constructor private and no other constructor declared, no code outside the class can
   * create an instance. The class is used only through its static fields.
   */
  private R$drawable() {}
}
