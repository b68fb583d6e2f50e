/*
 * Holds integer ids for string resources, in the int form that Android resource lookups such as
 * Resources.getString take; the class has no logic and no state beyond these constants. Every
 * value shares the high half 0x7f0e, and the low half counts up by one in declaration order from
 * 0x0000 to 0x0108, giving 265 distinct ids with no gaps. Each field is a static final int set
 * from a constant expression, so Java copies the value into every class that reads it, and a
 * changed value reaches those readers only when they are compiled again. The high half also keeps
 * these ids apart from the xml ids in R$xml, which use 0x7f11.
 */
package com.vivo.safecenter;

public final class R$string {
  /**
   * The abc_ names open the sequence at low half 0x0000 and run to 0x001a, so 27 consecutive ids
   * belong to that prefix.
   */
  public static final int abc_action_bar_home_description = 0x7f0e0000;

  public static final int abc_action_bar_up_description = 0x7f0e0001;

  public static final int abc_action_menu_overflow_description = 0x7f0e0002;

  public static final int abc_action_mode_done = 0x7f0e0003;

  public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;

  public static final int abc_activitychooserview_choose_application = 0x7f0e0005;

  public static final int abc_capital_off = 0x7f0e0006;

  public static final int abc_capital_on = 0x7f0e0007;

  public static final int abc_menu_alt_shortcut_label = 0x7f0e0008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0009;

  public static final int abc_menu_delete_shortcut_label = 0x7f0e000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f0e000b;

  public static final int abc_menu_function_shortcut_label = 0x7f0e000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f0e000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f0e000e;

  public static final int abc_menu_space_shortcut_label = 0x7f0e000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f0e0010;

  public static final int abc_prepend_shortcut_label = 0x7f0e0011;

  public static final int abc_search_hint = 0x7f0e0012;

  public static final int abc_searchview_description_clear = 0x7f0e0013;

  public static final int abc_searchview_description_query = 0x7f0e0014;

  public static final int abc_searchview_description_search = 0x7f0e0015;

  public static final int abc_searchview_description_submit = 0x7f0e0016;

  public static final int abc_searchview_description_voice = 0x7f0e0017;

  public static final int abc_shareactionprovider_share_with = 0x7f0e0018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0e0019;

  public static final int abc_toolbar_collapse_description = 0x7f0e001a;

  /**
   * The three accessibility_ ids, 0x001b to 0x001d, follow straight on from the abc_ block; no
   * group in this class leaves a gap before the next one starts.
   */
  public static final int accessibility_closed = 0x7f0e001b;

  public static final int accessibility_open = 0x7f0e001c;

  public static final int accessibility_opened = 0x7f0e001d;

  /**
   * Names with the anti_peep_ prefix take 22 ids, 0x001e through 0x0033. Suffixes such as des,
   * des2 and des3 are separate fields with separate ids, not offsets into one resource, so code
   * must name the exact field it wants.
   */
  public static final int anti_peep_hide_browser_image_desc = 0x7f0e001e;

  public static final int anti_peep_hide_browser_records = 0x7f0e001f;

  public static final int anti_peep_hide_browser_records3 = 0x7f0e0020;

  public static final int anti_peep_hide_browser_records_des = 0x7f0e0021;

  public static final int anti_peep_hide_browser_records_des2 = 0x7f0e0022;

  public static final int anti_peep_hide_browser_records_des3 = 0x7f0e0023;

  public static final int anti_peep_hide_call_image_desc = 0x7f0e0024;

  public static final int anti_peep_hide_heads_call_detail = 0x7f0e0025;

  public static final int anti_peep_hide_heads_up_detail = 0x7f0e0026;

  public static final int anti_peep_hide_heads_up_detail_forbid = 0x7f0e0027;

  public static final int anti_peep_hide_input_privacy = 0x7f0e0028;

  public static final int anti_peep_hide_input_privacy_des = 0x7f0e0029;

  public static final int anti_peep_hide_up_image_desc = 0x7f0e002a;

  public static final int anti_peep_privacy_desc = 0x7f0e002b;

  public static final int anti_peep_privacy_desc3 = 0x7f0e002c;

  public static final int anti_peep_privacy_privacy_policy = 0x7f0e002d;

