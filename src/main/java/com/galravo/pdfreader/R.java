package com.galravo.pdfreader;

public final class R {
    private R() {
    }

    public static final class animator {
        public static int info = 2130837510;

        private animator() {
        }
    }

    public static final class color {
        public static int busy_indicator = 2131034118;
        public static int button_normal = 2131034119;
        public static int button_pressed = 2131034120;
        public static int ic_launcher_background = 2131034134;
        public static int page_indicator = 2131034137;
        public static int seek_progress = 2131034138;
        public static int seek_thumb = 2131034139;
        public static int text_border_pressed = 2131034140;
        public static int text_normal = 2131034141;
        public static int text_pressed = 2131034142;
        public static int thumbnail_selected_background = 2131034143;

        private color() {
        }
    }

    public static final class dimen {
        public static int preview_height = 2131099672;
        public static int toolbar_height = 2131099673;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int alpha_k_box = 2131165188;
        public static int back_bg = 2131165189;
        public static int book_open_blank_variant = 2131165190;
        public static int brush_outline = 2131165191;
        public static int busy = 2131165192;
        public static int button = 2131165193;
        public static int calendar_month = 2131165194;
        public static int call_merge = 2131165195;
        public static int call_split = 2131165196;
        public static int cards_heart_outline = 2131165197;
        public static int content_copy = 2131165217;
        public static int darkmode = 2131165218;
        public static int file_document_edit_outline = 2131165219;
        public static int file_multiple = 2131165220;
        public static int folder_arrow_right = 2131165221;
        public static int folder_open = 2131165222;
        public static int form_textbox = 2131165223;
        public static int format_strikethrough = 2131165224;
        public static int format_underline = 2131165225;
        public static int grid = 2131165229;
        public static int heart = 2131165230;
        public static int heart_off = 2131165231;
        public static int history = 2131165232;
        public static int horizontal = 2131165233;
        public static int ic_annotation = 2131165234;
        public static int ic_arrow_up = 2131165235;
        public static int ic_back = 2131165236;
        public static int ic_back_arrow = 2131165237;
        public static int ic_bookmarks = 2131165238;
        public static int ic_check_ = 2131165245;
        public static int ic_close = 2131165246;
        public static int ic_copy = 2131165247;
        public static int ic_delete = 2131165248;
        public static int ic_dir = 2131165249;
        public static int ic_doc = 2131165250;
        public static int ic_edit = 2131165251;
        public static int ic_hight_light = 2131165252;
        public static int ic_launcher_foreground = 2131165253;
        public static int ic_left_arrow = 2131165254;
        public static int ic_pdf_links = 2131165255;
        public static int ic_print = 2131165256;
        public static int ic_proof = 2131165257;
        public static int ic_reflow = 2131165258;
        public static int ic_right_arrow = 2131165259;
        public static int ic_search = 2131165260;
        public static int ic_sep = 2131165261;
        public static int ic_text_strike_through = 2131165262;
        public static int ic_text_underline = 2131165263;
        public static int list_view = 2131165265;
        public static int lock = 2131165266;
        public static int lock_open_variant = 2131165267;
        public static int marker = 2131165268;
        public static int page_icon = 2131165284;
        public static int page_num = 2131165285;
        public static int pagebypage = 2131165286;
        public static int pdf_icon = 2131165287;
        public static int printer = 2131165288;
        public static int search = 2131165289;
        public static int seek_progress = 2131165290;
        public static int seek_thumb = 2131165291;
        public static int select_all = 2131165292;
        public static int sort_alphabetical_ascending = 2131165293;
        public static int sort_alphabetical_descending = 2131165294;
        public static int sort_ascending = 2131165295;
        public static int sort_calendar_ascending = 2131165296;
        public static int sort_calendar_descending = 2131165297;
        public static int sort_descending = 2131165298;
        public static int square_edit_outline = 2131165299;
        public static int table_merge_cells = 2131165300;
        public static int tools = 2131165301;
        public static int vertical = 2131165302;

        private drawable() {
        }
    }

