package com.valmetra.pacpiechart.library;

public final class R {
    public static final class attr {
        public static final int activate_rotation = 2130772134;
        public static final int lineAntiAlias = 2130772131;
        public static final int lineDefaultColor = 2130772132;
        public static final int lineStrokeWidth = 2130772133;
        public static final int sliceAntiAlias = 2130772128;
        public static final int sliceDefaultColor = 2130772129;
        public static final int sliceStrokeWidth = 2130772130;
    }
    public static final class color {
        public static final int default_line_color = 2131492914;
        public static final int default_slice_color = 2131492915;
    }
    public static final class string {
        public static final int app_name = 2131165224;
    }
    public static final class styleable {
        public static final int[] PacPieChart = { 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134 };
        public static final int PacPieChart_activate_rotation = 6;
        public static final int PacPieChart_lineAntiAlias = 3;
        public static final int PacPieChart_lineDefaultColor = 4;
        public static final int PacPieChart_lineStrokeWidth = 5;
        public static final int PacPieChart_sliceAntiAlias = 0;
        public static final int PacPieChart_sliceDefaultColor = 1;
        public static final int PacPieChart_sliceStrokeWidth = 2;
    }
}