  public static final int anti_peep_privacy_title = 0x7f0e002e;

  public static final int anti_peep_privacy_user_agreement = 0x7f0e002f;

  public static final int anti_peep_tips_popupWindow_des = 0x7f0e0030;

  public static final int anti_peep_tips_popupWindow_des2 = 0x7f0e0031;

  public static final int anti_peep_top_title = 0x7f0e0032;

  public static final int anti_peep_top_title_tips = 0x7f0e0033;

  /**
   * appId is the only mixed-case name here, yet it is still an ordinary string id, 0x0034, which
   * is 52 in decimal, the 53rd value counting from zero.
   */
  public static final int appId = 0x7f0e0034;

  public static final int app_data_uninstalling = 0x7f0e0035;

  /**
   * The app_forbidden_notification_ names hold 25 ids, 0x0036 to 0x004e, and
   * app_forbidden_setting_search_keywords1 takes the very next value, 0x004f.
   */
  public static final int app_forbidden_notification_action_add_to_control = 0x7f0e0036;

  public static final int app_forbidden_notification_action_close = 0x7f0e0037;

  public static final int app_forbidden_notification_action_control_disable = 0x7f0e0038;

  public static final int app_forbidden_notification_action_goto_deal = 0x7f0e0039;

  public static final int app_forbidden_notification_action_move_out_control = 0x7f0e003a;

  public static final int app_forbidden_notification_action_not_notify = 0x7f0e003b;

  public static final int app_forbidden_notification_app_stopped_note = 0x7f0e003c;

  public static final int app_forbidden_notification_app_uninstalled = 0x7f0e003d;

  public static final int app_forbidden_notification_background_app_name = 0x7f0e003e;

  public static final int app_forbidden_notification_control_app_empty_text = 0x7f0e003f;

  public static final int app_forbidden_notification_control_app_title = 0x7f0e0040;

  public static final int app_forbidden_notification_control_desc = 0x7f0e0041;

  public static final int app_forbidden_notification_control_title = 0x7f0e0042;

  public static final int app_forbidden_notification_details_app_controlled_label = 0x7f0e0043;

  public static final int app_forbidden_notification_details_launch_recd_label = 0x7f0e0044;

  public static final int app_forbidden_notification_details_total_launch_cnt_desc = 0x7f0e0045;

  public static final int app_forbidden_notification_dialog_control_intro_info = 0x7f0e0046;

  public static final int app_forbidden_notification_disable_control_desc2 = 0x7f0e0047;

  public static final int app_forbidden_notification_function_introduce_desc = 0x7f0e0048;

  public static final int app_forbidden_notification_latest_launched_datetime = 0x7f0e0049;

  public static final int app_forbidden_notification_notify_content_text = 0x7f0e004a;

  public static final int app_forbidden_notification_notify_content_title = 0x7f0e004b;

  public static final int app_forbidden_notification_time_title_today = 0x7f0e004c;

  public static final int app_forbidden_notification_time_title_yesterday = 0x7f0e004d;

  public static final int app_forbidden_notification_uninstall_dialog_content = 0x7f0e004e;

  public static final int app_forbidden_setting_search_keywords1 = 0x7f0e004f;

  public static final int app_isolation_title = 0x7f0e0050;

  public static final int app_isolation_title_summary = 0x7f0e0051;

  /**
   * app_name is 0x7f0e0052; its low half 0x52 is 82, so it is the 83rd constant in the class
   * because numbering starts at zero.
   */
  public static final int app_name = 0x7f0e0052;

  public static final int back = 0x7f0e0053;

  public static final int background_dialog_title_summary = 0x7f0e0054;

  public static final int background_record_empty_text = 0x7f0e0055;

  /**
   * cancel (0x0056) and close (0x0057) are plain labels with their own ids, apart from prefixed
   * ones such as app_forbidden_notification_action_close, which is 0x0037.
   */
  public static final int cancel = 0x7f0e0056;

  public static final int close = 0x7f0e0057;

  public static final int comm_accessibility_inlist_tip = 0x7f0e0058;

  public static final int comm_accessibility_service_incomplete_tip = 0x7f0e0059;

  public static final int comm_settings = 0x7f0e005a;