    public static final class id {
        public static int PreviewGridItemRelativeLayout = 2131230720;
        public static int PreviewPageImageView = 2131230721;
        public static int PreviewPageLinearLayout = 2131230722;
        public static int acceptButton = 2131230723;
        public static int annotType = 2131230766;
        public static int backButton = 2131230769;
        public static int cancelAcceptButton = 2131230777;
        public static int cancelDeleteButton = 2131230778;
        public static int cancelSearch = 2131230779;
        public static int deleteButton = 2131230786;
        public static int docNameText = 2131230788;
        public static int editAnnotButton = 2131230789;
        public static int highlightButton = 2131230797;
        public static int icon = 2131230798;
        public static int info = 2131230801;
        public static int inkButton = 2131230802;
        public static int linkButton = 2131230810;
        public static int moreButton = 2131230812;
        public static int name = 2131230813;
        public static int outlineButton = 2131230824;
        public static int page = 2131230825;
        public static int pageNumber = 2131230826;
        public static int pageSlider = 2131230827;
        public static int preview_grid = 2131230829;
        public static int preview_grid_image = 2131230830;
        public static int preview_grid_image_progressbar = 2131230831;
        public static int printButton = 2131230833;
        public static int proofButton = 2131230834;
        public static int reflowButton = 2131230835;
        public static int searchBack = 2131230839;
        public static int searchButton = 2131230840;
        public static int searchForward = 2131230841;
        public static int searchText = 2131230842;
        public static int sepsButton = 2131230844;
        public static int strikeOutButton = 2131230847;
        public static int switcher = 2131230848;
        public static int title = 2131230866;
        public static int underlineButton = 2131230868;
        public static int webview = 2131230874;

        private id() {
        }
    }

    public static final class layout {
        public static int buttons = 2131361796;
        public static int outline_entry = 2131361807;
        public static int picker_entry = 2131361808;
        public static int preview_grid_fragment = 2131361809;
        public static int preview_grid_item = 2131361810;
        public static int preview_pager_item_layout = 2131361811;
        public static int print_dialog = 2131361812;
        public static int textentry = 2131361813;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;

        private mipmap() {
        }
    }

