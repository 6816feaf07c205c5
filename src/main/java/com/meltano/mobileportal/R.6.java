package com.meltano.mobileportal;

public final class R {

    public static final class string {
        public static final int LoginActivity = 2131034112;
        public static final int OALoginActivity = 2131034116;
        public static final int WriteActivity = 2131034113;
        public static final int XxActivity = 2131034114;
        public static final int action_settings = 2131034124;
        public static final int app_id = 2131034121;
        public static final int app_name = 2131034122;
        public static final int appname = 2131034123;
        public static final int cancel = 2131034128;
        public static final int confirm = 2131034127;
        public static final int dealing = 2131034126;
        public static final int hello_world = 2131034125;
        public static final int left_hyzl = 2131034167;
        public static final int left_index = 2131034159;
        public static final int left_jgmh = 2131034166;
        public static final int left_jrfw = 2131034165;
        public static final int left_jrjg = 2131034163;
        public static final int left_jryw = 2131034161;
        public static final int left_jrzx = 2131034164;
        public static final int left_zwgk = 2131034162;
        public static final int left_zxdt = 2131034160;
        public static final int loading = 2131034136;
        public static final int loading_time = 2131034135;
        public static final int login_btn = 2131034150;
        public static final int login_forget = 2131034148;
        public static final int login_getpwd = 2131034149;
        public static final int login_pwd = 2131034146;
        public static final int login_registerbtn = 2131034151;
        public static final int login_remember = 2131034147;
        public static final int login_username = 2131034145;
        public static final int login_weilcome = 2131034144;
        public static final int MyEmailActivity = 2131034115;
        public static final int myemail_orgName = 2131034207;
        public static final int myemail_replyTime = 2131034209;
        public static final int myemail_sendTime = 2131034206;
        public static final int myemail_title = 2131034205;
        public static final int myemail_typeName = 2131034208;
        public static final int pull_to_refresh_footer_pull_label = 2131034133;
        public static final int pull_to_refresh_footer_refreshing_label = 2131034134;
        public static final int pull_to_refresh_footer_release_label = 2131034132;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131034117;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131034119;
        public static final int pull_to_refresh_from_bottom_release_label = 2131034118;
        public static final int pull_to_refresh_pull_label = 2131034129;
        public static final int pull_to_refresh_refreshing_label = 2131034131;
        public static final int pull_to_refresh_release_label = 2131034130;
        public static final int right_about = 2131034157;
        public static final int right_checkversion = 2131034155;
        public static final int right_exit = 2131034158;
        public static final int right_messremind = 2131034152;
        public static final int right_myemail = 2131034154;
        public static final int right_search = 2131034153;
        public static final int right_updatepwd = 2131034156;
        public static final int searchall_hint = 2131034169;
        public static final int searchall_title = 2131034168;
        public static final int server_app_url = 2131034120;
        public static final int setting_about_content = 2131034139;
        public static final int setting_about_copyright1 = 2131034142;
        public static final int setting_about_copyright2 = 2131034143;
        public static final int setting_about_tel = 2131034140;
        public static final int setting_about_tel1 = 2131034141;
        public static final int setting_about_title = 2131034137;
        public static final int setting_about_versiondata = 2131034138;
        public static final int setting_pwd_address_hint = 2131034174;
        public static final int setting_pwd_email_hint = 2131034172;
        public static final int setting_pwd_idcard_hint = 2131034175;
        public static final int setting_pwd_name_hint = 2131034170;
        public static final int setting_pwd_new_hint = 2131034176;
        public static final int setting_pwd_real_name_hint = 2131034171;
        public static final int setting_pwd_remind = 2131034178;
        public static final int setting_pwd_showpwd = 2131034179;
        public static final int setting_pwd_sure_hint = 2131034177;
        public static final int setting_pwd_tel_hint = 2131034173;
        public static final int switch_off = 2131034218;
        public static final int switch_on = 2131034217;
        public static final int szxx_address = 2131034198;
        public static final int szxx_address_hint = 2131034199;
        public static final int szxx_content = 2131034183;
        public static final int szxx_detail = 2131034186;
        public static final int szxx_email = 2131034196;
        public static final int szxx_email_hint = 2131034197;
        public static final int szxx_idcard = 2131034194;
        public static final int szxx_idcard_hint = 2131034195;
        public static final int szxx_ispublic = 2131034200;
        public static final int szxx_org = 2131034182;
        public static final int szxx_phone = 2131034192;
        public static final int szxx_phone_hint = 2131034193;
        public static final int szxx_search = 2131034185;
        public static final int szxx_theme = 2131034201;
        public static final int szxx_theme_hint = 2131034202;
        public static final int szxx_time = 2131034181;
        public static final int szxx_tjbm = 2131034190;
        public static final int szxx_tjbm_hint = 2131034191;
        public static final int szxx_write = 2131034184;
        public static final int szxx_write_content = 2131034203;
        public static final int szxx_write_content_hint = 2131034204;
        public static final int szxx_write_title = 2131034187;
        public static final int szxx_xj_type = 2131034188;
        public static final int szxx_xj_type_hint = 2131034189;
        public static final int szxx_xjfk = 2131034180;
        public static final int tb_munion_tip_download_prefix = 2131034219;
        public static final int umeng_common_action_cancel = 2131034224;
        public static final int umeng_common_action_continue = 2131034223;
        public static final int umeng_common_action_info_exist = 2131034220;
        public static final int umeng_common_action_pause = 2131034222;
        public static final int umeng_common_download_failed = 2131034230;
        public static final int umeng_common_download_finish = 2131034231;
        public static final int umeng_common_download_notification_prefix = 2131034225;
        public static final int umeng_common_icon = 2131034234;
        public static final int umeng_common_info_interrupt = 2131034221;
        public static final int umeng_common_network_break_alert = 2131034229;
        public static final int umeng_common_patch_finish = 2131034232;
        public static final int umeng_common_pause_notification_prefix = 2131034226;
        public static final int umeng_common_silent_download_finish = 2131034233;
        public static final int umeng_common_start_download_notification = 2131034227;
        public static final int umeng_common_start_patch_notification = 2131034228;
        public static final int UMAppUpdate = 2131034243;
        public static final int UMBreak_Network = 2131034235;
        public static final int UMDialog_InstallAPK = 2131034247;
        public static final int UMGprsCondition = 2131034241;
        public static final int UMIgnore = 2131034245;
        public static final int UMNewVersion = 2131034237;
        public static final int UMNotNow = 2131034244;
        public static final int UMTargetSize = 2131034240;
        public static final int UMToast_IsUpdating = 2131034246;
        public static final int UMUpdateCheck = 2131034248;
        public static final int UMUpdateContent = 2131034238;
        public static final int UMUpdateNow = 2131034242;
        public static final int UMUpdateSize = 2131034239;
        public static final int UMUpdateTitle = 2131034236;
        public static final int zxft_ftyg = 2131034210;
        public static final int zxft_jb = 2131034215;
        public static final int zxft_jihua = 2131034212;
        public static final int zxft_theme = 2131034213;
        public static final int zxft_time = 2131034214;
        public static final int zxft_zxft = 2131034211;
        public static final int zxft_zy = 2131034216;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296257;
        public static final int AppTheme = 2131296258;
        public static final int Caption_TextView = 2131296265;
        public static final int Dialog = 2131296259;
        public static final int NoBgDialog = 2131296262;
        public static final int NoTitleBarFullscreen = 2131296271;
        public static final int ProgressBar_Horizontal = 2131296268;
        public static final int StyleWhiteGround = 2131296264;
        public static final int Switch = 2131296256;
        public static final int TmBgDialog = 2131296263;
        public static final int check_szxx = 2131296269;
        public static final int check_zxpt = 2131296270;
        public static final int csdtbtn_blue_16 = 2131296355;
        public static final int edit_backgroud_view_style = 2131296367;
        public static final int homepage_text_18 = 2131296363;
        public static final int homepage_text_65 = 2131296364;
        public static final int layout_background = 2131296272;
        public static final int layout_background_no = 2131296273;
        public static final int layout_background_no_conner = 2131296274;
        public static final int loginButton_text = 2131296266;
        public static final int login_black = 2131296279;
        public static final int progressBar_horizontal = 2131296267;
        public static final int tab_style_blue = 2131296260;
        public static final int tab_style_red = 2131296261;
        public static final int teststyle = 2131296285;
        public static final int textview_black18_333333 = 2131296302;
        public static final int textview_black30_333333 = 2131296299;
        public static final int textview_black30_333333_10 = 2131296300;
        public static final int textview_black35_555555 = 2131296303;
        public static final int textview_black36_333333 = 2131296301;
        public static final int textview_black40_333333 = 2131296297;
        public static final int textview_black42_333333 = 2131296298;
        public static final int textview_black42_555555 = 2131296304;
        public static final int textview_black44_333333 = 2131296296;
        public static final int textview_black44_555555_20 = 2131296306;
        public static final int textview_black48_333333 = 2131296295;
        public static final int textview_black50 = 2131296291;
        public static final int textview_black50_555555 = 2131296305;
        public static final int textview_black54 = 2131296292;
        public static final int textview_black54_333333 = 2131296294;
        public static final int textview_black60 = 2131296293;
        public static final int textview_black60_555555 = 2131296307;
        public static final int textview_black_302b2b_45 = 2131296309;
        public static final int textview_black_3b3a3a_45 = 2131296308;
        public static final int textview_black_3e3838_60 = 2131296310;
        public static final int textview_black_40 = 2131296289;
        public static final int textview_black_45 = 2131296290;
        public static final int textview_black_48 = 2131296288;
        public static final int textview_blue_44_258de2 = 2131296352;
        public static final int textview_blue_45_2a88d0 = 2131296354;
        public static final int textview_blue_54_1688f8 = 2131296353;
        public static final int textview_gray18_666666 = 2131296332;
        public static final int textview_gray18_999999 = 2131296337;
        public static final int textview_gray24_666666 = 2131296333;
        public static final int textview_gray28_666666 = 2131296334;
        public static final int textview_gray30_666666 = 2131296335;
        public static final int textview_gray36_666666 = 2131296336;
        public static final int textview_gray36_a3a3a3 = 2131296340;
        public static final int textview_gray40_666666 = 2131296329;
        public static final int textview_gray40_777777 = 2131296328;
        public static final int textview_gray44_737373 = 2131296338;
        public static final int textview_gray48_a3a3a3 = 2131296339;
        public static final int textview_gray55_666666 = 2131296330;
        public static final int textview_gray60_666666 = 2131296331;
        public static final int textview_gray_302b2b_45 = 2131296341;
        public static final int textview_gray_888888_30 = 2131296347;
        public static final int textview_gray_888888_44 = 2131296346;
        public static final int textview_gray_888888_60 = 2131296345;
        public static final int textview_gray_939191_50 = 2131296344;
        public static final int textview_gray_999999_24 = 2131296323;
        public static final int textview_gray_999999_30 = 2131296325;
        public static final int textview_gray_999999_36 = 2131296322;
        public static final int textview_gray_999999_40 = 2131296326;
        public static final int textview_gray_999999_42 = 2131296327;
        public static final int textview_gray_999999_50 = 2131296324;
        public static final int textview_gray_aaaaaa_40 = 2131296343;
        public static final int textview_gray_c7c7c7_45 = 2131296342;
        public static final int textview_leftmenu = 2131296275;
        public static final int textview_login_forget = 2131296280;
        public static final int textview_login_welcome = 2131296278;
        public static final int textview_news_list_content = 2131296283;
        public static final int textview_news_list_title = 2131296282;
        public static final int textview_news_list_title_20 = 2131296281;
        public static final int textview_red_36_f07a76 = 2131296348;
        public static final int textview_red_40_f07a76 = 2131296349;
        public static final int textview_red_48_f07a76 = 2131296350;
        public static final int textview_rightmenu = 2131296276;
        public static final int textview_rightmenu_login = 2131296277;
        public static final int textview_searchall_hint = 2131296284;
        public static final int textview_szxx_green_50 = 2131296287;
        public static final int textview_szxx_red_50 = 2131296286;
        public static final int textview_top_bar_red_42 = 2131296351;
        public static final int textview_topbar_24 = 2131296356;
        public static final int textview_topbar_30 = 2131296357;
        public static final int textview_topbar_36 = 2131296358;
        public static final int textview_topbar_40 = 2131296359;
        public static final int textview_topbar_45 = 2131296360;
        public static final int textview_topbar_60 = 2131296361;
        public static final int textview_topbar_72 = 2131296362;
        public static final int textview_white130 = 2131296321;
        public static final int textview_white30 = 2131296314;
        public static final int textview_white36 = 2131296315;
        public static final int textview_white40 = 2131296316;
        public static final int textview_white46 = 2131296317;
        public static final int textview_white48 = 2131296318;
        public static final int textview_white60 = 2131296319;
        public static final int textview_white60_bold = 2131296320;
        public static final int textview_white_14 = 2131296311;
        public static final int textview_white_24 = 2131296312;
        public static final int textview_white_28 = 2131296313;
        public static final int zxpt_login_button_style = 2131296366;
        public static final int zxpt_login_text_style = 2131296365;
    }

