package com.talreren;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int boxViewBorderColor = 2130903100;
        public static int maskColor = 2130903313;
    }

    public static final class color {
        private color() {}

        public static int aboutOK = 2131034137;
        public static int box_view_border = 2131034146;
        public static int box_view_corner = 2131034147;
        public static int box_view_mask = 2131034148;
        public static int box_view_transparent = 2131034149;
        public static int dbr_style_border = 2131034197;
        public static int dbr_style_fill = 2131034198;
        public static int ddn_style_border = 2131034199;
        public static int ddn_style_fill = 2131034200;
        public static int dlr_style_border = 2131034205;
        public static int dlr_style_fill = 2131034206;
        public static int polygonViewCircleBackground = 2131034228;
        public static int polygonViewCircleStrokeColor = 2131034229;
        public static int text_color = 2131034250;
        public static int transparent = 2131034253;
        public static int user_style_border = 2131034254;
        public static int user_style_fill = 2131034255;
    }

    public static final class dimen {
        private dimen() {}

        public static int base_unit_dp = 2131099731;
        public static int base_unit_sp = 2131099732;
        public static int camera_button_default_left = 2131099735;
        public static int camera_button_default_top = 2131099736;
        public static int circle_pointer_diameter = 2131099740;
        public static int circle_pointer_pading = 2131099741;
        public static int default_font_size = 2131099765;
        public static int default_stroke_width = 2131099766;
        public static int height_btn_camera = 2131099771;
        public static int height_btn_torch = 2131099772;
        public static int height_qr_box_view = 2131099773;
        public static int length_qr_box_view_corner = 2131099781;
        public static int size_qr_box_view_corner = 2131099800;
        public static int size_qr_box_view_corner_offset = 2131099801;
        public static int size_qr_box_view_line_width = 2131099802;
        public static int torch_button_default_left = 2131099822;
        public static int torch_button_default_top = 2131099823;
        public static int width_btn_camera = 2131099824;
        public static int width_btn_torch = 2131099825;
        public static int width_qr_box_view = 2131099826;
    }

    public static final class drawable {
        private drawable() {}

        public static int circle = 2131165272;
        public static int icon_flash_off = 2131165332;
        public static int icon_flash_on = 2131165333;
        public static int icon_turn_camera = 2131165334;
        public static int img_laser = 2131165336;
    }

    public static final class id {
        private id() {}

        public static int dce_btn_camera_switch = 2131230839;
        public static int dce_btn_torch = 2131230840;
        public static int dce_editor_canvas = 2131230841;
        public static int dce_image_view = 2131230842;
        public static int dce_layer_canvas = 2131230843;
        public static int dce_scan_region_view = 2131230844;
    }

    public static final class layout {
        private layout() {}

        public static int camera_view = 2131427361;
        public static int image_editor_view = 2131427372;
    }

    public static final class raw {
        private raw() {}

        public static int pi = 2131558404;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] BoxView = {2130903100, 2130903313};
        public static int BoxView_boxViewBorderColor = 0;
        public static int BoxView_maskColor = 1;
    }
}
