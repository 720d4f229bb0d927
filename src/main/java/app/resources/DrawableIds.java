/*
 * Lists named int constants and nothing else, with no methods or state. The values rise strictly
 * in declaration order, so no two constants share a value. Runs of consecutive numbers are broken
 * by gaps, so no constant can be computed from another by a fixed offset.
 */
package app.resources;

/**
 * Each field is a static final int initialized with a literal, so it is a compile-time constant:
 * Java copies the value into every class that uses it, so a changed number takes effect there only
 * after those classes are recompiled, and the fields can serve as switch case labels.
 */
public final class DrawableIds {
  /**
   * The 86 constants from here through abc_vector_test take the consecutive values 2131230727 to
   * 2131230812, one per declaration.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  public static final int abc_btn_check_material_anim = 2131230731;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_material_anim = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_star_black_16dp = 2131230760;

  public static final int abc_ic_star_black_36dp = 2131230761;

  public static final int abc_ic_star_black_48dp = 2131230762;

  public static final int abc_ic_star_half_black_16dp = 2131230763;

  public static final int abc_ic_star_half_black_36dp = 2131230764;

  public static final int abc_ic_star_half_black_48dp = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  public static final int abc_list_selector_holo_light = 2131230780;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_switch_thumb_material = 2131230796;

  public static final int abc_switch_track_mtrl_alpha = 2131230797;

  public static final int abc_tab_indicator_material = 2131230798;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

  public static final int abc_text_cursor_material = 2131230800;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

  public static final int abc_textfield_default_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_material = 2131230811;

  /**
   * Ends the consecutive run; the next constant is 2131230819, seven higher, so 2131230813 to
   * 2131230818 belong to no field in this class.
   */
  public static final int abc_vector_test = 2131230812;

  public static final int avd_hide_password = 2131230819;

  public static final int avd_show_password = 2131230820;

  /**
   * The dark and light variants sit on adjacent values, 2131230822 and 2131230823; several later
   * pairs follow the same pattern.
   */
  public static final int background_dialog_dark = 2131230822;

  public static final int background_dialog_light = 2131230823;

  /**
   * From here the bg_ values stay in order but skip numbers: 2131230892 and 2131230893, then
   * 2131230896 to 2131230898, then 2131230909 and 2131230914.
   */
  public static final int bg_button_update_app = 2131230892;

  public static final int bg_button_update_later = 2131230893;

  public static final int bg_continue_editing = 2131230896;

  public static final int bg_continue_editing_action_item = 2131230897;

  public static final int bg_countdown_circle = 2131230898;

  public static final int bg_pro_white = 2131230909;

  public static final int bg_save_to_gallery = 2131230914;

  /**
   * The eight checkbox and radio constants through btn_radio_on_to_off_mtrl_animation take the
   * consecutive values 2131230925 to 2131230932.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230925;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230926;

  public static final int btn_checkbox_unchecked_mtrl = 2131230927;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230928;

  public static final int btn_radio_off_mtrl = 2131230929;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230930;

  public static final int btn_radio_on_mtrl = 2131230931;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230932;

  /**
   * Sits seven above the previous run's last value, 2131230932.
   */
  public static final int button_pro = 2131230939;

  /**
   * The values jump by 488 here, from 2131230939 to 2131231427; the six design_ constants then run
   * consecutively to 2131231432.
   */
  public static final int design_bottom_navigation_item_background = 2131231427;

  public static final int design_fab_background = 2131231428;

  public static final int design_ic_visibility = 2131231429;

  public static final int design_ic_visibility_off = 2131231430;

  public static final int design_password_eye = 2131231431;

  public static final int design_snackbar_background = 2131231432;

  /**
   * After a jump of 731 from 2131231432, the ic_ values are spaced irregularly, for example
   * 2131232163, 2131232166, then 2131232172, so neighbours in this list are not one apart.
   */
  public static final int ic_blur_circular_24px = 2131232163;

  public static final int ic_brightness_7_24px = 2131232166;

  public static final int ic_check_circle_24px = 2131232172;

  public static final int ic_clear_24px = 2131232173;

