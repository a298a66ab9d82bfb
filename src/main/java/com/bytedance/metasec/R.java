package com.bytedance.metasec;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f120088;
        public static final int hours_ago = 0x7f120144;
        public static final int just_now = 0x7f12014d;
        public static final int minutes_ago = 0x7f120172;

        private string() {
        }
    }
}
