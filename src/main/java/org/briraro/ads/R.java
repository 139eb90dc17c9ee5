package org.briraro.ads;

public final class R {

    public final static class layout {
        public static int admob_native_medium = 0x7f0a0001;

        private layout() {
        }
    }

    public final static class id {
        public static int ad_choices_container = 0x7f08002a;
        public static int background = 0x7f080032;
        public static int cta = 0x7f08003f;
        public static int cta_parent = 0x7f080040;
        public static int icon = 0x7f08004e;
        public static int media_view = 0x7f08005b;
        public static int native_ad_view = 0x7f08005e;
        public static int primary = 0x7f080070;
        public static int secondary = 0x7f08007b;
        public static int tertiary = 0x7f08008e;
        public static int top_parent = 0x7f080093;

        private id() {
        }
    }

    private R() {
    }

    public final static class drawable {
        public static int ad_border = 0x7f070000;
        public static int gnt_rounded_corners_shape = 0x7f07002a;
        public static int install_bg = 0x7f070050;

        private drawable() {
        }
    }
}
