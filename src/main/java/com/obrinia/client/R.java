package com.obrinia.client;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static int colorAccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
    }
    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099730;
        public static int activity_vertical_margin = 2131099731;
        public static int fab_margin = 2131099796;
        public static int nav_header_height = 2131100203;
        public static int nav_header_vertical_spacing = 2131100204;
    }
    public static final class drawable {
        private drawable() {}

        public static int _obrinia_logo = 2131165190;
        public static int app_logo = 2131165270;
        public static int border = 2131165273;
        public static int default_user = 2131165301;
        public static int obrinia_ad_sample = 2131165307;
        public static int obrinia_logo = 2131165308;
        public static int obrinia_logo_nav_header = 2131165309;
        public static int header_border = 2131165312;
        public static int ic_menu_camera = 2131165318;
        public static int ic_menu_gallery = 2131165319;
        public static int ic_menu_manage = 2131165320;
        public static int ic_menu_send = 2131165321;
        public static int ic_menu_share = 2131165322;
        public static int ic_menu_slideshow = 2131165323;
        public static int ic_stat_ic_notification = 2131165328;
        public static int ic_warning = 2131165329;
        public static int loading = 2131165330;
        public static int side_nav_bar = 2131165374;
        public static int time = 2131165377;
    }
    public static final class id {
        private id() {}

        public static int action_download_pdf = 2131230794;
        public static int action_mail_pdf = 2131230796;
        public static int ad_image = 2131230805;
        public static int address_edit_text = 2131230807;
        public static int anlik_bildirim = 2131230817;
        public static int button = 2131230838;
        public static int buzzer = 2131230840;
        public static int buzzer_dolap = 2131230841;
        public static int buzzer_nem = 2131230842;
        public static int buzzer_ortam = 2131230843;
        public static int calendarView = 2131230845;
        public static int choose_button_1 = 2131230865;
        public static int choose_button_2 = 2131230866;
        public static int circleView1 = 2131230868;
        public static int circleView2 = 2131230869;
        public static int circleView3 = 2131230870;
        public static int circleView4 = 2131230871;
        public static int city_spinner = 2131230873;
        public static int close_image_button = 2131230878;
        public static int date_text_1 = 2131230898;
        public static int date_text_2 = 2131230899;
        public static int device_settings_linear_layout = 2131230913;
        public static int district_edit_text = 2131230922;
        public static int dolap_check = 2131230923;
        public static int dolap_check2 = 2131230924;
        public static int dolap_max = 2131230925;
        public static int dolap_max2 = 2131230926;
        public static int dolap_max2_label = 2131230927;
        public static int dolap_max_label = 2131230928;
        public static int dolap_min = 2131230929;
        public static int dolap_min2 = 2131230930;
        public static int dolap_min2_label = 2131230931;
        public static int dolap_min_label = 2131230932;
        public static int drawer_layout = 2131230941;
        public static int editTextNumber = 2131230949;
        public static int editTextPassword = 2131230950;
        public static int fragment_container = 2131230977;
        public static int get_button = 2131230982;
        public static int idPDFView = 2131231002;
        public static int imageView = 2131231007;
        public static int imageView3 = 2131231008;
        public static int line_chart = 2131231032;
        public static int load_image = 2131231036;
        public static int loading = 2131231037;
        public static int mail_edit_text = 2131231038;
        public static int nav_calibration_document = 2131231100;
        public static int nav_daily = 2131231101;
        public static int nav_data = 2131231102;
        public static int nav_device_settings = 2131231103;
        public static int nav_logout = 2131231104;
        public static int nav_notifications = 2131231105;
        public static int nav_password = 2131231106;
        public static int nav_profile = 2131231107;
        public static int nav_spinner = 2131231108;
        public static int nav_view = 2131231109;
        public static int nem_check = 2131231117;
        public static int nem_check2 = 2131231118;
        public static int nem_max = 2131231119;
        public static int nem_max2 = 2131231120;
        public static int nem_max2_label = 2131231121;
        public static int nem_max_label = 2131231122;
        public static int nem_min = 2131231123;
        public static int nem_min2 = 2131231124;
        public static int nem_min2_label = 2131231125;
        public static int nem_min_label = 2131231126;
        public static int new_password_1 = 2131231130;
        public static int new_password_2 = 2131231131;
        public static int notifications_save_button = 2131231140;
        public static int ok_button_calendar = 2131231142;
        public static int old_password = 2131231143;
        public static int ortam_check = 2131231146;
        public static int ortam_check2 = 2131231147;
        public static int ortam_max = 2131231148;
        public static int ortam_max2 = 2131231149;
        public static int ortam_max2_label = 2131231150;
        public static int ortam_max_label = 2131231151;
        public static int ortam_min = 2131231152;
        public static int ortam_min2 = 2131231153;
        public static int ortam_min2_label = 2131231154;
        public static int ortam_min_label = 2131231155;
        public static int otme_suresi = 2131231157;
        public static int otme_suresi_label = 2131231158;
        public static int pharmacistTextView = 2131231174;
        public static int pharmacist_edit_text = 2131231175;
        public static int pharmacyTextView = 2131231176;
        public static int pharmacy_edit_text = 2131231177;
        public static int phone_number_edit_text = 2131231178;
        public static int profile_photo_nav = 2131231182;
        public static int progressBar = 2131231183;
        public static int remember_me_checkbox = 2131231189;
        public static int saatlik_bildirim = 2131231199;
        public static int save_button = 2131231201;
        public static int settingsSaveButton = 2131231225;
        public static int settings_table = 2131231226;
        public static int seven_button = 2131231227;
        public static int spinner = 2131231246;
        public static int swipeContainer = 2131231270;
        public static int switch_notifications_at_night = 2131231271;
        public static int switch_notifications_on = 2131231272;
        public static int tab_1 = 2131231274;
        public static int tab_2 = 2131231275;
        public static int tab_layout = 2131231276;
        public static int tableView = 2131231277;
        public static int table_layout_display = 2131231280;
        public static int textView = 2131231305;
        public static int textView2 = 2131231306;
        public static int textView3 = 2131231307;
        public static int textView4 = 2131231308;
        public static int textViewCircle1 = 2131231309;
        public static int textViewCircle2 = 2131231310;
        public static int textViewCircle3 = 2131231311;
        public static int textViewCircle4 = 2131231312;
        public static int textViewKalib = 2131231313;
        public static int textViewPrivacyPolicy = 2131231314;
        public static int thirty_button = 2131231324;
        public static int toolbar = 2131231331;
        public static int update_button = 2131231348;
        public static int videoView = 2131231352;
    }
    public static final class layout {
        private layout() {}

        public static int activity_ad = 2131427356;
        public static int activity_customer = 2131427357;
        public static int activity_login = 2131427358;
        public static int app_bar_customer = 2131427359;
        public static int content_customer = 2131427360;
        public static int fragment_calendar_dialog = 2131427377;
        public static int fragment_calibration = 2131427378;
        public static int fragment_calibration_document = 2131427379;
        public static int fragment_daily = 2131427380;
        public static int fragment_data = 2131427381;
        public static int fragment_device_settings = 2131427382;
        public static int fragment_notification_settings = 2131427383;
        public static int fragment_password = 2131427384;
        public static int fragment_profile = 2131427385;
        public static int loading_screen = 2131427386;
        public static int nav_header_customer = 2131427435;
        public static int spinner = 2131427455;
    }
    public static final class menu {
        private menu() {}

        public static int activity_customer_drawer = 2131492864;
        public static int customer = 2131492865;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558403;
        public static int ic_launcher_background = 2131558404;
        public static int ic_launcher_foreground = 2131558405;
        public static int ic_launcher_monochrome = 2131558406;
    }
    public static final class string {
        private string() {}

        public static int action_settings = 2131755035;
        public static int app_name = 2131755037;
        public static int default_notification_channel_id = 2131755067;
        public static int default_notification_channel_name = 2131755068;
        public static int default_web_client_id = 2131755069;
        public static int firebase_database_url = 2131755075;
        public static int gcm_defaultSenderId = 2131755076;
        public static int google_api_key = 2131755077;
        public static int google_app_id = 2131755078;
        public static int google_crash_reporting_api_key = 2131755079;
        public static int google_storage_bucket = 2131755080;
        public static int hello_blank_fragment = 2131755081;
        public static int log_token = 2131755086;
        public static int msg_subscribe_failed = 2131755122;
        public static int msg_subscribed = 2131755123;
        public static int msg_token_fmt = 2131755124;
        public static int navigation_drawer_close = 2131755161;
        public static int navigation_drawer_open = 2131755162;
        public static int privacy_policy = 2131755170;
        public static int project_id = 2131755171;
        public static int quickstart_message = 2131755172;
        public static int subscribe_to_news = 2131755176;
        public static int title_activity_customer = 2131755177;
    }
    public static final class style {
        private style() {}

        public static int AppTheme = 2131820552;
        public static int AppTheme_ActionBar = 2131820553;
        public static int AppTheme_AppBarOverlay = 2131820554;
        public static int AppTheme_NoActionBar = 2131820555;
        public static int AppTheme_PopupOverlay = 2131820556;
    }
}
