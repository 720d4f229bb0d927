/*
 * Holds a fixed table of named integer identifiers: each field is a public static final int, and
 * there are no methods or instance state. Most fields get their number from a literal on the same
 * line. Eight are declared blank and get their number in the static block at the end, which
 * changes how other classes compile against them. Every value is distinct, and values rise
 * strictly with the alphabetical order of the names, so a new entry keeps both patterns only if
 * its number is unused and falls between its neighbours.
 */
package app.resources.ids;

/**
 * Final and holding only static constants, so callers use it as a lookup of numbers by name rather
 * than as an object.
 */
public final class DrawableIds {
    /**
     * A field given a literal here is a compile-time constant. Any class compiled against it gets
     * the number copied in, so changing a value here has no effect on such a class until that
     * class is recompiled. Being constant expressions, these fields can also serve as switch case
     * labels.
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
    public static final int abc_vector_test = 2131230812;
    /**
     * The block that began at abc_ab_share_pack_mtrl_alpha ends with the next field: 88 names from
     * 2131230727 to 2131230814, each exactly one above the previous, with no gaps.
     */
    public static final int ad_badge_house = 2131230813;
    public static final int adbadge = 2131230814;

    /**
     * Numbering jumps from 2131230814 to 2131230819 here, leaving 2131230815 to 2131230818 unused.
     * Values need to be unique and ordered, not contiguous.
     */
    public static final int avd_hide_password = 2131230819;
    public static final int avd_show_password = 2131230820;
    public static final int background_try_now = 2131230830;
    /**
     * These five blank finals are not constant expressions, because their values come from the
     * static block. Other classes read them at run time instead of copying the number in, the
     * first such read triggers initialization of this class, and none of them can be used as a
     * switch case label. Their numbers, 2131230889 to 2131230911, fit between background_try_now
     * and brush_icon, so the ordering still holds.
     */
    public static final int bg_blue;
    public static final int bg_green;
    public static final int bg_orange;
    public static final int bg_pink;
    public static final int bg_purple;
    public static final int brush_icon = 2131230924;
    public static final int btn_checkbox_checked_mtrl = 2131230925;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230926;
    public static final int btn_checkbox_unchecked_mtrl = 2131230927;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230928;
    public static final int btn_radio_off_mtrl = 2131230929;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230930;
    public static final int btn_radio_on_mtrl = 2131230931;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230932;
    /**
     * circle_story is 2131230972 and circle_white is 2131230974, so 2131230973 is skipped between
     * them.
     */
    public static final int circle_story = 2131230972;
    public static final int circle_white = 2131230974;

    /**
     * This run of 19 names is consecutive from 2131231394 to 2131231412. The dark and light
     * variants alternate in the same order for the icon and text groups, because the numbers
     * follow the sorted names.
     */
    public static final int common_full_open_on_phone = 2131231394;
    public static final int common_google_signin_btn_icon_dark = 2131231395;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231396;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231397;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231398;
    public static final int common_google_signin_btn_icon_disabled = 2131231399;
    public static final int common_google_signin_btn_icon_light = 2131231400;
    public static final int common_google_signin_btn_icon_light_focused = 2131231401;
    public static final int common_google_signin_btn_icon_light_normal = 2131231402;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231403;
    public static final int common_google_signin_btn_text_dark = 2131231404;
    public static final int common_google_signin_btn_text_dark_focused = 2131231405;
    public static final int common_google_signin_btn_text_dark_normal = 2131231406;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231407;
    public static final int common_google_signin_btn_text_disabled = 2131231408;
    public static final int common_google_signin_btn_text_light = 2131231409;
    public static final int common_google_signin_btn_text_light_focused = 2131231410;
    public static final int common_google_signin_btn_text_light_normal = 2131231411;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231412;
    /**
     * The design_ entries take 2131231427 to 2131231432 in one step-by-one run. They start 15
     * above the last common_ value.
     */
    public static final int design_bottom_navigation_item_background = 2131231427;
    public static final int design_fab_background = 2131231428;
    public static final int design_ic_visibility = 2131231429;
    public static final int design_ic_visibility_off = 2131231430;
    public static final int design_password_eye = 2131231431;
    public static final int design_snackbar_background = 2131231432;

