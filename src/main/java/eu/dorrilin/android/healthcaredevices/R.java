package eu.dorrilin.android.healthcaredevices;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131492904;
    }

    public static final class style {
        private style() {
        }

        public static final int SciChart_BaseStyle = 2131558595;
        public static final int SciChart_BlackSteel = 2131558596;
        public static final int SciChart_Bright_Spark = 2131558597;
        public static final int SciChart_ChromeStyle = 2131558598;
        public static final int SciChart_ElectricStyle = 2131558599;
        public static final int SciChart_ExpressionDarkStyle = 2131558600;
        public static final int SciChart_ExpressionLightStyle = 2131558601;
        public static final int SciChart_OscilloscopeStyle = 2131558602;
        public static final int SciChart_SciChartv4DarkStyle = 2131558603;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int legendItemCheckBoxNegativeMargin = 2131034203;
        public static final int legendItemMargin = 2131034204;
        public static final int legendItemPointMarkerMargin = 2131034205;
        public static final int legendItemPointMarkerWidth = 2131034206;
        public static final int legendItemSeriesNameLeftMargin = 2131034207;
        public static final int legendItemSeriesNameRightMargin = 2131034208;
        public static final int legendModifierPadding = 2131034209;
        public static final int legendTextSize = 2131034210;
    }

    public static final class layout {
        private layout() {
        }

        public static final int axis_marker_annotation_layout = 2131296284;
        public static final int horizontal_legend_placeholder_layout = 2131296288;
        public static final int legend_item = 2131296289;
        public static final int scichart_default_cursor_modifier_tooltip_container = 2131296308;
        public static final int scichart_default_tooltip_modifier_tooltip_container = 2131296309;
        public static final int scichart_heatmap_colour_map_horizontal_layout = 2131296310;
        public static final int scichart_heatmap_colour_map_vertical_layout = 2131296311;
        public static final int scihart_surface_layout = 2131296312;
        public static final int text_annotation_layout = 2131296317;
        public static final int vertical_legend_placeholder_layout = 2131296318;
    }

    public static final class attr {
        private attr() {
        }

        public static final int axisBandsColor = 2130837556;
        public static final int axisTooltipBackground = 2130837557;
        public static final int axisTooltipTextColor = 2130837558;
        public static final int axisTooltipTextSize = 2130837559;
        public static final int bandFillDownColor = 2130837566;
        public static final int bandFillUpColor = 2130837567;
        public static final int bandStrokeDownColor = 2130837568;
        public static final int bandStrokeUpColor = 2130837569;
        public static final int candleStickFillDownColor = 2130837584;
        public static final int candleStickFillUpColor = 2130837585;
        public static final int candleStickStrokeDownColor = 2130837586;
        public static final int candleStickStrokeUpColor = 2130837587;
        public static final int columnFillColor = 2130837605;
        public static final int columnLineColor = 2130837606;
        public static final int cursorLineColor = 2130837617;
        public static final int defaultAnnotationGripsBackgroundColor = 2130837619;
        public static final int defaultAnnotationGripsStrokeColor = 2130837620;
        public static final int defaultPieSegmentTitleTextColor = 2130837621;
        public static final int defaultPieSegmentTitleTextSize = 2130837622;
        public static final int defaultTextColor = 2130837624;
        public static final int defaultTextSize = 2130837625;
        public static final int labelBackground = 2130837674;
        public static final int legendBackground = 2130837683;
        public static final int lineAnnotationLineColor = 2130837684;
        public static final int lineAnnotationLineThickness = 2130837685;
        public static final int lineSeriesColor = 2130837687;
        public static final int majorGridLinesColor = 2130837701;
        public static final int majorTickLinesLength = 2130837702;
        public static final int minorGridLinesColor = 2130837705;
        public static final int minorTickLinesLength = 2130837706;
        public static final int mountainAreaColor = 2130837707;
        public static final int mountainLineColor = 2130837708;
        public static final int renderableSeriesAreaBorderColor = 2130837741;
        public static final int renderableSeriesAreaFillColor = 2130837742;
        public static final int renderableSeriesAreaStrokeThickness = 2130837743;
        public static final int rolloverLineColor = 2130837746;
        public static final int rubberBandFillColor = 2130837761;
        public static final int rubberBandStrokeColor = 2130837762;
        public static final int sciChartBackground = 2130837767;
        public static final int textAnnotationBackgroundColor = 2130837798;
        public static final int textAnnotationTextColor = 2130837799;
        public static final int textAnnotationTextSize = 2130837800;
        public static final int tickTextColor = 2130837819;
        public static final int tickTextSize = 2130837820;
        public static final int tickTextTypeFace = 2130837821;
        public static final int titleTextSize = 2130837833;
    }

    public static final class id {
        private id() {
        }

        public static final int adornerLayer = 2131165213;
        public static final int annotationSurface = 2131165217;
        public static final int axisModifierSurfaceArea = 2131165219;
        public static final int chartModifierSurface = 2131165231;
        public static final int colorMapView = 2131165237;
        public static final int isVisible = 2131165273;
        public static final int maximumTextView = 2131165280;
        public static final int middleTextView = 2131165284;
        public static final int minimumTextView = 2131165285;
        public static final int name = 2131165287;
        public static final int pointMarker = 2131165295;
        public static final int renderableSeriesArea = 2131165300;
        public static final int rotateLayout = 2131165314;
        public static final int text = 2131165347;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] SciChartHeatmapColourMap = new int[]{16842948};
        public static final int SciChartHeatmapColourMap_android_orientation = 0;
        public static final int[] SciChartLegend = new int[]{16842948};
        public static final int SciChartLegend_android_orientation = 0;
        public static final int[] ThemeProvider = new int[]{2130837556, 2130837557, 2130837558, 2130837559, 2130837566, 2130837567, 2130837568, 2130837569, 2130837584, 2130837585, 2130837586, 2130837587, 2130837605, 2130837606, 2130837617, 2130837619, 2130837620, 2130837621, 2130837622, 2130837624, 2130837625, 2130837674, 2130837683, 2130837684, 2130837685, 2130837687, 2130837701, 2130837702, 2130837705, 2130837706, 2130837707, 2130837708, 2130837741, 2130837742, 2130837743, 2130837746, 2130837761, 2130837762, 2130837767, 2130837798, 2130837799, 2130837800, 2130837819, 2130837820, 2130837821, 2130837833};
        public static final int ThemeProvider_axisBandsColor = 0;
        public static final int ThemeProvider_axisTooltipBackground = 1;
        public static final int ThemeProvider_axisTooltipTextColor = 2;
        public static final int ThemeProvider_axisTooltipTextSize = 3;
        public static final int ThemeProvider_bandFillDownColor = 4;
        public static final int ThemeProvider_bandFillUpColor = 5;
        public static final int ThemeProvider_bandStrokeDownColor = 6;
        public static final int ThemeProvider_bandStrokeUpColor = 7;
        public static final int ThemeProvider_candleStickFillDownColor = 8;
        public static final int ThemeProvider_candleStickFillUpColor = 9;
        public static final int ThemeProvider_candleStickStrokeDownColor = 10;
        public static final int ThemeProvider_candleStickStrokeUpColor = 11;
        public static final int ThemeProvider_columnFillColor = 12;
        public static final int ThemeProvider_columnLineColor = 13;
        public static final int ThemeProvider_cursorLineColor = 14;
        public static final int ThemeProvider_defaultAnnotationGripsBackgroundColor = 15;
        public static final int ThemeProvider_defaultAnnotationGripsStrokeColor = 16;
        public static final int ThemeProvider_defaultPieSegmentTitleTextColor = 17;
        public static final int ThemeProvider_defaultPieSegmentTitleTextSize = 18;
        public static final int ThemeProvider_defaultTextColor = 19;
        public static final int ThemeProvider_defaultTextSize = 20;
        public static final int ThemeProvider_labelBackground = 21;
        public static final int ThemeProvider_legendBackground = 22;
        public static final int ThemeProvider_lineAnnotationLineColor = 23;
        public static final int ThemeProvider_lineAnnotationLineThickness = 24;
        public static final int ThemeProvider_lineSeriesColor = 25;
        public static final int ThemeProvider_majorGridLinesColor = 26;
        public static final int ThemeProvider_majorTickLinesLength = 27;
        public static final int ThemeProvider_minorGridLinesColor = 28;
        public static final int ThemeProvider_minorTickLinesLength = 29;
        public static final int ThemeProvider_mountainAreaColor = 30;
        public static final int ThemeProvider_mountainLineColor = 31;
        public static final int ThemeProvider_renderableSeriesAreaBorderColor = 32;
        public static final int ThemeProvider_renderableSeriesAreaFillColor = 33;
        public static final int ThemeProvider_renderableSeriesAreaStrokeThickness = 34;
        public static final int ThemeProvider_rolloverLineColor = 35;
        public static final int ThemeProvider_rubberBandFillColor = 36;
        public static final int ThemeProvider_rubberBandStrokeColor = 37;
        public static final int ThemeProvider_sciChartBackground = 38;
        public static final int ThemeProvider_textAnnotationBackgroundColor = 39;
        public static final int ThemeProvider_textAnnotationTextColor = 40;
        public static final int ThemeProvider_textAnnotationTextSize = 41;
        public static final int ThemeProvider_tickTextColor = 42;
        public static final int ThemeProvider_tickTextSize = 43;
        public static final int ThemeProvider_tickTextTypeFace = 44;
        public static final int ThemeProvider_titleTextSize = 45;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int sci_chart_black_steel_background = 2131099811;
        public static final int sci_chart_black_steel_label_background = 2131099812;
        public static final int sci_chart_black_steel_legend_background = 2131099813;
        public static final int sci_chart_bright_spark_background = 2131099814;
        public static final int sci_chart_bright_spark_label_background = 2131099815;
        public static final int sci_chart_bright_spark_legend_background = 2131099816;
        public static final int sci_chart_chrome_background = 2131099817;
        public static final int sci_chart_chrome_label_background = 2131099818;
        public static final int sci_chart_chrome_legend_background = 2131099819;
        public static final int sci_chart_electric_background = 2131099820;
        public static final int sci_chart_electric_label_background = 2131099821;
        public static final int sci_chart_electric_legend_background = 2131099822;
        public static final int sci_chart_expression_dark_background = 2131099823;
        public static final int sci_chart_expression_dark_label_background = 2131099824;
        public static final int sci_chart_expression_dark_legend_background = 2131099825;
        public static final int sci_chart_expression_light_background = 2131099826;
        public static final int sci_chart_expression_light_label_background = 2131099827;
        public static final int sci_chart_expression_light_legend_background = 2131099828;
        public static final int sci_chart_oscilloscope_background = 2131099829;
        public static final int sci_chart_oscilloscope_label_background = 2131099830;
        public static final int sci_chart_oscilloscope_legend_background = 2131099831;
        public static final int sci_chart_tooltip_background = 2131099832;
        public static final int sci_chart_v4_dark_background = 2131099833;
        public static final int sci_chart_v4_dark_label_background = 2131099834;
        public static final int sci_chart_v4_dark_legend_background = 2131099835;
    }
}
