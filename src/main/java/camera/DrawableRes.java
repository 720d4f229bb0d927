/*
 * Holds int identifiers for drawable resources as public static final fields, listed in name
 * order. Most are set inline, and those are compile-time constants that the compiler copies into
 * any class that reads them. The rest are declared blank and assigned once in the static
 * initializer when the class is initialised. Those are not constant expressions, so other classes
 * read them from this class at run time, and they cannot be used as switch case labels or
 * annotation values, while the inline ones can.
 */
package camera;

public final class DrawableRes {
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
	public static final int adbadge = 2131230814;
	/**
	 * This is the first blank final in the list. Java requires the static block to assign each
	 * blank final exactly once, so a new blank field without a matching line there, or with two,
	 * fails to compile.
	 */
	public static final int angel;
	public static final int angel_calc;
	public static final int avd_hide_password = 2131230819;
	public static final int avd_show_password = 2131230820;
	public static final int baseline_search_white_24 = 2131230831;
	public static final int battery;
	public static final int blinking_stars;
	public static final int blowing_heart;
	public static final int btn_checkbox_checked_mtrl = 2131230925;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230926;
	public static final int btn_checkbox_unchecked_mtrl = 2131230927;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230928;
	public static final int btn_radio_off_mtrl = 2131230929;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230930;
	public static final int btn_radio_on_mtrl = 2131230931;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230932;
	public static final int bucks;
	public static final int burger;
	public static final int butterfly;
	/**
	 * Being inline, this value is copied into the callers' compiled code, so changing it here only
	 * reaches callers that are recompiled.
	 */
	public static final int button = 2131230936;
	public static final int caesar_line;
	public static final int carnival;
	public static final int cartoon_icon;
	public static final int cat;
	public static final int cat2;
	public static final int catgirl;
	public static final int christmas_deer;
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
	public static final int dalmatian;
	public static final int deer;
	public static final int delete_button = 2131231426;
	public static final int design_bottom_navigation_item_background = 2131231427;
	public static final int design_fab_background = 2131231428;
	public static final int design_ic_visibility = 2131231429;
	public static final int design_ic_visibility_off = 2131231430;
	public static final int design_password_eye = 2131231431;
	public static final int design_snackbar_background = 2131231432;
	public static final int devil_calc;
	public static final int doctor_icon;
	public static final int dog;
	public static final int download_button = 2131231439;
	public static final int dropshadow = 2131231443;
	public static final int elf_icon = 2131231446;
	public static final int elven;
	public static final int empty;
	public static final int exit_ad_border_bg = 2131231964;
	public static final int eye_heart;
	public static final int face_camera_share_others = 2131232007;
	public static final int fish;
	public static final int flamengo;
	public static final int floral_mouse;
	public static final int flower;
	public static final int flower_cat;
	public static final int flower_deer;
	public static final int flower_glass;
	public static final int flowers_icon;
	public static final int fox;
	public static final int glitter_cat;
	public static final int glitter_deer;
	public static final int glitter_mouse;
	public static final int googleg_disabled_color_18 = 2131232120;
	public static final int googleg_standard_color_18 = 2131232121;
	public static final int greenprogress = 2131232124;
	public static final int heart_glass;
	public static final int heart_stun;
	public static final int hearttiara;
	public static final int ic_action_remove = 2131232138;
	public static final int ic_arrow_back = 2131232140;
	public static final int ic_delete_black_24dp = 2131232199;
	public static final int ic_delete_white_24dp = 2131232200;
	public static final int ic_docs_48dp = 2131232204;
	public static final int ic_face_camera_icon_24px = 2131232255;
	public static final int ic_file_download_black_24dp = 2131232265;
	public static final int ic_file_download_white_24dp = 2131232266;
	public static final int ic_launcher = 2131232280;
	public static final int ic_mtrl_checked_circle = 2131232288;
	public static final int ic_mtrl_chip_checked_black = 2131232289;
	public static final int ic_mtrl_chip_checked_circle = 2131232290;
	public static final int ic_mtrl_chip_close_circle = 2131232291;
	/**
	 * This field is blank and assigned in the static block, while its 36dp sibling on the next
	 * line is an inline constant, so only the sibling can appear in a case label.
	 */
	public static final int ic_photo_camera_white_24dp;
	public static final int ic_photo_camera_white_36dp = 2131232303;
	public static final int ic_rate = 2131232311;
	public static final int ic_videocam_white_18dp = 2131232371;
	/**
	 * This field is blank, while the 18dp field just above it is an inline constant, so the two
	 * behave differently when used in switch statements and annotations.
	 */
	public static final int ic_videocam_white_24dp;
	public static final int icecream = 2131232377;
	public static final int irr_button_accept = 2131232381;
	public static final int irr_button_decline = 2131232382;
	public static final int kitty;
	public static final int launch_screen_facear = 2131232385;
	public static final int leopard;
	public static final int love_wheel;
	public static final int lut = 2131232469;
	public static final int material_ic_calendar_black_24dp = 2131232490;
	public static final int material_ic_clear_black_24dp = 2131232491;
	public static final int material_ic_edit_black_24dp = 2131232492;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232493;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232494;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131232495;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131232496;
	public static final int mermaid = 2131232500;
	public static final int mice;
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
	public static final int nerd;
	public static final int new_year;
	public static final int none;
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
	public static final int panda;
	public static final int pattern_delete_icon = 2131232696;
	public static final int pattern_download_icon = 2131232697;
	public static final int pattern_downloaded_icon = 2131232698;
	public static final int pattern_downloaded_icon_pressed = 2131232699;
	public static final int pattern_place_holder;
	public static final int pattern_settings = 2131232713;
	public static final int pirate;
	public static final int polkadog;
	public static final int pork;
	public static final int rabbit;
	public static final int rabbit2;
	public static final int rabbit3;
	public static final int rain;
	public static final int rainbow_bunny;
	public static final int rainbow_ribbon;
	/**
	 * This field is blank, while the default and pressed entries that follow it are inline
	 * constants.
	 */
	public static final int record_button;
	public static final int record_button_default = 2131232740;
	public static final int record_button_pressed = 2131232741;
	public static final int red_circle = 2131232743;
	public static final int red_ring = 2131232744;
	public static final int red_square = 2131232745;
	public static final int rose;
	public static final int save_back = 2131232750;
	public static final int save_edit = 2131232751;
	public static final int selectable_button_dark = 2131232758;
	public static final int selectable_button_light = 2131232759;
	public static final int selector_dark_layout = 2131232769;
	public static final int selector_light_layout = 2131232772;
	public static final int selector_pattern_delete_bg = 2131232774;
	public static final int selector_pattern_downloaded;
	public static final int selector_text_view_bg = 2131232776;
	public static final int selector_yellow_layout = 2131232777;
	public static final int share_save = 2131232816;
	/**
	 * This field is blank and assigned below, while the default and pressed entries that follow it
	 * are inline constants, as in the record_button group.
	 */
	public static final int shutter_button;
	public static final int shutter_button_default = 2131232821;
	public static final int shutter_button_pressed = 2131232822;
	public static final int smile = 2131232823;
	public static final int splash = 2131232996;
	public static final int square_eraser = 2131232999;
	public static final int square_music_note = 2131233001;
	public static final int stun;
	public static final int swag;
	public static final int switch_camera = 2131233021;
	public static final int test_custom_background = 2131233027;
	public static final int tooltip_frame_dark = 2131233032;
	public static final int tooltip_frame_light = 2131233033;
	public static final int venetian;
	public static final int yellow_circle = 2131233053;
	public static final int yellow_glitter;
	public static final int yellow_ring = 2131233055;
	public static final int yellow_square = 2131233056;

