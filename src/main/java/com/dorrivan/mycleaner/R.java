package com.dorrivan.mycleaner;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static int progress = 2130903908;
        public static int progressBackgroundColor = 2130903909;
        public static int progressColor = 2130903912;
        public static int progressStrokeWidth = 2130903913;
        public static int progressTextColor = 2130903914;
        public static int progressTextSize = 2130903915;
    }

    public static final class color {
        private color() {}
        public static int black = 2131034145;
        public static int purple_200 = 2131034872;
        public static int purple_500 = 2131034873;
        public static int purple_700 = 2131034874;
        public static int teal_200 = 2131034887;
        public static int teal_700 = 2131034888;
        public static int white = 2131034893;
    }

    public static final class dimen {
        private dimen() {}
        public static int direct_cache_ring_top_offset = 2131099792;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_pill_clean_button = 2131165306;
        public static int bg_screen_gradient_purple = 2131165307;
        public static int ic_circle = 2131165328;
        public static int ic_clean = 2131165329;
        public static int ic_clean_button = 2131165330;
        public static int ic_clean_button_click = 2131165331;
        public static int ic_close = 2131165334;
        public static int ic_free = 2131165335;
        public static int ic_gray_button = 2131165336;
        public static int ic_launcher_background = 2131165338;
        public static int ic_launcher_foreground = 2131165339;
        public static int ic_ram = 2131165347;
        public static int ic_ram_circle = 2131165348;
        public static int ic_ram_clean = 2131165349;
        public static int ic_ram_clicked = 2131165350;
        public static int ic_rubbish = 2131165351;
        public static int ic_rubbish_circle = 2131165352;
        public static int ic_rubbish_clicked = 2131165353;
        public static int ic_system = 2131165355;
        public static int ic_user = 2131165356;
        public static int icon = 2131165357;
        public static int legend_dot_free = 2131165359;
        public static int legend_dot_ram_system = 2131165360;
        public static int legend_dot_ram_user = 2131165361;
        public static int legend_dot_system = 2131165362;
        public static int legend_dot_user = 2131165363;
    }

    public static final class id {
        private id() {}
        public static int btn_clean = 2131230810;
        public static int btn_clean_all = 2131230811;
        public static int btn_clean_selected = 2131230812;
        public static int btn_close = 2131230813;
        public static int btn_debug_refresh_list = 2131230814;
        public static int btn_debug_write_test_cache = 2131230815;
        public static int btn_enable_accessibility = 2131230816;
        public static int btn_manage_storage = 2131230817;
        public static int btn_recentShow = 2131230818;
        public static int btn_refresh = 2131230819;
        public static int btn_select_all = 2131230820;
        public static int btn_toggle_select_all = 2131230821;
        public static int cb_select = 2131230824;
        public static int checkbox = 2131230832;
        public static int chip_all_apps = 2131230834;
        public static int chip_group_filter = 2131230835;
        public static int chip_system_apps = 2131230836;
        public static int chip_user_apps = 2131230837;
        public static int circular_memory_cleaning = 2131230840;
        public static int circular_progress_clean = 2131230841;
        public static int direct_cache_scroll = 2131230876;
        public static int iv_close = 2131230949;
        public static int iv_icon = 2131230950;
        public static int iv_thumbnail = 2131230951;
        public static int layout_accessibility_tip = 2131230956;
        public static int layout_chip_scroll = 2131230957;
        public static int layout_clean_progress = 2131230958;
        public static int layout_clean_result = 2131230959;
        public static int layout_manage_storage_tip = 2131230960;
        public static int layout_memory_cleaning_overlay = 2131230961;
        public static int layout_memory_ring_row = 2131230962;
        public static int layout_silent_info = 2131230963;
        public static int memory_distribution_ring = 2131230998;
        public static int memory_percent_ring = 2131230999;
        public static int progress_circular = 2131231082;
        public static int recyclerView = 2131231087;
        public static int tabLayout = 2131231152;
        public static int tv_accessibility_tip = 2131231207;
        public static int tv_app_name = 2131231208;
        public static int tv_clean_progress_status = 2131231209;
        public static int tv_clean_result = 2131231210;
        public static int tv_memory_cleaning_status = 2131231211;
        public static int tv_memory_status = 2131231212;
        public static int tv_package = 2131231213;
        public static int tv_ram_legend_free = 2131231214;
        public static int tv_ram_legend_system = 2131231215;
        public static int tv_ram_legend_user = 2131231216;
        public static int tv_selected = 2131231217;
        public static int tv_size = 2131231218;
        public static int tv_task_id = 2131231219;
        public static int viewPager = 2131231229;
    }

    public static final class layout {
        private layout() {}
        public static int activity_clean_ram = 2131427356;
        public static int activity_clean_rubbish = 2131427357;
        public static int activity_clean_selector = 2131427358;
        public static int activity_main = 2131427359;
        public static int fragment_cache_clean = 2131427376;
        public static int fragment_direct_cache_clean = 2131427377;
        public static int fragment_recent_tasks = 2131427378;
        public static int item_app_selectable = 2131427381;
        public static int item_recent_task = 2131427382;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}
        public static int accessibility_not_ready = 2131689499;
        public static int accessibility_service_description = 2131689500;
        public static int accessibility_service_required = 2131689501;
        public static int accessibility_tip = 2131689502;
        public static int all_apps = 2131689503;
        public static int app_name = 2131689505;
        public static int cache_clean = 2131689514;
        public static int clean_all = 2131689525;
        public static int clean_button = 2131689526;
        public static int clean_complete_release = 2131689527;
        public static int clean_engine_completed = 2131689528;
        public static int clean_engine_extra_message = 2131689529;
        public static int clean_engine_freed = 2131689530;
        public static int clean_engine_no_measurement = 2131689531;
        public static int clean_engine_summary = 2131689532;
        public static int clean_failed_no_cache_button = 2131689533;
        public static int clean_failed_summary = 2131689534;
        public static int clean_selected = 2131689535;
        public static int clean_success_summary = 2131689536;
        public static int clean_success_text = 2131689537;
        public static int cleaned_all_tasks = 2131689538;
        public static int cleaned_apps_external_cache = 2131689539;
        public static int cleaned_memory = 2131689540;
        public static int cleaned_memory_placeholder = 2131689541;
        public static int cleaned_selected_tasks = 2131689542;
        public static int cleaning_fallback = 2131689543;
        public static int cleaning_progress = 2131689544;
        public static int clear_cache = 2131689545;
        public static int clear_cache_chinese = 2131689546;
        public static int clear_cache_japanese = 2131689547;
        public static int connecting_accessibility = 2131689551;
        public static int debug_silent_refresh = 2131689552;
        public static int debug_silent_write_fail = 2131689553;
        public static int debug_silent_write_ok = 2131689554;
        public static int debug_silent_write_test_cache = 2131689555;
        public static int direct_cache_one_tap_clean = 2131689558;
        public static int direct_cache_tv_last_clean_default = 2131689559;
        public static int direct_cache_tv_selected_default = 2131689560;
        public static int external_cache_size = 2131689565;
        public static int file_access_permission_required = 2131689568;
        public static int garbage = 2131689569;
        public static int go_to_authorize = 2131689570;
        public static int go_to_enable = 2131689571;
        public static int junk_cache_center_title = 2131689577;
        public static int junk_legend_system = 2131689578;
        public static int junk_legend_user = 2131689579;
        public static int junk_one_tap_status = 2131689580;
        public static int junk_screen_subtitle = 2131689581;
        public static int last_clean_release = 2131689582;
        public static int memory = 2131689678;
        public static int memory_center_no_tasks = 2131689679;
        public static int memory_clean_again = 2131689680;
        public static int memory_freed_after_clean = 2131689681;
        public static int memory_no_tasks = 2131689682;
        public static int memory_no_tasks_toast = 2131689683;
        public static int memory_one_tap_hint = 2131689684;
        public static int memory_screen_subtitle = 2131689685;
        public static int memory_status_empty = 2131689686;
        public static int memory_status_optimizing = 2131689687;
        public static int memory_tasks_unit = 2131689688;
        public static int memory_usage_subtitle = 2131689689;
        public static int mycleaner_clean = 2131689752;
        public static int no_apps_available = 2131689754;
        public static int no_apps_to_clean = 2131689755;
        public static int open_recent_tasks = 2131689757;
        public static int open_recent_tasks_log = 2131689758;
        public static int percent_25 = 2131689764;
        public static int please_select_apps = 2131689765;
        public static int please_select_apps_first = 2131689766;
        public static int please_select_tasks = 2131689767;
        public static int preparing_clean = 2131689768;
        public static int preparing_silent_clean = 2131689769;
        public static int recent_tasks = 2131689772;
        public static int refresh_list = 2131689773;
        public static int scanning = 2131689774;
        public static int scanning_in_progress = 2131689775;
        public static int select_all = 2131689780;
        public static int select_all_toggle = 2131689781;
        public static int selected_apps_count = 2131689783;
        public static int selected_apps_count_size = 2131689784;
        public static int selected_apps_with_cache = 2131689785;
        public static int selected_count_total = 2131689786;
        public static int selected_tasks_count = 2131689787;
        public static int silent_clean_all = 2131689790;
        public static int silent_clean_circle_fail = 2131689791;
        public static int silent_clean_circle_freed = 2131689792;
        public static int silent_clean_circle_no_size = 2131689793;
        public static int silent_clean_completed = 2131689794;
        public static int silent_clean_progress = 2131689795;
        public static int silent_clean_result_estimated_freed = 2131689796;
        public static int silent_clean_result_fail_freed = 2131689797;
        public static int silent_clean_result_fail_no_freed_hint = 2131689798;
        public static int silent_clean_result_fail_title = 2131689799;
        public static int silent_clean_result_no_size_note = 2131689800;
        public static int silent_clean_result_success_handled = 2131689801;
        public static int silent_clean_result_verified_freed = 2131689802;
        public static int silent_clean_selected = 2131689803;
        public static int silent_clean_verifying = 2131689804;
        public static int silent_cleaned_apps_external_cache = 2131689805;
        public static int silent_mode_description = 2131689806;
        public static int storage_center_title_total = 2131689812;
        public static int storage_legend_free = 2131689813;
        public static int storage_legend_system = 2131689814;
        public static int storage_legend_user = 2131689815;
        public static int system_apps = 2131689817;
        public static int system_limit_direct_clean_failed = 2131689818;
        public static int system_limit_internal_cache_failed = 2131689819;
        public static int system_limit_permission_required = 2131689820;
        public static int tab_silent_cache_clean = 2131689822;
        public static int total_apps = 2131689826;
        public static int total_apps_count = 2131689827;
        public static int total_apps_scanned = 2131689828;
        public static int usage_access_permission_required = 2131689829;
        public static int user_apps = 2131689830;
        public static int zero_bytes = 2131689831;
    }

    public static final class style {
        private style() {}
        public static int DialogTheme = 2131755299;
        public static int Theme_MyCleaner = 2131755642;
    }

    public static final class styleable {
        private styleable() {}
        public static int[] CircularProgressBar = null;
        public static int CircularProgressBar_cpb_background_progressbar_color = 0;
        public static int CircularProgressBar_cpb_background_progressbar_color_direction = 1;
        public static int CircularProgressBar_cpb_background_progressbar_color_end = 2;
        public static int CircularProgressBar_cpb_background_progressbar_color_start = 3;
        public static int CircularProgressBar_cpb_background_progressbar_width = 4;
        public static int CircularProgressBar_cpb_indeterminate_mode = 5;
        public static int CircularProgressBar_cpb_progress = 6;
        public static int CircularProgressBar_cpb_progress_direction = 7;
        public static int CircularProgressBar_cpb_progress_max = 8;
        public static int CircularProgressBar_cpb_progressbar_color = 9;
        public static int CircularProgressBar_cpb_progressbar_color_direction = 10;
        public static int CircularProgressBar_cpb_progressbar_color_end = 11;
        public static int CircularProgressBar_cpb_progressbar_color_start = 12;
        public static int CircularProgressBar_cpb_progressbar_width = 13;
        public static int CircularProgressBar_cpb_round_border = 14;
        public static int CircularProgressBar_cpb_start_angle = 15;
        public static int CircularProgressBar_progress = 16;
        public static int CircularProgressBar_progressBackgroundColor = 17;
        public static int CircularProgressBar_progressColor = 18;
        public static int CircularProgressBar_progressStrokeWidth = 19;
        public static int CircularProgressBar_progressTextColor = 20;
        public static int CircularProgressBar_progressTextSize = 21;
        static {
            int[] attrs = new int[22];
            attrs[0] = 2130903364;
            attrs[1] = 2130903365;
            attrs[2] = 2130903366;
            attrs[3] = 2130903367;
            attrs[4] = 2130903368;
            attrs[5] = 2130903369;
            attrs[6] = 2130903370;
            attrs[7] = 2130903371;
            attrs[8] = 2130903372;
            attrs[9] = 2130903373;
            attrs[10] = 2130903374;
            attrs[11] = 2130903375;
            attrs[12] = 2130903376;
            attrs[13] = 2130903377;
            attrs[14] = 2130903378;
            attrs[15] = 2130903379;
            attrs[16] = 2130903908;
            attrs[17] = 2130903909;
            attrs[18] = 2130903912;
            attrs[19] = 2130903913;
            attrs[20] = 2130903914;
            attrs[21] = 2130903915;
            CircularProgressBar = attrs;
        }
    }

    public static final class xml {
        private xml() {}
        public static int accessibility_service_config = 2131886080;
        public static int backup_rules = 2131886081;
        public static int data_extraction_rules = 2131886082;
    }
}