  public static final int continued_use = 0x7f0e005b;

  /**
   * The isolation_ prefix covers the longest run, 73 ids from 0x005c to 0x00a4. Because the
   * numbering is gap-free, the last of them, isolation_virus_dialog_move_tip, equals 0x005c plus
   * 72.
   */
  public static final int isolation_app_details = 0x7f0e005c;

  public static final int isolation_app_details_title = 0x7f0e005d;

  public static final int isolation_app_no_risk = 0x7f0e005e;

  public static final int isolation_app_not_requested = 0x7f0e005f;

  public static final int isolation_box = 0x7f0e0060;

  public static final int isolation_checkbox_not_tip = 0x7f0e0061;

  /**
   * The four isolation_data_ names, call_log through schedule, are consecutive ids 0x0062 to
   * 0x0065 in alphabetical order of their suffixes.
   */
  public static final int isolation_data_call_log = 0x7f0e0062;

  public static final int isolation_data_contacts = 0x7f0e0063;

  public static final int isolation_data_message = 0x7f0e0064;

  public static final int isolation_data_schedule = 0x7f0e0065;

  public static final int isolation_description = 0x7f0e0066;

  public static final int isolation_detail = 0x7f0e0067;

  public static final int isolation_detail_content = 0x7f0e0068;

  public static final int isolation_dialog_path_tip = 0x7f0e0069;

  public static final int isolation_disable_sensitive_permissions = 0x7f0e006a;

  public static final int isolation_do_not_move = 0x7f0e006b;

  public static final int isolation_fm = 0x7f0e006c;

  public static final int isolation_got_it = 0x7f0e006d;

  public static final int isolation_has_upgrade_message = 0x7f0e006e;

  public static final int isolation_hide_sensitive_data = 0x7f0e006f;

  public static final int isolation_install = 0x7f0e0070;

  public static final int isolation_install_i_manager = 0x7f0e0071;

  public static final int isolation_install_i_manager_detection_risk = 0x7f0e0072;

  public static final int isolation_install_suggest = 0x7f0e0073;

  public static final int isolation_installed_apps = 0x7f0e0074;

  public static final int isolation_introduce1 = 0x7f0e0075;

  public static final int isolation_introduce2 = 0x7f0e0076;

  public static final int isolation_introduce3 = 0x7f0e0077;

  public static final int isolation_introduce4 = 0x7f0e0078;

  public static final int isolation_move = 0x7f0e0079;

  public static final int isolation_move_in_now = 0x7f0e007a;

  public static final int isolation_move_into = 0x7f0e007b;

  public static final int isolation_move_out = 0x7f0e007c;

  public static final int isolation_move_out_tip = 0x7f0e007d;

  public static final int isolation_move_tip = 0x7f0e007e;

  public static final int isolation_moved_in = 0x7f0e007f;

  public static final int isolation_moved_out = 0x7f0e0080;

  public static final int isolation_no_risk_app = 0x7f0e0081;

  public static final int isolation_no_risk_app_found = 0x7f0e0082;

  public static final int isolation_path_tip = 0x7f0e0083;

  /**
   * The five isolation_permission_ names take 0x0084 to 0x0088; the order of the ids follows the
   * spelling of the suffixes, not any grouping of the permissions.
   */
  public static final int isolation_permission_files_and_documents = 0x7f0e0084;

  public static final int isolation_permission_location = 0x7f0e0085;

  public static final int isolation_permission_manage_all_files = 0x7f0e0086;

  public static final int isolation_permission_music_audio = 0x7f0e0087;

  public static final int isolation_permission_photos_videos = 0x7f0e0088;

  public static final int isolation_remove = 0x7f0e0089;

  public static final int isolation_risk_details = 0x7f0e008a;

  /**
   * isolation_risk_details and isolation_risk_details_colon are distinct ids, 0x008a and 0x008b,
   * each pointing at its own string entry.
   */
  public static final int isolation_risk_details_colon = 0x7f0e008b;

  /**
   * The risk level names are not in severity order: high is 0x008c, low 0x008f, medium 0x0090 and
   * unknow 0x0093, so comparing these ids says nothing about which level ranks higher.
   */
  public static final int isolation_risk_high = 0x7f0e008c;

