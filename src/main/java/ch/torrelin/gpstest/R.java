package ch.torrelin.gpstest;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034145;
        public static int blau = 2131034146;
        public static int white = 2131034898;
        public static int yellow = 2131034899;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int fab_margin = 2131099792;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131165349;
    }

    public static final class id {
        private id() {
        }

        public static int FirstFragment = 2131230725;
        public static int SecondFragment = 2131230733;
        public static int action_FirstFragment_to_SecondFragment = 2131230774;
        public static int action_SecondFragment_to_FirstFragment = 2131230775;
        public static int action_settings = 2131230792;
        public static int floatingActionButton = 2131230928;
        public static int floatingActionButton2 = 2131230929;
        public static int floatingActionButton3 = 2131230930;
        public static int lvTodoList = 2131230981;
        public static int materialToolbar = 2131230987;
        public static int nav_graph = 2131231044;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
    }

    public static final class menu {
        private menu() {
        }

        public static int menu_main = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class navigation {
        private navigation() {
        }

        public static int nav_graph = 2131689472;
    }

    public static final class string {
        private string() {
        }

        public static int action_settings = 2131820571;
        public static int app_name = 2131820573;
        public static int datumknopf = 2131820610;
        public static int first_fragment_label = 2131820617;
        public static int next = 2131820723;
        public static int ortsknopf = 2131820724;
        public static int plusknopf = 2131820730;
        public static int previous = 2131820731;
        public static int second_fragment_label = 2131820736;
    }

    public static final class style {
        private style() {
        }

        public static int Base_Theme_Sonnenpos = 2131886200;
        public static int Theme_Gpstest = 2131886632;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
    }
}
