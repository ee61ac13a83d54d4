package com.renvitec.app;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int accessibility = 2131886080;
        public static final int file_paths = 2131886081;

        private xml() {
        }
    }

    public static final class style {
        public static final int MyDialog = 2131755332;
        public static final int Theme_Renvitec = 2131755677;

        private style() {
        }
    }

    public static final class string {
        public static final int accessibility_explain = 2131689499;
        public static final int app_name = 2131689501;
        public static final int define_roundedimageview = 2131689513;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int code_icon_code = 2131558400;
        public static final int ic_back = 2131558401;
        public static final int ic_back_h = 2131558402;
        public static final int ic_back_right = 2131558403;
        public static final int ic_ble_pen = 2131558404;
        public static final int ic_class_s = 2131558405;
        public static final int ic_clear = 2131558406;
        public static final int ic_close = 2131558407;
        public static final int ic_copy = 2131558408;
        public static final int ic_copy_1 = 2131558409;
        public static final int ic_copy_to = 2131558410;
        public static final int ic_create = 2131558411;
        public static final int ic_down = 2131558412;
        public static final int ic_drag = 2131558413;
        public static final int ic_dustbin = 2131558414;
        public static final int ic_edit = 2131558415;
        public static final int ic_f_text = 2131558416;
        public static final int ic_folder = 2131558417;
        public static final int ic_gengduo = 2131558418;
        public static final int ic_go = 2131558419;
        public static final int ic_houtai = 2131558420;
        public static final int ic_image = 2131558421;
        public static final int ic_image1 = 2131558422;
        public static final int ic_launcher = 2131558423;
        public static final int ic_launcher_round = 2131558424;
        public static final int ic_list_select = 2131558425;
        public static final int ic_list_select_no = 2131558426;
        public static final int ic_logo = 2131558427;
        public static final int ic_logo_start = 2131558428;
        public static final int ic_menu_1 = 2131558429;
        public static final int ic_menu_f = 2131558430;
        public static final int ic_menu_l = 2131558431;
        public static final int ic_more = 2131558432;
        public static final int ic_move_to = 2131558433;
        public static final int ic_ok = 2131558434;
        public static final int ic_password = 2131558435;
        public static final int ic_qiu = 2131558436;
        public static final int ic_save = 2131558437;
        public static final int ic_scancode = 2131558438;
        public static final int ic_search_f = 2131558439;
        public static final int ic_sel_m = 2131558440;
        public static final int ic_sel_s = 2131558441;
        public static final int ic_send = 2131558442;
        public static final int ic_send_ = 2131558443;
        public static final int ic_share = 2131558444;
        public static final int ic_shared = 2131558445;
        public static final int ic_tab_folder = 2131558446;
        public static final int ic_tab_folder_select = 2131558447;
        public static final int ic_tab_headline = 2131558448;
        public static final int ic_tab_headline_select = 2131558449;
        public static final int ic_tab_mine = 2131558450;
        public static final int ic_tab_mine_select = 2131558451;
        public static final int ic_tag = 2131558452;
        public static final int ic_text = 2131558453;
        public static final int ic_updata = 2131558454;
        public static final int ic_update_chekc = 2131558455;
        public static final int ic_user = 2131558456;
        public static final int ic_user_item = 2131558457;
        public static final int ic_username = 2131558458;
        public static final int ic_web_view_close = 2131558459;
        public static final int ic_web_view_reload = 2131558460;
        public static final int ic_wenjianjia = 2131558461;
        public static final int ic_x = 2131558462;
        public static final int ic_xiugai = 2131558463;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_cloud = 2131427356;
        public static final int activity_drag_word_list = 2131427357;
        public static final int activity_feedback = 2131427358;
        public static final int activity_home = 2131427359;
        public static final int activity_login = 2131427360;
        public static final int activity_main = 2131427361;
        public static final int activity_member = 2131427362;
        public static final int activity_preview_image = 2131427363;
        public static final int activity_search = 2131427364;
        public static final int activity_select_word_class = 2131427365;
        public static final int activity_settings = 2131427366;
        public static final int activity_web = 2131427367;
        public static final int activity_word_list = 2131427368;
        public static final int activity_word_list_create = 2131427369;
        public static final int activity_word_list_update = 2131427370;
        public static final int custom_dialog = 2131427371;
        public static final int dialog_edit = 2131427387;
        public static final int dialog_loading = 2131427388;
        public static final int dialog_menu_word_list_all = 2131427389;
        public static final int dialog_menu_wordclass = 2131427390;
        public static final int dialog_menu_wordlist = 2131427391;
        public static final int dialog_message = 2131427392;
        public static final int dialog_message_yes_no = 2131427393;
        public static final int dialog_select_color = 2131427394;
        public static final int dialog_upload_image = 2131427395;
        public static final int dialog_word_class_create = 2131427396;
        public static final int dialog_word_class_update = 2131427397;
        public static final int floating_view_search = 2131427398;
        public static final int floating_view_word = 2131427399;
        public static final int floating_word_class_item = 2131427400;
        public static final int floating_word_list_item = 2131427401;
        public static final int item_benefit = 2131427402;
        public static final int item_plan = 2131427403;
        public static final int layout_adapter_quick_image_item = 2131427404;
        public static final int layout_adapter_word_class_item = 2131427405;
        public static final int layout_adapter_word_class_item1 = 2131427406;
        public static final int layout_adapter_word_class_item_select = 2131427407;
        public static final int layout_adapter_word_list_item = 2131427408;
        public static final int layout_adapter_word_list_item_drag = 2131427409;
        public static final int layout_adapter_word_list_item_preview_image = 2131427410;
        public static final int layout_floating_balls = 2131427411;
        public static final int layout_fragment_home_book = 2131427412;
        public static final int layout_fragment_home_image = 2131427413;
        public static final int layout_fragment_home_setting = 2131427414;
        public static final int layout_popmenu_wordclass_tool = 2131427415;
        public static final int layout_popmenu_wordlist_tool = 2131427416;

        private layout() {
        }
    }

    public static final class id {
        public static final int BackgroundRunID = 2131230723;
        public static final int DragListView = 2131230725;
        public static final int ImageCodeID = 2131230727;
        public static final int PasswordBodyID = 2131230730;
        public static final int SouSuo = 2131230736;
        public static final int TabBarID = 2131230739;
        public static final int TagID = 2131230740;
        public static final int TextBoxMsg = 2131230741;
        public static final int backButton = 2131230815;
        public static final int backID = 2131230816;
        public static final int backIDEdit = 2131230817;
        public static final int backIDX = 2131230818;
        public static final int backID_Sel = 2131230819;
        public static final int backID_preview = 2131230820;
        public static final int ball_background_left = 2131230821;
        public static final int ball_background_move = 2131230822;
        public static final int ball_background_right = 2131230823;
        public static final int ball_icon = 2131230824;
        public static final int body = 2131230832;
        public static final int book_nav_bar = 2131230833;
        public static final int bottomBox = 2131230835;
        public static final int btn_add_image = 2131230840;
        public static final int btn_back = 2131230841;
        public static final int btn_cancel = 2131230842;
        public static final int btn_logout = 2131230843;
        public static final int btn_save_album = 2131230844;
        public static final int btn_share_momo = 2131230845;
        public static final int btn_share_qq = 2131230846;
        public static final int btn_share_wechat = 2131230847;
        public static final int btn_share_wxwork = 2131230848;
        public static final int btn_submit = 2131230849;
        public static final int buttonCreateImageID = 2131230850;
        public static final int buttonEditSaveID = 2131230851;
        public static final int buttonOverID = 2131230852;
        public static final int buttonSave = 2131230854;
        public static final int buttonSelectAllID = 2131230855;
        public static final int button_findPwd = 2131230856;
        public static final int button_login = 2131230857;
        public static final int button_regUser = 2131230858;
        public static final int button_save = 2131230859;
        public static final int button_save_s = 2131230860;
        public static final int cancelID = 2131230863;
        public static final int cancelID_S = 2131230864;
        public static final int classCount = 2131230880;
        public static final int classSelectList = 2131230881;
        public static final int classViewID = 2131230882;
        public static final int classViewID_F = 2131230883;
        public static final int classViewID_S = 2131230884;
        public static final int closeButtonID = 2131230889;
        public static final int copyButtonID = 2131230901;
        public static final int diaglog_button_cancel = 2131230921;
        public static final int diaglog_button_ok = 2131230922;
        public static final int dialog_button = 2131230923;
        public static final int dialog_text = 2131230924;
        public static final int dlViewID = 2131230932;
        public static final int editTextID = 2131230947;
        public static final int et_feedback_content = 2131230955;
        public static final int icUserIco = 2131230991;
        public static final int icloudButton = 2131230992;
        public static final int icon = 2131230993;
        public static final int icon_backID = 2131230994;
        public static final int im001 = 2131230999;
        public static final int im002 = 2131231000;
        public static final int im003 = 2131231001;
        public static final int im004 = 2131231002;
        public static final int im005 = 2131231003;
        public static final int im006 = 2131231004;
        public static final int imageCodeBoxID = 2131231006;
        public static final int imageView = 2131231007;
        public static final int imageViewCodeID = 2131231008;
        public static final int imageViewID = 2131231009;
        public static final int item_class_check = 2131231018;
        public static final int item_class_course = 2131231019;
        public static final int item_class_create = 2131231020;
        public static final int item_copy = 2131231021;
        public static final int item_createShare = 2131231022;
        public static final int item_del = 2131231023;
        public static final int item_edit = 2131231024;
        public static final int item_list_create = 2131231025;
        public static final int item_yidong = 2131231027;
        public static final int iv_avatar = 2131231028;
        public static final int kefuButton = 2131231031;
        public static final int labelID = 2131231032;
        public static final int labelID_Sel = 2131231033;
        public static final int labelID_create = 2131231034;
        public static final int labelID_edit = 2131231035;
        public static final int labelID_list = 2131231036;
        public static final int labelID_list_D = 2131231037;
        public static final int labelName = 2131231038;
        public static final int layout_about = 2131231041;
        public static final int layout_benefits = 2131231042;
        public static final int layout_feedback = 2131231043;
        public static final int layout_images = 2131231044;
        public static final int layout_member = 2131231045;
        public static final int layout_sync = 2131231046;
        public static final int layout_update = 2131231047;
        public static final int listCount = 2131231056;
        public static final int listSelectID = 2131231058;
        public static final int listViewID = 2131231059;
        public static final int listViewID_S = 2131231060;
        public static final int loadingID = 2131231062;
        public static final int menuButtonID = 2131231089;
        public static final int menuIDclass = 2131231090;
        public static final int menu_moreID = 2131231091;
        public static final int moreID_1 = 2131231102;
        public static final int moreIDclass = 2131231103;
        public static final int navID = 2131231129;
        public static final int navToolID = 2131231130;
        public static final int navToolID_s = 2131231131;
        public static final int nav_bar = 2131231132;
        public static final int nav_img_book = 2131231133;
        public static final int nav_img_image = 2131231134;
        public static final int nav_img_setting = 2131231135;
        public static final int nav_txt_book = 2131231136;
        public static final int nav_txt_image = 2131231137;
        public static final int nav_txt_setting = 2131231138;
        public static final int ok_no_bolck = 2131231158;
        public static final int outLoginButton = 2131231175;
        public static final int passwordBoxID = 2131231186;
        public static final int passwordIconID = 2131231187;
        public static final int photo_view = 2131231193;
        public static final int preViewImageListID = 2131231198;
        public static final int preViewImageListID_D = 2131231199;
        public static final int progressBar = 2131231201;
        public static final int progressBar3 = 2131231202;
        public static final int quick_image_add = 2131231205;
        public static final int quick_image_add_group = 2131231206;
        public static final int quick_image_empty = 2131231207;
        public static final int quick_image_grid = 2131231208;
        public static final int quick_image_tabs = 2131231209;
        public static final int quick_image_view = 2131231210;
        public static final int rootView = 2131231223;
        public static final int rv_plans = 2131231226;
        public static final int saveID_1 = 2131231227;
        public static final int searchBox = 2131231238;
        public static final int searchID = 2131231239;
        public static final int searchIcon = 2131231240;
        public static final int searchViewID = 2131231241;
        public static final int searchViewIDS = 2131231242;
        public static final int selCheckBoxID = 2131231253;
        public static final int selCheckBoxID_Sel = 2131231254;
        public static final int selectAllID = 2131231255;
        public static final int selectDeleteID = 2131231256;
        public static final int selectIconID = 2131231257;
        public static final int selectModelViewID = 2131231258;
        public static final int selectRootBox = 2131231259;
        public static final int sendButtonID = 2131231263;
        public static final int shareImageID = 2131231264;
        public static final int share_overlay = 2131231265;
        public static final int share_panel = 2131231266;
        public static final int successID = 2131231304;
        public static final int switch_Acc = 2131231306;
        public static final int switch_XuanFu = 2131231307;
        public static final int tab_book = 2131231309;
        public static final int tab_class = 2131231310;
        public static final int tab_image = 2131231311;
        public static final int tab_list = 2131231312;
        public static final int tab_setting = 2131231313;
        public static final int textBorder = 2131231329;
        public static final int textIconID = 2131231331;
        public static final int textView2 = 2131231336;
        public static final int textViewErrID = 2131231337;
        public static final int text_my = 2131231341;
        public static final int title = 2131231349;
        public static final int titleID = 2131231351;
        public static final int titles = 2131231353;
        public static final int toolbar = 2131231355;
        public static final int tr = 2131231359;
        public static final int tvDrag = 2131231368;
        public static final int tv_benefit_desc = 2131231369;
        public static final int tv_benefit_title = 2131231370;
        public static final int tv_expire_date = 2131231371;
        public static final int tv_member_status = 2131231372;
        public static final int tv_nickname = 2131231373;
        public static final int tv_phone = 2131231374;
        public static final int tv_plan_duration = 2131231375;
        public static final int tv_plan_name = 2131231376;
        public static final int tv_plan_original_price = 2131231377;
        public static final int tv_plan_price = 2131231378;
        public static final int tv_sync_status = 2131231379;
        public static final int tv_version = 2131231380;
        public static final int usernameBoxID = 2131231386;
        public static final int usernameIconID = 2131231387;
        public static final int usernameTextID = 2131231388;
        public static final int valueBoxID = 2131231389;
        public static final int valueBoxID_edit = 2131231390;
        public static final int valueIDX = 2131231391;
        public static final int valueID_list = 2131231392;
        public static final int valueID_list_D = 2131231393;
        public static final int versionText = 2131231394;
        public static final int view_fragment_book = 2131231396;
        public static final int view_fragment_image = 2131231397;
        public static final int view_fragment_setting = 2131231398;
        public static final int webView = 2131231407;
        public static final int wordClassID_F = 2131231412;
        public static final int wordListViewID = 2131231413;

        private id() {
        }
    }

    public static final class drawable {
        public static final int background_button_login = 2131165305;
        public static final int background_dialog_window = 2131165306;
        public static final int background_floating_ball_left_default = 2131165307;
        public static final int background_floating_ball_left_hover = 2131165308;
        public static final int background_floating_ball_move = 2131165309;
        public static final int background_floating_ball_right_default = 2131165310;
        public static final int background_floating_ball_right_hover = 2131165311;
        public static final int background_floating_search_box = 2131165312;
        public static final int background_floating_view_word = 2131165313;
        public static final int background_floating_view_word_dl = 2131165314;
        public static final int background_floating_word_class_item = 2131165315;
        public static final int background_floating_word_list_item = 2131165316;
        public static final int background_floating_word_list_item_animator = 2131165317;
        public static final int background_floatinig_word_list_item_copy = 2131165318;
        public static final int background_serch_radius = 2131165319;
        public static final int background_setting_item = 2131165320;
        public static final int background_setting_user = 2131165321;
        public static final int background_test = 2131165322;
        public static final int background_username_input = 2131165323;
        public static final int background_word_class_item = 2131165324;
        public static final int background_word_class_item_animator = 2131165325;
        public static final int background_word_class_item_def = 2131165326;
        public static final int background_word_class_item_select = 2131165327;
        public static final int background_word_list_item = 2131165328;
        public static final int background_word_list_item_animator = 2131165329;
        public static final int bg_button_primary = 2131165330;
        public static final int bg_card = 2131165331;
        public static final int coloe_select_black = 2131165340;
        public static final int coloe_select_blue = 2131165341;
        public static final int coloe_select_green = 2131165342;
        public static final int coloe_select_orange = 2131165343;
        public static final int coloe_select_pink = 2131165344;
        public static final int coloe_select_purple = 2131165345;
        public static final int coloe_select_red = 2131165346;
        public static final int coloe_text_cursor_f = 2131165347;
        public static final int color_cursor = 2131165348;
        public static final int color_test = 2131165349;
        public static final int default_edit_text_background = 2131165350;
        public static final int floating_btn_bg = 2131165356;
        public static final int ic_add_image = 2131165357;
        public static final int ic_back = 2131165359;
        public static final int ic_background_corner_webview_tookbar = 2131165360;
        public static final int ic_clock_black_24dp = 2131165362;
        public static final int ic_default_avatar = 2131165363;
        public static final int ic_keyboard_black_24dp = 2131165364;
        public static final int ic_logo_white = 2131165365;
        public static final int ic_send_image = 2131165374;
        public static final int share_cancel_bg = 2131165447;
        public static final int share_icon_momo = 2131165448;
        public static final int share_icon_qq = 2131165449;
        public static final int share_icon_save = 2131165450;
        public static final int share_icon_wechat = 2131165451;
        public static final int share_icon_wxwork = 2131165452;
        public static final int share_panel_bg = 2131165453;

        private drawable() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034844;
        public static final int purple_500 = 2131034845;
        public static final int purple_700 = 2131034846;
        public static final int teal_200 = 2131034859;
        public static final int teal_700 = 2131034860;
        public static final int white = 2131034863;

        private color() {
        }
    }
}
