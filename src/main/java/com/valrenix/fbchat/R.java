package com.valrenix.fbchat;

public final class R {

    public static final class styleable {
        public static final int[] CircleFlowIndicator = {com.valrenix.fbchat.R.attr.activeColor, com.valrenix.fbchat.R.attr.inactiveColor, com.valrenix.fbchat.R.attr.radius, com.valrenix.fbchat.R.attr.spacing, com.valrenix.fbchat.R.attr.centered, com.valrenix.fbchat.R.attr.fadeOut, com.valrenix.fbchat.R.attr.inactiveType, com.valrenix.fbchat.R.attr.activeType};
        public static final int[] TitleFlowIndicator = {com.valrenix.fbchat.R.attr.titlePadding, com.valrenix.fbchat.R.attr.clipPadding, com.valrenix.fbchat.R.attr.selectedColor, com.valrenix.fbchat.R.attr.selectedBold, com.valrenix.fbchat.R.attr.selectedSize, com.valrenix.fbchat.R.attr.textColor, com.valrenix.fbchat.R.attr.textSize, com.valrenix.fbchat.R.attr.footerLineHeight, com.valrenix.fbchat.R.attr.footerColor, com.valrenix.fbchat.R.attr.footerTriangleHeight, com.valrenix.fbchat.R.attr.customTypeface};
        public static final int[] ViewFlow = {com.valrenix.fbchat.R.attr.sidebuffer};
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_customTypeface = 10;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int ViewFlow_sidebuffer = 0;
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_spacing = 3;
        public static final int CircleFlowIndicator_centered = 4;
        public static final int CircleFlowIndicator_fadeOut = 5;
        public static final int CircleFlowIndicator_inactiveType = 6;
        public static final int CircleFlowIndicator_activeType = 7;
    }

    public static final class array {
        public static final int default_smiley_texts = 2130968576;
    }

    public static final class attr {
        public static final int activeColor = 2130771968;
        public static final int activeType = 2130771975;
        public static final int centered = 2130771972;
        public static final int clipPadding = 2130771977;
        public static final int customTypeface = 2130771986;
        public static final int fadeOut = 2130771973;
        public static final int footerColor = 2130771984;
        public static final int footerLineHeight = 2130771983;
        public static final int footerTriangleHeight = 2130771985;
        public static final int inactiveColor = 2130771969;
        public static final int inactiveType = 2130771974;
        public static final int radius = 2130771970;
        public static final int selectedBold = 2130771979;
        public static final int selectedColor = 2130771978;
        public static final int selectedSize = 2130771980;
        public static final int sidebuffer = 2130771987;
        public static final int spacing = 2130771971;
        public static final int textColor = 2130771981;
        public static final int textSize = 2130771982;
        public static final int titlePadding = 2130771976;
    }

    public static final class bool {
        public static final int appirator_test_mode = 2131034112;
    }