  public static final int isolation_risk_level = 0x7f0e008d;

  public static final int isolation_risk_level_desc = 0x7f0e008e;

  public static final int isolation_risk_low = 0x7f0e008f;

  public static final int isolation_risk_medium = 0x7f0e0090;

  public static final int isolation_risk_type = 0x7f0e0091;

  public static final int isolation_risk_type_desc = 0x7f0e0092;

  public static final int isolation_risk_unknow = 0x7f0e0093;

  public static final int isolation_sensitive_data_has_been_hidden = 0x7f0e0094;

  public static final int isolation_sensitive_permissions_have_been_disabled = 0x7f0e0095;

  public static final int isolation_storage = 0x7f0e0096;

  public static final int isolation_this_permission_has_not_been_applied_for = 0x7f0e0097;

  public static final int isolation_turn_on_the_switch_tip = 0x7f0e0098;

  public static final int isolation_turn_on_the_switch_tip2 = 0x7f0e0099;

  public static final int isolation_under_protection_desc = 0x7f0e009a;

  public static final int isolation_under_protection_tip = 0x7f0e009b;

  public static final int isolation_under_protection_toast = 0x7f0e009c;

  public static final int isolation_uninstall_app = 0x7f0e009d;

  public static final int isolation_uninstall_toast_desc = 0x7f0e009e;

  public static final int isolation_upgrade = 0x7f0e009f;

  public static final int isolation_upgrade_message = 0x7f0e00a0;

  public static final int isolation_upgrade_message_with_apk = 0x7f0e00a1;

  public static final int isolation_view_restriction_details = 0x7f0e00a2;

  public static final int isolation_virus = 0x7f0e00a3;

  public static final int isolation_virus_dialog_move_tip = 0x7f0e00a4;

  /**
   * loading is 0x00a5, the id right after the last isolation_ entry.
   */
  public static final int loading = 0x7f0e00a5;

  public static final int lottie_no_content_path = 0x7f0e00a6;

  public static final int no_default_app = 0x7f0e00a7;

  /**
   * The torviria_ entries take 0x00a8 through 0x00b3 and sit between no_default_app and the
   * pay_risk_ names, breaking the alphabetical run of names; each id is still one more than the
   * one before it.
   */
  public static final int torviria_blank_button_roledescription = 0x7f0e00a8;

  public static final int torviria_page_indicator_accessibility_click = 0x7f0e00a9;

  public static final int torviria_page_indicator_accessibility_long_click = 0x7f0e00aa;

  public static final int torviria_selection_select_action = 0x7f0e00ab;

  public static final int torviria_selection_select_state = 0x7f0e00ac;

  public static final int torviria_selection_unselect_action = 0x7f0e00ad;

  public static final int torviria_selection_unselect_state = 0x7f0e00ae;

  /**
   * Suffixes such as rom14_0 and rom13_5 are just part of the field names; nothing is chosen at
   * run time, since each field is one fixed constant.
   */
  public static final int torviria_vbadgedrawable_max_number_suffix_rom14_0 = 0x7f0e00af;

  public static final int torviria_vindex_role_description_rom13_5 = 0x7f0e00b0;

  public static final int torviria_vindex_selected = 0x7f0e00b1;

  public static final int torviria_vtipspopupwindow_dismiss_action_rom14_0 = 0x7f0e00b2;

  public static final int torviria_vtoolbar_accessibility_back_rom14_0 = 0x7f0e00b3;

  /**
   * pay_risk_detect_virus_alert_msg_multi_risks and the one_risk field after it are separate ids,
   * 0x00b4 and 0x00b5; 0xb4 is 180, making the first of them the 181st value.
   */
  public static final int pay_risk_detect_virus_alert_msg_multi_risks = 0x7f0e00b4;

  public static final int pay_risk_detect_virus_alert_msg_one_risk = 0x7f0e00b5;

  public static final int pay_risk_detect_wlan_alert_msg = 0x7f0e00b6;

  public static final int pay_risk_usb_debug_alert_msg = 0x7f0e00b7;

  /**
   * The payment_ names, 0x00b8 to 0x00c1, form sets of a base name plus _count and _description;
   * payment_dns alone also has _description_short, which brings the group to ten ids.
   */
  public static final int payment_dns = 0x7f0e00b8;

