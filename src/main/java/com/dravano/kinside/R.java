package com.dravano.kinside;

public final class R {
    public static final class drawable {
        public static final int chaoge=0x7f020056;
        public static final int klogo=0x7f0200b4;
        public static final int dorvazo_splash=0x7f0200c4;
        public static final int pop_line=0x7f0200d3;
        public static final int progress_large_white=0x7f0200d7;
        public static final int spinner_black_76=0x7f0200e7;
        public static final int spinner_white_76=0x7f0200e8;
    }
    public static final class id {
        public static final int FrameLayout1=0x7f0d0103;
        public static final int bug_text=0x7f0d009d;
        public static final int button1=0x7f0d009e;
        public static final int imageView1=0x7f0d009f;
        public static final int progressbar=0x7f0d0008;
        public static final int reloadlayout=0x7f0d0104;
        public static final int tag_uri=0x7f0d000a;
        public static final int textView1=0x7f0d009c;
        public static final int textview=0x7f0d000b;
        public static final int tv_reload=0x7f0d0105;
        public static final int webView=0x7f0d0106;
    }
    public static final class layout {
        public static final int kinside_bug_activity=0x7f03001f;
        public static final int kinside_main_activity=0x7f030020;
        public static final int yx_webview=0x7f030054;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f08001b;
        public static final int AppTheme=0x7f08001c;
        public static final int Dialog_Fullscreen=0x7f0800b2;
    }
}