    public static final class color {
        public static final int appirator_button_end_color = 2131099648;
        public static final int appirator_button_start_color = 2131099649;
        public static final int appirator_button_text_color = 2131099650;
        public static final int vert_manu = 2131099651;
        public static final int white = 2131099652;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    public static final class drawable {
        public static final int angry_face = 2130837504;
        public static final int astonished_face = 2130837505;
        public static final int backspace = 2130837506;
        public static final int bactrian_camel = 2130837507;
        public static final int black_sun_with_rays = 2130837508;
        public static final int blush = 2130837509;
        public static final int boar = 2130837510;
        public static final int btnbg = 2130837511;
        public static final int bubbleme = 2130837512;
        public static final int bubbleother = 2130837513;
        public static final int button_appirator = 2130837514;
        public static final int cat_face_with_tears_of_joy = 2130837515;
        public static final int cat_face_with_wry_smile = 2130837516;
        public static final int chatbar = 2130837517;
        public static final int chicken = 2130837518;
        public static final int confounded_face = 2130837519;
        public static final int couple_holding_hands = 2130837520;
        public static final int couple_in_love = 2130837521;
        public static final int couple_with_heart = 2130837522;
        public static final int crescent_moon = 2130837523;
        public static final int cross = 2130837524;
        public static final int crying_cat_face = 2130837525;
        public static final int crying_face = 2130837526;
        public static final int disappointed_but_relieved_face = 2130837527;
        public static final int disappointed_face = 2130837528;
        public static final int dizzy_face = 2130837529;
        public static final int elephant = 2130837530;
        public static final int face_savouring_delicious_food = 2130837531;
        public static final int face_with_look_of_triumph = 2130837532;
        public static final int face_with_medical_mask = 2130837533;
        public static final int face_with_ok_gesture = 2130837534;
        public static final int face_with_open_mouth_and_cold_sweat = 2130837535;
        public static final int face_with_tear_of_joy = 2130837536;
        public static final int fbchathindi = 2130837537;
        public static final int fearful_face = 2130837538;
        public static final int flushed = 2130837539;
        public static final int frowning = 2130837540;
        public static final int glowing_star = 2130837541;
        public static final int grinning = 2130837542;
        public static final int grinning_cat_face_with_smiling_eyes = 2130837543;
        public static final int hamburger = 2130837544;
        public static final int happy_person_raising_one_hand = 2130837545;
        public static final int heart = 2130837546;
        public static final int heart_eyes = 2130837547;
        public static final int highlight = 2130837548;
        public static final int horse = 2130837549;
        public static final int kissing = 2130837550;
        public static final int kissing_cat_face_with_closed_eyes = 2130837551;
        public static final int kissing_smiling_eyes = 2130837552;
        public static final int koala = 2130837553;
        public static final int line = 2130837554;
        public static final int loginbg = 2130837555;
        public static final int loudly_crying_face = 2130837556;
        public static final int megaphone = 2130837557;
        public static final int pensive_face = 2130837558;
        public static final int persevering_face = 2130837559;
        public static final int person = 2130837560;
        public static final int person_raising_both_hands_in_celebration = 2130837561;
        public static final int person_with_folded_hands = 2130837562;
        public static final int pistol = 2130837563;
        public static final int plus = 2130837564;
        public static final int poop = 2130837565;
        public static final int pouting_face = 2130837566;
        public static final int rainbow = 2130837567;
        public static final int relieved = 2130837568;
        public static final int rice_ball = 2130837569;
        public static final int rv = 2130837570;
        public static final int search = 2130837571;
        public static final int ship = 2130837572;
        public static final int shortcake = 2130837573;
        public static final int sleeping = 2130837574;
        public static final int smile = 2130837575;
        public static final int smiley = 2130837576;
        public static final int smiling_cat_face_with_heart_shaped_eyes = 2130837577;
        public static final int smiling_cat_face_with_open_mouth = 2130837578;
        public static final int smiling_face = 2130837579;
        public static final int smirk = 2130837580;
        public static final int snake = 2130837581;
        public static final int statusicon = 2130837582;
        public static final int stuck_out_tongue_closed_eyes = 2130837583;
        public static final int stuck_out_tongue_winking_eye = 2130837584;
        public static final int sweat = 2130837585;
        public static final int tongue_stuck_out_tongue_closed_eyes = 2130837586;
        public static final int unamused = 2130837587;
        public static final int unknown = 2130837588;
        public static final int weary_cat_face = 2130837589;
        public static final int weary_face = 2130837590;
        public static final int wink = 2130837591;
    }