	static {
		// Each blank final declared above gets its single assignment here, in the same order as
		// the declarations. Reading one of these fields from another class first triggers
		// initialisation of this class, which the inline constants never need.
		angel = 2131230815;
		angel_calc = 2131230816;
		battery = 2131230832;
		blinking_stars = 2131230916;
		blowing_heart = 2131230917;
		bucks = 2131230933;
		burger = 2131230934;
		butterfly = 2131230935;
		caesar_line = 2131230940;
		carnival = 2131230950;
		cartoon_icon = 2131230951;
		cat = 2131230952;
		cat2 = 2131230953;
		catgirl = 2131230968;
		christmas_deer = 2131230969;
		dalmatian = 2131231424;
		deer = 2131231425;
		devil_calc = 2131231433;
		doctor_icon = 2131231434;
		dog = 2131231435;
		elven = 2131231447;
		empty = 2131231961;
		eye_heart = 2131231965;
		fish = 2131232024;
		flamengo = 2131232104;
		floral_mouse = 2131232105;
		flower = 2131232106;
		flower_cat = 2131232107;
		flower_deer = 2131232108;
		flower_glass = 2131232109;
		flowers_icon = 2131232110;
		fox = 2131232111;
		glitter_cat = 2131232117;
		glitter_deer = 2131232118;
		glitter_mouse = 2131232119;
		heart_glass = 2131232129;
		heart_stun = 2131232130;
		hearttiara = 2131232131;
		ic_photo_camera_white_24dp = 2131232302;
		ic_videocam_white_24dp = 2131232372;
		kitty = 2131232383;
		leopard = 2131232387;
		love_wheel = 2131232468;
		mice = 2131232501;
		nerd = 2131232530;
		new_year = 2131232531;
		none = 2131232533;
		panda = 2131232553;
		pattern_place_holder = 2131232712;
		pirate = 2131232718;
		polkadog = 2131232721;
		pork = 2131232722;
		rabbit = 2131232733;
		rabbit2 = 2131232734;
		rabbit3 = 2131232735;
		rain = 2131232736;
		rainbow_bunny = 2131232737;
		rainbow_ribbon = 2131232738;
		record_button = 2131232739;
		rose = 2131232749;
		selector_pattern_downloaded = 2131232775;
		shutter_button = 2131232820;
		stun = 2131233017;
		swag = 2131233019;
		venetian = 2131233052;
		// This is the last assignment in the block, and after it every blank final in the class
		// has its value.
		yellow_glitter = 2131233054;
	}
}