    public static final class styleable {
        public static final int Panel_animationDuration = 0x0;
        public static final int Panel_closedHandle = 0x4;
        public static final int Panel_linearFlying = 0x2;
        public static final int Panel_openedHandle = 0x3;
        public static final int Panel_position = 0x1;
        public static final int Panel_weight = 0x5;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x10;
        public static final int PullToRefresh_ptrAnimationStyle = 0xc;
        public static final int PullToRefresh_ptrDrawable = 0x6;
        public static final int PullToRefresh_ptrDrawableBottom = 0x12;
        public static final int PullToRefresh_ptrDrawableEnd = 0x8;
        public static final int PullToRefresh_ptrDrawableStart = 0x7;
        public static final int PullToRefresh_ptrDrawableTop = 0x11;
        public static final int PullToRefresh_ptrHeaderBackground = 0x1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0xa;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0xe;
        public static final int PullToRefresh_ptrMode = 0x4;
        public static final int PullToRefresh_ptrOverScroll = 0x9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0xf;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0xd;
        public static final int PullToRefresh_ptrShowIndicator = 0x5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0xb;
        public static final int SlidingMenu_behindOffset = 0x3;
        public static final int SlidingMenu_behindScrollScale = 0x5;
        public static final int SlidingMenu_behindWidth = 0x4;
        public static final int SlidingMenu_fadeDegree = 0xb;
        public static final int SlidingMenu_fadeEnabled = 0xa;
        public static final int SlidingMenu_mode = 0x0;
        public static final int SlidingMenu_selectorDrawable = 0xd;
        public static final int SlidingMenu_selectorEnabled = 0xc;
        public static final int SlidingMenu_shadowDrawable = 0x8;
        public static final int SlidingMenu_shadowWidth = 0x9;
        public static final int SlidingMenu_touchModeAbove = 0x6;
        public static final int SlidingMenu_touchModeBehind = 0x7;
        public static final int SlidingMenu_viewAbove = 0x1;
        public static final int SlidingMenu_viewBehind = 0x2;
        public static final int SmoothButton_transitionDrawable = 0x0;
        public static final int SmoothButton_transitionDrawableLength = 0x1;
        public static final int SmoothButton_transitionTextColorDown = 0x3;
        public static final int SmoothButton_transitionTextColorUp = 0x2;
        public static final int SwitchButton_switchMinWidth = 0x6;
        public static final int SwitchButton_switchPadding = 0x7;
        public static final int SwitchButton_switchTextAppearance = 0x5;
        public static final int SwitchButton_textOff = 0x3;
        public static final int SwitchButton_textOn = 0x2;
        public static final int SwitchButton_thumb = 0x0;
        public static final int SwitchButton_thumbTextPadding = 0x4;
        public static final int SwitchButton_track = 0x1;
        public static final int Switch_Style_switchStyle = 0x0;
        public static final int TextAppearance_textColor = 0x0;
        public static final int TextAppearance_textColorHighlight = 0x4;
        public static final int TextAppearance_textColorHint = 0x5;
        public static final int TextAppearance_textColorLink = 0x6;
        public static final int TextAppearance_textSize = 0x1;
        public static final int TextAppearance_textStyle = 0x2;
        public static final int TextAppearance_typeface = 0x3;

        public static final int[] Panel = {
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
                0x7f010017, 0x7f010018
        };
        public static final int[] PullToRefresh = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int[] SlidingMenu = {
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
                0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a
        };
        public static final int[] SmoothButton = {
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int[] SwitchButton = {
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };
        public static final int[] Switch_Style = {
                0x7f01002b
        };
        public static final int[] TextAppearance = {
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a
        };
    }
}