    public static final class id {
        public static final int ImageView01 = 2131165221;
        public static final int action_about = 2131165247;
        public static final int action_logout = 2131165246;
        public static final int action_recommend = 2131165248;
        public static final int avatar = 2131165227;
        public static final int backspace_button = 2131165242;
        public static final int cancel = 2131165219;
        public static final int chatActivityInternetError = 2131165188;
        public static final int chat_contact_name = 2131165195;
        public static final int chat_contact_status_icon = 2131165194;
        public static final int chat_header = 2131165193;
        public static final int chat_input = 2131165203;
        public static final int chat_messages = 2131165198;
        public static final int chat_root_view = 2131165187;
        public static final int chat_send_message = 2131165204;
        public static final int chat_window = 2131165191;
        public static final int chatdatelinearlayout = 2131165220;
        public static final int chatmessagedate = 2131165222;
        public static final int chatmessagepic = 2131165225;
        public static final int chatmessagetextme = 2131165224;
        public static final int chatmessagetextother = 2131165226;
        public static final int connectionloginRetrybutton = 2131165230;
        public static final int contactlistpseudo = 2131165228;
        public static final int custom_list = 2131165192;
        public static final int dismiss = 2131165186;
        public static final int emoticon_seperator = 2131165241;
        public static final int emoticons_dismiss = 2131165201;
        public static final int emoticons_open = 2131165200;
        public static final int emoticons_separator = 2131165202;
        public static final int engoption = 2131165205;
        public static final int fill = 2131165185;
        public static final int gridview = 2131165240;
        public static final int internetmissingRetrybutton = 2131165190;
        public static final int internetmissingTextview = 2131165189;
        public static final int langoption1 = 2131165207;
        public static final int langoption2 = 2131165209;
        public static final int langoption3 = 2131165211;
        public static final int langoption4 = 2131165213;
        public static final int langtogglebutton = 2131165197;
        public static final int linlaHeaderProgress = 2131165231;
        public static final int loginanim_status_text = 2131165233;
        public static final int mainActivityInternetError = 2131165214;
        public static final int message = 2131165216;
        public static final int message_bar = 2131165199;
        public static final int pager = 2131165234;
        public static final int pbHeaderProgress = 2131165232;
        public static final int rate = 2131165217;
        public static final int rateLater = 2131165218;
        public static final int recommend_edit_message = 2131165245;
        public static final int recommend_message_title = 2131165244;
        public static final int search_bar = 2131165235;
        public static final int search_box = 2131165237;
        public static final int search_box_clear = 2131165238;
        public static final int seperator1 = 2131165206;
        public static final int seperator2 = 2131165208;
        public static final int seperator3 = 2131165210;
        public static final int seperator4 = 2131165212;
        public static final int sharebutton = 2131165196;
        public static final int smileylayout = 2131165239;
        public static final int spacebar_button = 2131165243;
        public static final int status = 2131165229;
        public static final int stroke = 2131165184;
        public static final int tabstrip = 2131165236;
        public static final int webview = 2131165215;
        public static final int wrapper = 2131165223;
    }

    public static final class integer {
        public static final int appirator_days_before_reminding = 2131296256;
        public static final int appirator_days_until_prompt = 2131296257;
        public static final int appirator_launches_until_prompt = 2131296258;
    }

    public static final class layout {
        public static final int about_view = 2130903040;
        public static final int activity_chat = 2130903041;
        public static final int activity_main = 2130903042;
        public static final int appirater = 2130903043;
        public static final int chat_date = 2130903044;
        public static final int chat_msg_me_row = 2130903045;
        public static final int chat_msg_other_row = 2130903046;
        public static final int contact_item = 2130903047;
        public static final int contact_list = 2130903048;
        public static final int popup = 2130903049;
        public static final int recommend_dialog = 2130903050;
    }

    public static final class menu {
        public static final int chat = 2131492864;
        public static final int main = 2131492865;
    }

    public static final class string {
        public static final int ConnectionDisconnected = 2131361792;
        public static final int about_text = 2131361793;
        public static final int action_about = 2131361794;
        public static final int action_logout = 2131361795;
        public static final int action_recommend = 2131361796;
        public static final int all_contacts = 2131361797;
        public static final int app_name = 2131361798;
        public static final int appirator_app_title = 2131361799;
        public static final int appirator_market_url = 2131361800;
        public static final int cancel = 2131361801;
        public static final int chat_send_message = 2131361802;
        public static final int connection_error_msg = 2131361803;
        public static final int dismiss = 2131361804;
        public static final int donotpost = 2131361805;
        public static final int english_input = 2131361806;
        public static final int hindi_converted_input = 2131361807;
        public static final int hindi_input = 2131361808;
        public static final int internetmissing = 2131361809;
        public static final int loganim_authenticating = 2131361810;
        public static final int loganim_connecting = 2131361811;
        public static final int loganim_login_failed = 2131361812;
        public static final int loganim_login_success = 2131361813;
        public static final int login_error_msg = 2131361814;
        public static final int message = 2131361815;
        public static final int online_contacts = 2131361816;
        public static final int rate = 2131361817;
        public static final int rate_cancel = 2131361818;
        public static final int rate_later = 2131361819;
        public static final int rate_message = 2131361820;
        public static final int rate_title = 2131361821;
        public static final int recommend = 2131361822;
        public static final int recommend_message = 2131361823;
        public static final int recommend_title = 2131361824;
        public static final int retry = 2131361825;
        public static final int search_friends = 2131361826;
        public static final int sharewithfriends = 2131361827;
        public static final int useravatar = 2131361828;
        public static final int writemessage = 2131361829;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int Theme_Default = 2131427330;
        public static final int Theme_FullScreen = 2131427331;
        public static final int Theme_NoTitle = 2131427332;
        public static final int TitleStripTextAppearance = 2131427333;
        public static final int appiratorButton = 2131427334;
    }
}
