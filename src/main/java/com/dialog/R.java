package com.dialog;

import np.NPFog;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int push_down_in = NPFog.d(2107004205);
        public static final int push_down_out = NPFog.d(2107004204);
        public static final int push_up_in = NPFog.d(2107004199);

        private anim() {
        }
    }

    public static final class attr {
        public static final int cardBackgroundColor = NPFog.d(2106807687);
        public static final int cardCornerRadius = NPFog.d(2106807686);
        public static final int cardElevation = NPFog.d(2106807685);
        public static final int cardMaxElevation = NPFog.d(2106807683);
        public static final int cardPreventCornerOverlap = NPFog.d(2106807682);
        public static final int cardUseCompatPadding = NPFog.d(2106807681);
        public static final int cardViewStyle = NPFog.d(2106807680);
        public static final int contentPadding = NPFog.d(2106807335);
        public static final int contentPaddingBottom = NPFog.d(2106807334);
        public static final int contentPaddingLeft = NPFog.d(2106807332);
        public static final int contentPaddingRight = NPFog.d(2106807331);
        public static final int contentPaddingTop = NPFog.d(2106807329);

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = NPFog.d(2106676531);
        public static final int cardview_light_background = NPFog.d(2106676530);
        public static final int cardview_shadow_end_color = NPFog.d(2106676529);
        public static final int cardview_shadow_start_color = NPFog.d(2106676528);
        public static final int colorAccent = NPFog.d(2106676568);
        public static final int colorPrimary = NPFog.d(2106676566);
        public static final int colorPrimaryDark = NPFog.d(2106676565);
        public static final int table_content = NPFog.d(2106676280);

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = NPFog.d(2106611033);
        public static final int activity_vertical_margin = NPFog.d(2106611032);
        public static final int button_width = NPFog.d(2106611026);
        public static final int cardview_compat_inset_shadow = NPFog.d(2106611025);
        public static final int cardview_default_elevation = NPFog.d(2106611024);
        public static final int cardview_default_radius = NPFog.d(2106611055);

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_blue = NPFog.d(2107594082);
        public static final int bg_blue_no_corner = NPFog.d(2107594081);
        public static final int bg_blue_one_corner = NPFog.d(2107594080);
        public static final int bg_button_mdc_dialog = NPFog.d(2107594111);
        public static final int bg_dialog = NPFog.d(2107594108);
        public static final int bg_header_mdc_dialog = NPFog.d(2107594106);
        public static final int bg_red = NPFog.d(2107594097);
        public static final int bg_red_one_corner = NPFog.d(2107594096);
        public static final int bg_screen_land = NPFog.d(2107594127);
        public static final int bg_white = NPFog.d(2107594119);
        public static final int bg_white_no_corner = NPFog.d(2107594118);
        public static final int bg_white_one_corner = NPFog.d(2107594117);
        public static final int bg_yellow = NPFog.d(2107594116);
        public static final int bg_yellow_one_corner = NPFog.d(2107594115);
        public static final int ic_lsp = NPFog.d(2107593831);
        public static final int ico_delete = NPFog.d(2107594519);
        public static final int ico_error = NPFog.d(2107594517);
        public static final int ico_system = NPFog.d(2107594558);
        public static final int live_stream_media = NPFog.d(2107594545);

        private drawable() {
        }
    }

    public static final class id {
        public static final int button = NPFog.d(2107528623);
        public static final int button4 = NPFog.d(2107528622);
        public static final int et_url = NPFog.d(2107528235);
        public static final int iv_banner = NPFog.d(2107528288);
        public static final int iv_icon = NPFog.d(2107528315);
        public static final int ll_content = NPFog.d(2107528360);
        public static final int rl_container = NPFog.d(2107529084);
        public static final int rl_content = NPFog.d(2107529083);
        public static final int textView = NPFog.d(2107529200);
        public static final int textView2 = NPFog.d(2107528716);
        public static final int textView3 = NPFog.d(2107528715);
        public static final int tv_cancel = NPFog.d(2107528736);
        public static final int tv_des = NPFog.d(2107528755);
        public static final int tv_message = NPFog.d(2107528777);
        public static final int tv_ok = NPFog.d(2107528768);
        public static final int tv_title = NPFog.d(2107528808);

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = NPFog.d(2107331881);
        public static final int dialog_network_stream = NPFog.d(2107331909);
        public static final int mdc_dialog = NPFog.d(2107331976);
        public static final int mdc_product = NPFog.d(2107331975);
        public static final int message_dialog = NPFog.d(2107331973);
        public static final int test = NPFog.d(2107332049);

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = NPFog.d(2105955642);

        private string() {
        }
    }

    public static final class style {
        public static final int Animations = NPFog.d(2105890054);
        public static final int Animations_PopUpMenu = NPFog.d(2105890053);
        public static final int Animations_PopUpMenu_MDCProduct = NPFog.d(2105890052);
        public static final int Base_CardView = NPFog.d(2105890072);
        public static final int CardView = NPFog.d(2105890298);
        public static final int CardView_Dark = NPFog.d(2105890297);
        public static final int CardView_Light = NPFog.d(2105890296);
        public static final int MDCAds = NPFog.d(2105889806);
        public static final int MDCDialog = NPFog.d(2105889805);

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = new int[]{16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718, 2130968872, 2130968873, 2130968875, 2130968876, 2130968878};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