  public static final int ic_compare_24px = 2131232178;

  public static final int ic_crop_24px = 2131232189;

  public static final int ic_crop_square_24px = 2131232190;

  public static final int ic_dashboard_24px = 2131232198;

  public static final int ic_diamond = 2131232202;

  public static final int ic_edit_24px = 2131232209;

  public static final int ic_exposure_24px = 2131232213;

  public static final int ic_flare_24px = 2131232272;

  public static final int ic_gesture_24px = 2131232273;

  public static final int ic_launcher = 2131232280;

  public static final int ic_magic_black_24dp = 2131232283;

  public static final int ic_mtrl_checked_circle = 2131232288;

  public static final int ic_mtrl_chip_checked_black = 2131232289;

  public static final int ic_mtrl_chip_checked_circle = 2131232290;

  public static final int ic_mtrl_chip_close_circle = 2131232291;

  public static final int ic_open_camera = 2131232295;

  public static final int ic_open_gallery = 2131232296;

  public static final int ic_pip_black_24dp = 2131232304;

  public static final int ic_portrait_24px = 2131232307;

  public static final int ic_save_24px = 2131232314;

  public static final int ic_scrapbook = 2131232316;

  public static final int ic_sketch = 2131232345;

  public static final int ic_tag_faces_24px = 2131232349;

  public static final int ic_text_fields_24px = 2131232354;

  public static final int ic_texture_24px = 2131232364;

  public static final int ic_tonality_24px = 2131232369;

  /**
   * The seven material_ic_ constants take the consecutive values 2131232490 to 2131232496.
   */
  public static final int material_ic_calendar_black_24dp = 2131232490;

  public static final int material_ic_clear_black_24dp = 2131232491;

  public static final int material_ic_edit_black_24dp = 2131232492;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232493;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232494;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131232495;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131232496;

  /**
   * The nine mtrl_ constants through mtrl_tabs_default_indicator take the consecutive values
   * 2131232518 to 2131232526.
   */
  public static final int mtrl_dialog_background = 2131232518;

  public static final int mtrl_dropdown_arrow = 2131232519;

  public static final int mtrl_ic_arrow_drop_down = 2131232520;

  public static final int mtrl_ic_arrow_drop_up = 2131232521;

  public static final int mtrl_ic_cancel = 2131232522;

  public static final int mtrl_ic_error = 2131232523;

  public static final int mtrl_popupmenu_background = 2131232524;

  public static final int mtrl_popupmenu_background_dark = 2131232525;

  public static final int mtrl_tabs_default_indicator = 2131232526;

  /**
   * Stands alone at 2131232529, with gaps of three below and five above.
   */
  public static final int navigation_empty_icon = 2131232529;

  /**
   * The twelve constants from here through notify_panel_notification_icon_bg take the consecutive
   * values 2131232534 to 2131232545.
   */
  public static final int notification_action_background = 2131232534;

  public static final int notification_bg = 2131232535;

  public static final int notification_bg_low = 2131232536;

  public static final int notification_bg_low_normal = 2131232537;

  public static final int notification_bg_low_pressed = 2131232538;

  public static final int notification_bg_normal = 2131232539;

  public static final int notification_bg_normal_pressed = 2131232540;

  public static final int notification_icon_background = 2131232541;

  public static final int notification_template_icon_bg = 2131232542;

  public static final int notification_template_icon_low_bg = 2131232543;

  public static final int notification_tile_bg = 2131232544;

  public static final int notify_panel_notification_icon_bg = 2131232545;

  /**
   * Another adjacent dark and light pair, 2131232814 and 2131232815, reached after a jump of 269.
   */
  public static final int shape_dialog_indicator_dark = 2131232814;

  public static final int shape_dialog_indicator_light = 2131232815;

  /**
   * Sits 212 above the previous value, 2131232815.
   */
  public static final int test_custom_background = 2131233027;

  /**
   * This pair holds the two highest values in the class, 2131233032 and 2131233033.
   */
  public static final int tooltip_frame_dark = 2131233032;

  public static final int tooltip_frame_light = 2131233033;
}
