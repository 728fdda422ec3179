package com.obterio.listview;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f040009;
        public static final int slide_in_from_top = 0x7f04000a;
        public static final int slide_out_to_bottom = 0x7f04000b;
        public static final int slide_out_to_top = 0x7f04000c;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        public static final int stickyListHeadersListViewStyle = 0x7f010013;
        public static final int hasStickyHeaders = 0x7f010014;
        public static final int isDrawingListUnderStickyHeader = 0x7f010015;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int header_footer_top_bottom_padding = 0x7f070006;
        public static final int header_footer_left_right_padding = 0x7f070005;
        public static final int indicator_corner_radius = 0x7f070003;
        public static final int indicator_right_padding = 0x7f070002;
        public static final int indicator_internal_padding = 0x7f070004;
        public static final int header_footer_internal_padding = 0x7f070007;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200a3;
        public static final int default_indicator_arrow = 0x7f020068;
        public static final int default_indicator_rotate = 0x7f020069;
        public static final int indicator_bg_bottom = 0x7f0200c2;
        public static final int indicator_bg_top = 0x7f0200c3;
    }
    public static final class id {
        public static final int action_settings = 0x7f0602c9;
        public static final int both = 0x7f060003;
        public static final int disabled = 0x7f060000;
        public static final int manualOnly = 0x7f060004;
        public static final int pullDownFromTop = 0x7f060005;
        public static final int pullFromEnd = 0x7f060002;
        public static final int pullFromStart = 0x7f060001;
        public static final int pullUpFromBottom = 0x7f060006;
        public static final int fl_inner = 0x7f0601fe;
        public static final int flip = 0x7f060008;
        public static final int gridview = 0x7f060009;
        public static final int pull_to_refresh_image = 0x7f060052;
        public static final int pull_to_refresh_progress = 0x7f060051;
        public static final int pull_to_refresh_sub_text = 0x7f0601fd;
        public static final int pull_to_refresh_text = 0x7f060053;
        public static final int rotate = 0x7f060007;
        public static final int scrollview = 0x7f06000b;
        public static final int webview = 0x7f06000a;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030011;
        public static final int classmemberitem = 0x7f03002c;
        public static final int pull_to_refresh_header = 0x7f030068;
        public static final int pull_to_refresh_header_horizontal = 0x7f030069;
        public static final int pull_to_refresh_header_vertical = 0x7f03006a;
    }
    public static final class menu {
        public static final int main = 0x7f0e0005;
    }
    public static final class string {
        public static final int hello_world = 0x7f080002;
        public static final int action_settings = 0x7f080001;
        public static final int app_name = 0x7f080000;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f080007;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080008;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080006;
        public static final int pull_to_refresh_pull_label = 0x7f080003;
        public static final int pull_to_refresh_refreshing_label = 0x7f080005;
        public static final int pull_to_refresh_release_label = 0x7f080004;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 
            0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int[] StickyListHeadersListView = {
            0x101007f, 0x10100d5, 0x10100d6, 0x10100d7, 
            0x10100d8, 0x10100d9, 0x10100de, 0x10100e0, 
            0x10100eb, 0x10100fb, 0x10100fc, 0x10100fd, 
            0x10100fe, 0x1010100, 0x1010101, 0x1010129, 
            0x101012a, 0x101012b, 0x1010226, 0x10102c1, 
            0x1010335, 0x10103a5, 0x7f010013, 0x7f010014, 
            0x7f010015
        };
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_divider = 15;
        public static final int StickyListHeadersListView_android_choiceMode = 17;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_overScrollMode = 19;
        public static final int StickyListHeadersListView_android_dividerHeight = 16;
        public static final int StickyListHeadersListView_android_stackFromBottom = 11;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
        public static final int StickyListHeadersListView_android_cacheColorHint = 14;
        public static final int StickyListHeadersListView_android_scrollingCache = 12;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_transcriptMode = 13;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;
        public static final int StickyListHeadersListView_hasStickyHeaders = 23;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 24;
        public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 22;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
    }
}