  public static final int payment_dns_count = 0x7f0e00b9;

  public static final int payment_dns_description = 0x7f0e00ba;

  public static final int payment_dns_description_short = 0x7f0e00bb;

  public static final int payment_paysafe = 0x7f0e00bc;

  public static final int payment_paysafe_count = 0x7f0e00bd;

  public static final int payment_paysafe_description = 0x7f0e00be;

  public static final int payment_wlan = 0x7f0e00bf;

  public static final int payment_wlan_count = 0x7f0e00c0;

  public static final int payment_wlan_description = 0x7f0e00c1;

  /**
   * paysafe_alert_title (0x00c2) stands apart from the payment_paysafe set; it is a separate
   * string entry with its own id.
   */
  public static final int paysafe_alert_title = 0x7f0e00c2;

  /**
   * The four permission_reason_for_ ids run from 0x00c3 to 0x00c6.
   */
  public static final int permission_reason_for_location = 0x7f0e00c3;

  public static final int permission_reason_for_read_media_aural = 0x7f0e00c4;

  public static final int permission_reason_for_read_media_visual = 0x7f0e00c5;

  public static final int permission_reason_for_sms = 0x7f0e00c6;

  public static final int reminder = 0x7f0e00c7;

  /**
   * The screen_share_ names hold 16 ids, 0x00c8 to 0x00d7. The suffix number on des, des2 and des4
   * does not track the id: the three take the consecutive values 0x00c9, 0x00ca and 0x00cb.
   */
  public static final int screen_share_clickable_support_app = 0x7f0e00c8;

  public static final int screen_share_des = 0x7f0e00c9;

  public static final int screen_share_des2 = 0x7f0e00ca;

  public static final int screen_share_des4 = 0x7f0e00cb;

  public static final int screen_share_heads_up_switch = 0x7f0e00cc;

  public static final int screen_share_my_screen = 0x7f0e00cd;

  public static final int screen_share_share_screen = 0x7f0e00ce;

  public static final int screen_share_side_bar_switch = 0x7f0e00cf;

  public static final int screen_share_small_window_more_switch = 0x7f0e00d0;

  public static final int screen_share_status_bar_switch = 0x7f0e00d1;

  public static final int screen_share_support_apps = 0x7f0e00d2;

  public static final int screen_share_support_apps_des = 0x7f0e00d3;

  public static final int screen_share_switch_heads_up_switch_tip = 0x7f0e00d4;

  public static final int screen_share_switch_system_call_switch_pad_tip = 0x7f0e00d5;

  public static final int screen_share_system_call_switch = 0x7f0e00d6;

  public static final int screen_share_title = 0x7f0e00d7;

  public static final int search_menu_title = 0x7f0e00d8;

  /**
   * The security_photo_clean_ names use nine ids, 0x00d9 to 0x00e1; the dialog's negative and
   * positive labels are the pair 0x00de and 0x00df.
   */
  public static final int security_photo_clean_data_desc = 0x7f0e00d9;

  public static final int security_photo_clean_data_title = 0x7f0e00da;

  public static final int security_photo_clean_location_desc = 0x7f0e00db;

  public static final int security_photo_clean_location_title = 0x7f0e00dc;

  public static final int security_photo_clean_privacy_dialog_desc = 0x7f0e00dd;

  public static final int security_photo_clean_privacy_dialog_negative = 0x7f0e00de;

  public static final int security_photo_clean_privacy_dialog_positive = 0x7f0e00df;

  public static final int security_photo_clean_privacy_explain2 = 0x7f0e00e0;

  public static final int security_photo_clean_privacy_title = 0x7f0e00e1;

  /**
   * security_protection_data_time is 0x00e2, just before the four setupwizard_ ids.
   */
  public static final int security_protection_data_time = 0x7f0e00e2;

  /**
   * The setupwizard_ names pair a content and a title for each of two topics, using 0x00e3 to
   * 0x00e6, with content always one below its title.
   */
  public static final int setupwizard_agreement_safecenter_content = 0x7f0e00e3;

  public static final int setupwizard_agreement_safecenter_title = 0x7f0e00e4;

