package com.misatix.horoscop;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int btn_normal=0x7f020001;
        public static final int btn_pressed=0x7f020002;
        public static final int button_effect=0x7f020003;
        public static final int delimiter=0x7f020004;
        public static final int favs_icon_normal=0x7f020005;
        public static final int favs_icon_selected=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int list_selector=0x7f020009;
        public static final int mail_icon=0x7f02000a;
        public static final int stub=0x7f02000b;
        public static final int video_frame=0x7f02000c;
        public static final int vk_icon=0x7f02000d;
    }
    public static final class id {
        public static final int action_settings=0x7f080011;
        public static final int adView=0x7f080000;
        public static final int add_to_favorites=0x7f08000f;
        public static final int controller=0x7f08000b;
        public static final int email=0x7f08000e;
        public static final int favourites=0x7f080010;
        public static final int image=0x7f080005;
        public static final int l1=0x7f080008;
        public static final int list=0x7f080003;
        public static final int photos=0x7f080006;
        public static final int row=0x7f08000c;
        public static final int scrollView1=0x7f080001;
        public static final int share_vk=0x7f08000d;
        public static final int start_img=0x7f080002;
        public static final int text=0x7f080004;
        public static final int video_layout=0x7f080007;
        public static final int video_thumb=0x7f080009;
        public static final int video_view=0x7f08000a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int adapter_row=0x7f030001;
        public static final int dialog_video_player=0x7f030002;
        public static final int list_view=0x7f030003;
        public static final int preview_layout=0x7f030004;
    }
    public static final class menu {
        public static final int main_menu=0x7f070000;
    }
    public static final class string {
        public static final int admob_id=0x7f050008;
        public static final int app_name=0x7f050001;
        public static final int download_btn=0x7f050004;
        public static final int download_str=0x7f050005;
        public static final int error_popup_text=0x7f050003;
        public static final int error_popup_title=0x7f050002;
        public static final int favorites=0x7f050006;
        public static final int hello=0x7f050000;
        public static final int settings=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