    /**
     * exit_ad_border_bg jumps to 2131231964, far past the previous value. Large gaps like this are
     * normal in the table.
     */
    public static final int exit_ad_border_bg = 2131231964;
    public static final int googleg_disabled_color_18 = 2131232120;
    public static final int googleg_standard_color_18 = 2131232121;

    public static final int ic_audiotrack_24px = 2131232149;

    public static final int ic_blur_circular = 2131232162;
    public static final int ic_camera_24px = 2131232167;
    public static final int ic_cover = 2131232188;
    /**
     * The three crown entries are 2131232192, 2131232193 and 2131232196, leaving 2131232194 and
     * 2131232195 unused between the circle and yellow variants.
     */
    public static final int ic_crown_premium = 2131232192;
    public static final int ic_crown_premium_circle = 2131232193;
    public static final int ic_crown_premium_yellow = 2131232196;

    public static final int ic_drip = 2131232207;
    public static final int ic_edit_scissor = 2131232210;
    public static final int ic_filter_vintage_24px = 2131232269;
    public static final int ic_keyboard_arrow_up_24px = 2131232279;
    public static final int ic_launcher = 2131232280;
    public static final int ic_lyrebird = 2131232282;
    public static final int ic_makeup = 2131232284;
    public static final int ic_movie_24px = 2131232287;
    public static final int ic_mtrl_checked_circle = 2131232288;
    public static final int ic_mtrl_chip_checked_black = 2131232289;
    public static final int ic_mtrl_chip_checked_circle = 2131232290;
    public static final int ic_mtrl_chip_close_circle = 2131232291;
    public static final int ic_photo_24px = 2131232300;
    public static final int ic_thumb_up_24px = 2131232368;
    /**
     * The seven material_ic names run consecutively from 2131232490 to 2131232496.
     */
    public static final int material_ic_calendar_black_24dp = 2131232490;
    public static final int material_ic_clear_black_24dp = 2131232491;
    public static final int material_ic_edit_black_24dp = 2131232492;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232493;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232494;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232495;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232496;
    /**
     * The mtrl_ entries run from 2131232518 to 2131232526, and native_ad_border_bg continues
     * directly at 2131232527.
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
    public static final int native_ad_border_bg = 2131232527;

    public static final int navigation_empty_icon = 2131232529;
    /**
     * These twelve notification names, through notify_panel_notification_icon_bg, take 2131232534
     * to 2131232545 with no gaps.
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
    public static final int progressbar_story = 2131232727;
    /**
     * Like the bg_ fields, these three are blank finals filled in by the static block, with the
     * same runtime-read and no-case-label behaviour. Their numbers, 2131232728 to 2131232730,
     * follow progressbar_story at 2131232727 directly.
     */
    public static final int promo_icon_instasquare;
    public static final int promo_icon_montagen;
    public static final int promo_icon_no_crop;
    public static final int ripple = 2131232748;
    public static final int selector_text_view_bg = 2131232776;
    public static final int shadow_bottom_top = 2131232795;
    public static final int shadow_top_bottom = 2131232813;
    /**
     * square_eraser is 2131232999 and square_music_note is 2131233001, so 2131233000 is unused.
     */
    public static final int square_eraser = 2131232999;
    public static final int square_music_note = 2131233001;
    public static final int test_custom_background = 2131233027;
    public static final int tooltip_frame_dark = 2131233032;
    /**
     * tooltip_frame_light holds the highest number in the table, 2131233033.
     */
    public static final int tooltip_frame_light = 2131233033;

    static {
        // The static block runs once, when the class is initialized, and assigns in textual order.
        // Java requires each blank static final to be assigned exactly once here. Deleting one of
        // these lines, or assigning a field a second time, fails compilation.
        bg_blue = 2131230889;
        bg_green = 2131230902;
        bg_orange = 2131230904;
        bg_pink = 2131230906;
        bg_purple = 2131230911;
        // The promo assignments keep the alphabetical ordering: instasquare, montagen and no_crop
        // get 2131232728, 2131232729 and 2131232730 in turn.
        promo_icon_instasquare = 2131232728;
        promo_icon_montagen = 2131232729;
        promo_icon_no_crop = 2131232730;
    }
}