  public static final int setupwizard_service_safecenter_content = 0x7f0e00e5;

  public static final int setupwizard_service_safecenter_title = 0x7f0e00e6;

  /**
   * The sign_ names, 0x00e7 to 0x00e9, sit apart from the virus_ and torrilix_ groups that have
   * similar alert, ignore and space names, so each group must be referenced by its own fields.
   */
  public static final int sign_alert_description = 0x7f0e00e7;

  public static final int sign_manager_ignore = 0x7f0e00e8;

  public static final int sign_manager_space = 0x7f0e00e9;

  public static final int smart_privacy_title = 0x7f0e00ea;

  /**
   * status_bar_notification_info_overflow is 0x00eb, one past smart_privacy_title.
   */
  public static final int status_bar_notification_info_overflow = 0x7f0e00eb;

  /**
   * The five support_app_ ids run from 0x00ec to 0x00f0; the long names are only field names, and
   * the int value carries nothing of them.
   */
  public static final int support_app_com_alibaba_android_rimet = 0x7f0e00ec;

  public static final int support_app_com_ss_android_lark = 0x7f0e00ed;

  public static final int support_app_com_systec_umeeting = 0x7f0e00ee;

  public static final int support_app_com_tencent_wemeet_app = 0x7f0e00ef;

  public static final int support_app_com_tencent_wework = 0x7f0e00f0;

  public static final int uninstall = 0x7f0e00f1;

  /**
   * usb_debug_alert_msg and its _pad variant are the pair 0x00f2 and 0x00f3, and the ignore and
   * stop actions follow at 0x00f4 and 0x00f5.
   */
  public static final int usb_debug_alert_msg = 0x7f0e00f2;

  public static final int usb_debug_alert_msg_pad = 0x7f0e00f3;

  public static final int usb_debug_ignore = 0x7f0e00f4;

  public static final int usb_debug_stop = 0x7f0e00f5;

  /**
   * values_xx is 0x00f6, an ordinary entry like the rest.
   */
  public static final int values_xx = 0x7f0e00f6;

  /**
   * view_detail (0x00f7) and view_details (0x00f8) differ only by a trailing s, yet each has its
   * own id, so choosing the wrong field silently shows the other string.
   */
  public static final int view_detail = 0x7f0e00f7;

  public static final int view_details = 0x7f0e00f8;

  /**
   * The virus_ names span ten ids, 0x00f9 to 0x0102; the scan risk levels high, low and middle end
   * the block at 0x0100 to 0x0102, again in alphabetical rather than severity order.
   */
  public static final int virus_alert_description = 0x7f0e00f9;

  public static final int virus_isolation_alert_description = 0x7f0e00fa;

  public static final int virus_isolation_manager_ignore = 0x7f0e00fb;

  public static final int virus_isolation_manager_space_one = 0x7f0e00fc;

  public static final int virus_isolation_manager_space_other = 0x7f0e00fd;

  public static final int virus_manager_deal = 0x7f0e00fe;

  public static final int virus_manager_ignore_new = 0x7f0e00ff;

  public static final int virus_scan_risk_level_high = 0x7f0e0100;

  public static final int virus_scan_risk_level_low = 0x7f0e0101;

  public static final int virus_scan_risk_level_middle = 0x7f0e0102;

  /**
   * wifi_alert_description is 0x0103, the last name that follows alphabetical order.
   */
  public static final int wifi_alert_description = 0x7f0e0103;

  /**
   * The four torrilix_ ids, 0x0104 to 0x0107, come after wifi_alert_description and so sit outside
   * the alphabetical order of names, but they keep the one-step numbering.
   */
  public static final int torrilix_alert_description = 0x7f0e0104;

  public static final int torrilix_alert_title = 0x7f0e0105;

  public static final int torrilix_manager_ignore = 0x7f0e0106;

  public static final int torrilix_manager_space = 0x7f0e0107;

  /**
   * window_tips closes the sequence at 0x0108, which is 264, so the class holds 264 plus one, or
   * 265, constants.
   */
  public static final int window_tips = 0x7f0e0108;

  /**
   * With this constructor private and the class final, the class cannot be instantiated or
   * extended, so its members are reached only as static fields.
   */
  private R$string() {}
}
