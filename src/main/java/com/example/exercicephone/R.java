package com.example.exercicephone;

/**
 * Identifiants des ressources de l'application (classe R).
 */
public final class R {

    private R() {}

    public static final class layout {
        public static int widget_qinos = 0x7f080009;
        private layout() {}
    }

    public static final class id {
        public static int widget_button = 0x7f06006f;
        private id() {}
    }

    public static final class xml {
        public static int widget_qinos_info     = 0x7f0d0003;
        public static int voice_interaction_service = 0x7f0d0002;
        public static int backup_rules          = 0x7f0d0000;
        public static int data_extraction_rules = 0x7f0d0001;
        private xml() {}
    }

    public static final class drawable {
        public static int widget_background = 0x7f05002f;
        public static int ic_mic           = 0x7f05001e;
        public static int ic_pause         = 0x7f05001f;
        public static int ic_stop          = 0x7f050020;
        public static int ic_timer         = 0x7f050021;
        public static int ic_launcher_background = 0x7f05001c;
        public static int ic_launcher_foreground = 0x7f05001d;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher           = 0x7f090000;
        public static int ic_launcher_foreground = 0x7f090001;
        public static int ic_launcher_round     = 0x7f090002;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name              = 0x7f0a0001;
        public static int widget_description    = 0x7f0a0068;
        public static int import_activity_label = 0x7f0a0020;
        public static int cancel                = 0x7f0a0002;
        public static int confirm               = 0x7f0a0003;
        public static int project               = 0x7f0a0004;
        private string() {}
    }

    public static final class style {
        public static int Theme_Transparent    = 0x7f0b0009;
        public static int Theme_ExercicePhone = 0x7f0b0008;
        private style() {}
    }

    public static final class color {
        public static int black        = 0x7f030002;
        public static int white        = 0x7f03001a;
        public static int purple_200   = 0x7f030013;
        public static int purple_500   = 0x7f030014;
        public static int purple_700   = 0x7f030015;
        public static int teal_200     = 0x7f030016;
        public static int teal_700     = 0x7f030017;
        public static int ic_launcher_background = 0x7f030010;
        private color() {}
    }
}