    public static final class string {
        public static int all_files = 2131558400;
        public static int app_name = 2131558402;
        public static int are_you_sure_delete = 2131558403;
        public static int atoz = 2131558404;
        public static int browse_pdf = 2131558405;
        public static int cancel = 2131558413;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131558416;
        public static int dark_theme = 2131558436;
        public static int default_web_client_id = 2131558439;
        public static int delete = 2131558440;
        public static int details = 2131558441;
        public static int dismiss = 2131558442;
        public static int display_grid = 2131558443;
        public static int display_list = 2131558444;
        public static int document = 2131558445;
        public static int done = 2131558446;
        public static int dont_save = 2131558447;
        public static int edit = 2131558449;
        public static int edit_pdf = 2131558450;
        public static int enter_page_number = 2131558451;
        public static int favorite = 2131558455;
        public static int favorites = 2131558456;
        public static int file_name = 2131558457;
        public static int file_size = 2131558458;
        public static int from_large_to_smal = 2131558459;
        public static int from_new_to_old = 2131558460;
        public static int from_old_to_new = 2131558461;
        public static int from_sm_to_lg = 2131558462;
        public static int gcm_defaultSenderId = 2131558463;
        public static int go_to_page = 2131558464;
        public static int google_api_key = 2131558465;
        public static int google_app_id = 2131558466;
        public static int google_crash_reporting_api_key = 2131558467;
        public static int google_storage_bucket = 2131558468;
        public static int horizontal = 2131558469;
        public static int interstitial_id = 2131558472;
        public static int last_modified = 2131558473;
        public static int launch_permission = 2131558474;
        public static int lock_pdf = 2131558475;
        public static int merge = 2131558533;
        public static int merge_pdf = 2131558534;
        public static int mupdflib_accept = 2131558535;
        public static int mupdflib_app_name = 2131558536;
        public static int mupdflib_cancel = 2131558537;
        public static int mupdflib_cannot_open_buffer = 2131558538;
        public static int mupdflib_cannot_open_document = 2131558539;
        public static int mupdflib_cannot_open_document_Reason = 2131558540;
        public static int mupdflib_choose_value = 2131558541;
        public static int mupdflib_copied_to_clipboard = 2131558542;
        public static int mupdflib_copy_text = 2131558543;
        public static int mupdflib_copy_text_to_the_clipboard = 2131558544;
        public static int mupdflib_delete = 2131558545;
        public static int mupdflib_dismiss = 2131558546;
        public static int mupdflib_document_has_changes_save_them_ = 2131558547;
        public static int mupdflib_draw_annotation = 2131558548;
        public static int mupdflib_edit_annotations = 2131558549;
        public static int mupdflib_enter_password = 2131558550;
        public static int mupdflib_entering_reflow_mode = 2131558551;
        public static int mupdflib_fill_out_text_field = 2131558552;
        public static int mupdflib_format_currently_not_supported = 2131558553;
        public static int mupdflib_highlight = 2131558554;
        public static int mupdflib_ink = 2131558555;
        public static int mupdflib_leaving_reflow_mode = 2131558556;
        public static int mupdflib_more = 2131558557;
        public static int mupdflib_no = 2131558558;
        public static int mupdflib_no_further_occurrences_found = 2131558559;
        public static int mupdflib_no_media_hint = 2131558560;
        public static int mupdflib_no_media_warning = 2131558561;
        public static int mupdflib_no_text_selected = 2131558562;
        public static int mupdflib_not_supported = 2131558563;
        public static int mupdflib_nothing_to_save = 2131558564;
        public static int mupdflib_okay = 2131558565;
        public static int mupdflib_outline_title = 2131558566;
        public static int mupdflib_parent_directory = 2131558567;
        public static int mupdflib_picker_title_App_Ver_Dir = 2131558568;
        public static int mupdflib_print = 2131558569;
        public static int mupdflib_print_failed = 2131558570;
        public static int mupdflib_proof = 2131558571;
        public static int mupdflib_search = 2131558572;
        public static int mupdflib_search_backwards = 2131558573;
        public static int mupdflib_search_document = 2131558574;
        public static int mupdflib_search_forwards = 2131558575;
        public static int mupdflib_select_text = 2131558576;
        public static int mupdflib_strike_out = 2131558577;
        public static int mupdflib_text_not_found = 2131558578;
        public static int mupdflib_toggle_links = 2131558579;
        public static int mupdflib_toggle_reflow_mode = 2131558580;
        public static int mupdflib_underline = 2131558581;
        public static int mupdflib_version = 2131558582;
        public static int mupdflib_yes = 2131558583;
        public static int name = 2131558584;
        public static int new_file_name = 2131558589;
        public static int night_mode = 2131558590;
        public static int no_favourites = 2131558591;
        public static int no_further_occurrences_found = 2131558592;
        public static int no_recent_files = 2131558593;
        public static int ok = 2131558606;
        public static int page = 2131558607;
        public static int page_by_page = 2131558608;
        public static int password = 2131558609;
        public static int password_cant_empty = 2131558610;
        public static int path = 2131558611;
        public static int pdf_file_already_pass = 2131558612;
        public static int permission_required_txt = 2131558613;
        public static int pick_file = 2131558614;
        public static int print = 2131558615;
        public static int project_id = 2131558616;
        public static int recent = 2131558619;
        public static int removeAds = 2131558620;
        public static int remove_password = 2131558621;
        public static int rename = 2131558622;
        public static int rename_file = 2131558623;
        public static int reorder_pages = 2131558624;
        public static int replace_existing_file = 2131558625;
        public static int save = 2131558633;
        public static int save_pdf = 2131558634;
        public static int save_pdf_msg = 2131558635;
        public static int search = 2131558636;
        public static int searching_ = 2131558637;
        public static int select_file = 2131558638;
        public static int select_to_merge = 2131558639;
        public static int set_password = 2131558641;
        public static int share = 2131558642;
        public static int shared_via_pdfreader = 2131558643;
        public static int size = 2131558644;
        public static int sort = 2131558645;
        public static int sort_by = 2131558646;
        public static int split_pdf = 2131558647;
        public static int status_bar_notification_info_overflow = 2131558651;
        public static int submit = 2131558652;
        public static int system_theme = 2131558654;
        public static int text_not_found = 2131558657;
        public static int tools = 2131558658;
        public static int unfavorite = 2131558661;
        public static int unknown_unimplemented = 2131558662;
        public static int unlock_pdf = 2131558663;
        public static int vertical = 2131558664;
        public static int view_mode = 2131558665;
        public static int wrong_password = 2131558667;
        public static int ztoa = 2131558668;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131623936;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] TwoWayView = {16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857,
                16842879, 16842948, 16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967,
                16842968, 16842969, 16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977,
                16842978, 16842979, 16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004,
                16843051, 16843071, 16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432,
                16843433, 16843434, 16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843697,
                16843698, 16843699, 16843700};
        public static int TwoWayView_android_alpha = 51;
        public static int TwoWayView_android_background = 13;
        public static int TwoWayView_android_choiceMode = 37;
        public static int TwoWayView_android_clickable = 30;
        public static int TwoWayView_android_contentDescription = 45;
        public static int TwoWayView_android_drawSelectorOnTop = 36;
        public static int TwoWayView_android_drawingCacheQuality = 33;
        public static int TwoWayView_android_duplicateParentState = 34;
        public static int TwoWayView_android_fadeScrollbars = 48;
        public static int TwoWayView_android_fadingEdge = 24;
        public static int TwoWayView_android_fadingEdgeLength = 25;
        public static int TwoWayView_android_filterTouchesWhenObscured = 50;
        public static int TwoWayView_android_fitsSystemWindows = 22;
        public static int TwoWayView_android_focusable = 19;
        public static int TwoWayView_android_focusableInTouchMode = 20;
        public static int TwoWayView_android_hapticFeedbackEnabled = 43;
        public static int TwoWayView_android_id = 9;
        public static int TwoWayView_android_isScrollContainer = 42;
        public static int TwoWayView_android_keepScreenOn = 41;
        public static int TwoWayView_android_layerType = 63;
        public static int TwoWayView_android_layoutDirection = 67;
        public static int TwoWayView_android_listSelector = 35;
        public static int TwoWayView_android_longClickable = 31;
        public static int TwoWayView_android_minHeight = 39;
        public static int TwoWayView_android_minWidth = 38;
        public static int TwoWayView_android_nextFocusDown = 29;
        public static int TwoWayView_android_nextFocusForward = 62;
        public static int TwoWayView_android_nextFocusLeft = 26;
        public static int TwoWayView_android_nextFocusRight = 27;
        public static int TwoWayView_android_nextFocusUp = 28;
        public static int TwoWayView_android_onClick = 44;
        public static int TwoWayView_android_orientation = 8;
        public static int TwoWayView_android_overScrollMode = 49;
        public static int TwoWayView_android_padding = 14;
        public static int TwoWayView_android_paddingBottom = 18;
        public static int TwoWayView_android_paddingEnd = 69;
        public static int TwoWayView_android_paddingLeft = 15;
        public static int TwoWayView_android_paddingRight = 17;
        public static int TwoWayView_android_paddingStart = 68;
        public static int TwoWayView_android_paddingTop = 16;
        public static int TwoWayView_android_requiresFadingEdge = 64;
        public static int TwoWayView_android_rotation = 58;
        public static int TwoWayView_android_rotationX = 59;
        public static int TwoWayView_android_rotationY = 60;
        public static int TwoWayView_android_saveEnabled = 32;
        public static int TwoWayView_android_scaleX = 56;
        public static int TwoWayView_android_scaleY = 57;
        public static int TwoWayView_android_scrollX = 11;
        public static int TwoWayView_android_scrollY = 12;
        public static int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static int TwoWayView_android_scrollbarDefaultDelayBeforeFade = 47;
        public static int TwoWayView_android_scrollbarFadeDuration = 46;
        public static int TwoWayView_android_scrollbarSize = 0;
        public static int TwoWayView_android_scrollbarStyle = 7;
        public static int TwoWayView_android_scrollbarThumbHorizontal = 1;
        public static int TwoWayView_android_scrollbarThumbVertical = 2;
        public static int TwoWayView_android_scrollbarTrackHorizontal = 3;
        public static int TwoWayView_android_scrollbarTrackVertical = 4;
        public static int TwoWayView_android_scrollbars = 23;
        public static int TwoWayView_android_soundEffectsEnabled = 40;
        public static int TwoWayView_android_tag = 10;
        public static int TwoWayView_android_textAlignment = 66;
        public static int TwoWayView_android_textDirection = 65;
        public static int TwoWayView_android_transformPivotX = 52;
        public static int TwoWayView_android_transformPivotY = 53;
        public static int TwoWayView_android_translationX = 54;
        public static int TwoWayView_android_translationY = 55;
        public static int TwoWayView_android_verticalScrollbarPosition = 61;
        public static int TwoWayView_android_visibility = 21;

        private styleable() {
        }
    }

    public static final class xml {
        public static int file_path = 2131755009;

        private xml() {
        }
    }
}
